/*
 * Implements a fixed set of three string-valued constants as a class, so Axis can map the TestEnum
 * XML type onto Java objects. Each constant registers itself in a static map keyed by its string,
 * and fromValue and fromString look constants up there. The static serializer and deserializer
 * factories, plus the TypeDesc, point Axis at its enum serializers.
 */
package pelbetor.ri.aldi.merlin.net.ws;

public class TestEnum implements java.io.Serializable {
    private String _value_;
    /**
     * This map must stay declared before Value1 to Value3. Static initialisers run in textual
     * order, and each constant's constructor writes into this map, which would otherwise still be
     * null.
     */
    private static java.util.HashMap _table_ = new java.util.HashMap();

    // Constructor
    protected TestEnum(String value) {
        _value_ = value;
        _table_.put(_value_,this);
    }

    public static final String _Value1 = "Value1";
    public static final String _Value2 = "Value2";
    public static final String _Value3 = "Value3";
    public static final TestEnum Value1 = new TestEnum(_Value1);
    public static final TestEnum Value2 = new TestEnum(_Value2);
    public static final TestEnum Value3 = new TestEnum(_Value3);
    public String getValue() { return _value_;}
    public static TestEnum fromValue(String value)
          throws IllegalArgumentException {
        TestEnum enumeration = (TestEnum)
            _table_.get(value);
        // Lookup is exact and case-sensitive. For example, "value1" or null finds no entry and
        // throws IllegalArgumentException with no message.
        if (enumeration==null) throw new IllegalArgumentException();
        return enumeration;
    }
    public static TestEnum fromString(String value)
          throws IllegalArgumentException {
        return fromValue(value);
    }
    /**
     * Identity equality relies on each value having one registered instance. readResolve maps a
     * deserialised copy back to the registered constant for its string, so equals still holds
     * after serialization.
     */
    public boolean equals(Object obj) {return (obj == this);}
    public int hashCode() { return toString().hashCode();}
    public String toString() { return _value_;}
    public Object readResolve() throws java.io.ObjectStreamException { return fromValue(_value_);}
    public static org.apache.axis.encoding.Serializer getSerializer(
           String mechType, 
           Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        return 
          new org.apache.axis.encoding.ser.EnumSerializer(
            _javaType, _xmlType);
        }
    public static org.apache.axis.encoding.Deserializer getDeserializer(
           String mechType, 
           Class _javaType,  
           javax.xml.namespace.QName _xmlType) {
        return 
          new org.apache.axis.encoding.ser.EnumDeserializer(
            _javaType, _xmlType);
        }
    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(TestEnum.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://pelbetor.com/RI/Magic", "TestEnum"));
    }
    /**
     * Return type metadata object
     */
    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
