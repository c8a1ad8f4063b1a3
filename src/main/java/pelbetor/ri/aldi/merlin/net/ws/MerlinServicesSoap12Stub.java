package pelbetor.ri.aldi.merlin.net.ws;

/**
 * The MerlinServicesSoap12 port: the same operations as MerlinServicesSoap_BindingStub, sent as
 * SOAP 1.2.
 */
public class MerlinServicesSoap12Stub extends pelbetor.ri.aldi.merlin.net.ws.MerlinServicesSoap_BindingStub {
    public MerlinServicesSoap12Stub(java.net.URL endpointURL, javax.xml.rpc.Service service) throws org.apache.axis.AxisFault {
        super(endpointURL, service);
    }

    protected org.apache.axis.soap.SOAPConstants getSOAPVersion() {
        return org.apache.axis.soap.SOAPConstants.SOAP12_CONSTANTS;
    }
}
