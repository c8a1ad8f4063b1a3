/*
 * Builds client stubs for one SOAP service over two ports, Soap12 and Soap. Each port keeps its
 * own changeable address and its own WSDD port-name field. The no-argument factories parse the
 * stored address into a URL and pass it to the URL-taking factories. Those create the matching
 * stub and stamp it with the current port name. The generic getPort overloads choose a stub by
 * interface or by port QName, and setEndpointAddress routes a port name to the per-port setter.
 * Address and name changes affect only stubs created afterwards.
 */
package pelbetor.ri.aldi.merlin.net.ws;

public class MerlinServicesLocator extends org.apache.axis.client.Service implements pelbetor.ri.aldi.merlin.net.ws.MerlinServices {

    public MerlinServicesLocator() {
    }


    public MerlinServicesLocator(org.apache.axis.EngineConfiguration config) {
        super(config);
    }

    /**
     * The stub factories below still build their URLs from the address fields, not from anything
     * read out of the given WSDL location.
     */
    public MerlinServicesLocator(java.lang.String wsdlLoc, javax.xml.namespace.QName sName) throws javax.xml.rpc.ServiceException {
        super(wsdlLoc, sName);
    }

    // Use to get a proxy class for MerlinServicesSoap12
    private java.lang.String MerlinServicesSoap12_address = "http://merlin-services.example:81/MerlinServices.asmx";

    /**
     * Both port addresses start from the same built-in default. This value changes only through
     * setMerlinServicesSoap12EndpointAddress or setEndpointAddress.
     */
    public java.lang.String getMerlinServicesSoap12Address() {
        return MerlinServicesSoap12_address;
    }

    // The WSDD service name defaults to the port name.
    private java.lang.String MerlinServicesSoap12WSDDServiceName = "MerlinServicesSoap12";

    public java.lang.String getMerlinServicesSoap12WSDDServiceName() {
        return MerlinServicesSoap12WSDDServiceName;
    }

    /**
     * The new name is applied to stubs created after this call. Stubs already handed out keep the
     * port name they were given.
     */
    public void setMerlinServicesSoap12WSDDServiceName(java.lang.String name) {
        MerlinServicesSoap12WSDDServiceName = name;
    }

    public pelbetor.ri.aldi.merlin.net.ws.MerlinServicesSoap_PortType getMerlinServicesSoap12() throws javax.xml.rpc.ServiceException {
       java.net.URL endpoint;
        try {
            // The address is parsed on every call, so a bad value stored by a setter only surfaces
            // here. It arrives as a ServiceException wrapping the MalformedURLException.
            endpoint = new java.net.URL(MerlinServicesSoap12_address);
        }
        catch (java.net.MalformedURLException e) {
            throw new javax.xml.rpc.ServiceException(e);
        }
        return getMerlinServicesSoap12(endpoint);
    }

    public pelbetor.ri.aldi.merlin.net.ws.MerlinServicesSoap_PortType getMerlinServicesSoap12(java.net.URL portAddress) throws javax.xml.rpc.ServiceException {
        try {
            pelbetor.ri.aldi.merlin.net.ws.MerlinServicesSoap12Stub _stub = new pelbetor.ri.aldi.merlin.net.ws.MerlinServicesSoap12Stub(portAddress, this);
            _stub.setPortName(getMerlinServicesSoap12WSDDServiceName());
            return _stub;
        }
        catch (org.apache.axis.AxisFault e) {
            // An AxisFault while building the stub yields null rather than an exception, so
            // callers of either Soap12 factory must null-check the result.
            return null;
        }
    }

    /**
     * The address is stored unchecked. A malformed value fails only when the next factory call or
     * getPort parses it.
     */
    public void setMerlinServicesSoap12EndpointAddress(java.lang.String address) {
        MerlinServicesSoap12_address = address;
    }


    // Use to get a proxy class for MerlinServicesSoap
    private java.lang.String MerlinServicesSoap_address = "http://merlin-services.example:81/MerlinServices.asmx";

    public java.lang.String getMerlinServicesSoapAddress() {
        return MerlinServicesSoap_address;
    }

    // The WSDD service name defaults to the port name.
    private java.lang.String MerlinServicesSoapWSDDServiceName = "MerlinServicesSoap";

    public java.lang.String getMerlinServicesSoapWSDDServiceName() {
        return MerlinServicesSoapWSDDServiceName;
    }

    public void setMerlinServicesSoapWSDDServiceName(java.lang.String name) {
        MerlinServicesSoapWSDDServiceName = name;
    }

    public pelbetor.ri.aldi.merlin.net.ws.MerlinServicesSoap_PortType getMerlinServicesSoap() throws javax.xml.rpc.ServiceException {
       java.net.URL endpoint;
        try {
            endpoint = new java.net.URL(MerlinServicesSoap_address);
        }
        catch (java.net.MalformedURLException e) {
            throw new javax.xml.rpc.ServiceException(e);
        }
        return getMerlinServicesSoap(endpoint);
    }

    /**
     * Mirrors the Soap12 factory, but builds a MerlinServicesSoap_BindingStub stamped with the
     * Soap port's WSDD name. An AxisFault here likewise returns null.
     */
    public pelbetor.ri.aldi.merlin.net.ws.MerlinServicesSoap_PortType getMerlinServicesSoap(java.net.URL portAddress) throws javax.xml.rpc.ServiceException {
        try {
            pelbetor.ri.aldi.merlin.net.ws.MerlinServicesSoap_BindingStub _stub = new pelbetor.ri.aldi.merlin.net.ws.MerlinServicesSoap_BindingStub(portAddress, this);
            _stub.setPortName(getMerlinServicesSoapWSDDServiceName());
            return _stub;
        }
        catch (org.apache.axis.AxisFault e) {
            return null;
        }
    }

