package pelbetor.ri.aldi.merlin.net.ws;

/**
 * Named by MerlinServicesSoap_PortType only; no caller reads its content, so it carries none.
 */
public class BarcodeRange implements java.io.Serializable {
}
