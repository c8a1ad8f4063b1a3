package pelbetor.ri.aldi.merlin.net.ws;

/**
 * A key and its value, as user preferences and queries travel.
 */
public class StringPair implements java.io.Serializable {
    private String key;
    private String value;

    public StringPair() {
    }

    public StringPair(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() { return key; }
    public void setKey(String key) { this.key = key; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
}
