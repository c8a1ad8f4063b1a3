/*
 * Declares a client view of one SOAP service reached through two ports, Soap12 and Soap. Both
 * ports yield the same MerlinServicesSoap_PortType, and each port has an address getter and two
 * stub factories: one uses the stored address, the other an explicit URL.
 */
package pelbetor.ri.aldi.merlin.net.ws;

public interface MerlinServices extends javax.xml.rpc.Service {
    public java.lang.String getMerlinServicesSoap12Address();

    public pelbetor.ri.aldi.merlin.net.ws.MerlinServicesSoap_PortType getMerlinServicesSoap12() throws javax.xml.rpc.ServiceException;

    public pelbetor.ri.aldi.merlin.net.ws.MerlinServicesSoap_PortType getMerlinServicesSoap12(java.net.URL portAddress) throws javax.xml.rpc.ServiceException;

    public java.lang.String getMerlinServicesSoapAddress();

    public pelbetor.ri.aldi.merlin.net.ws.MerlinServicesSoap_PortType getMerlinServicesSoap() throws javax.xml.rpc.ServiceException;

    public pelbetor.ri.aldi.merlin.net.ws.MerlinServicesSoap_PortType getMerlinServicesSoap(java.net.URL portAddress) throws javax.xml.rpc.ServiceException;
}