    public void setMerlinServicesSoapEndpointAddress(java.lang.String address) {
        MerlinServicesSoap_address = address;
    }


    /**
     * For the given interface, get the stub implementation.
     * If this service has no port for the given interface,
     * then ServiceException is thrown.
     */
    public java.rmi.Remote getPort(Class serviceEndpointInterface) throws javax.xml.rpc.ServiceException {
        try {
            // isAssignableFrom matches the port type itself or any subinterface of it. Any such
            // interface is served by the Soap12 stub, built from the stored Soap12 address.
            if (pelbetor.ri.aldi.merlin.net.ws.MerlinServicesSoap_PortType.class.isAssignableFrom(serviceEndpointInterface)) {
                pelbetor.ri.aldi.merlin.net.ws.MerlinServicesSoap12Stub _stub = new pelbetor.ri.aldi.merlin.net.ws.MerlinServicesSoap12Stub(new java.net.URL(MerlinServicesSoap12_address), this);
                _stub.setPortName(getMerlinServicesSoap12WSDDServiceName());
                return _stub;
            }
            if (pelbetor.ri.aldi.merlin.net.ws.MerlinServicesSoap_PortType.class.isAssignableFrom(serviceEndpointInterface)) {
                pelbetor.ri.aldi.merlin.net.ws.MerlinServicesSoap_BindingStub _stub = new pelbetor.ri.aldi.merlin.net.ws.MerlinServicesSoap_BindingStub(new java.net.URL(MerlinServicesSoap_address), this);
                _stub.setPortName(getMerlinServicesSoapWSDDServiceName());
                return _stub;
            }
        }
        catch (java.lang.Throwable t) {
            // Catching Throwable means a malformed stored address, an AxisFault from the stub
            // constructor, or a null interface all reach the caller as ServiceException. A null
            // interface fails through the NullPointerException that isAssignableFrom throws. The
            // named factories, by contrast, return null on AxisFault.
            throw new javax.xml.rpc.ServiceException(t);
        }
        // Reached when the interface is not assignable to the port type. For example, passing
        // java.rmi.Remote.class ends here, because the port type is a subtype of Remote and not a
        // supertype.
        throw new javax.xml.rpc.ServiceException("There is no stub implementation for the interface:  " + (serviceEndpointInterface == null ? "null" : serviceEndpointInterface.getName()));
    }

    /**
     * For the given interface, get the stub implementation.
     * If this service has no port for the given interface,
     * then ServiceException is thrown.
     */
    public java.rmi.Remote getPort(javax.xml.namespace.QName portName, Class serviceEndpointInterface) throws javax.xml.rpc.ServiceException {
        // A null port name falls back to choosing the stub purely by interface.
        if (portName == null) {
            return getPort(serviceEndpointInterface);
        }
        // Only the local part is compared. A QName in any namespace whose local part is
        // MerlinServicesSoap therefore selects that port.
        java.lang.String inputPortName = portName.getLocalPart();
        if ("MerlinServicesSoap12".equals(inputPortName)) {
            return getMerlinServicesSoap12();
        }
        else if ("MerlinServicesSoap".equals(inputPortName)) {
            return getMerlinServicesSoap();
        }
        else  {
            // Unknown port names still get the stub chosen by interface, but its port name is
            // overwritten with the caller's QName. The cast assumes that stub is an Axis client
            // Stub.
            java.rmi.Remote _stub = getPort(serviceEndpointInterface);
            ((org.apache.axis.client.Stub) _stub).setPortName(portName);
            return _stub;
        }
    }

    public javax.xml.namespace.QName getServiceName() {
        // A new QName is built on each call. It shares its namespace with the two port QNames
        // listed in getPorts.
        return new javax.xml.namespace.QName("http://pelbetor.com/RI/Magic", "MerlinServices");
    }

    private java.util.HashSet ports = null;

    public java.util.Iterator getPorts() {
        // The set is built once, on the first call, and reused afterwards. It holds two QNames,
        // and the HashSet iterator gives no fixed order.
        if (ports == null) {
            ports = new java.util.HashSet();
            ports.add(new javax.xml.namespace.QName("http://pelbetor.com/RI/Magic", "MerlinServicesSoap12"));
            ports.add(new javax.xml.namespace.QName("http://pelbetor.com/RI/Magic", "MerlinServicesSoap"));
        }
        return ports.iterator();
    }

    /**
    * Set the endpoint address for the specified port name.
    */
    public void setEndpointAddress(java.lang.String portName, java.lang.String address) throws javax.xml.rpc.ServiceException {
        
// Port names are matched exactly and case-sensitively. A null name matches neither branch and ends
// in the ServiceException below.
if ("MerlinServicesSoap12".equals(portName)) {
            setMerlinServicesSoap12EndpointAddress(address);
        }
        else 
if ("MerlinServicesSoap".equals(portName)) {
            setMerlinServicesSoapEndpointAddress(address);
        }
        else 
{ // Unknown Port Name
            throw new javax.xml.rpc.ServiceException(" Cannot set Endpoint Address for Unknown Port" + portName);
        }
    }

    /**
    * Set the endpoint address for the specified port name.
    */
    public void setEndpointAddress(javax.xml.namespace.QName portName, java.lang.String address) throws javax.xml.rpc.ServiceException {
        // Only the local part is forwarded, so the namespace is ignored. A null QName throws
        // NullPointerException here rather than ServiceException.
        setEndpointAddress(portName.getLocalPart(), address);
    }

}
