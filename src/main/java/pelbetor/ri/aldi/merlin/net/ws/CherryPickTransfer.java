/*
 * Bundles a template with the barcodes of the plates it runs between, as a serializable bean; the
 * stub's executeCherryPickTransfer and executeCherryPickTransferLocal each send one as their first
 * argument.
 */
package pelbetor.ri.aldi.merlin.net.ws;

/**
 * A cherry pick template applied to a source and a destination plate.
 */
public class CherryPickTransfer implements java.io.Serializable {
    private CherryPickTransferTemplate template;
    private String sourceBarcode;
    private String destinationBarcode;

    /**
     * Axis's bean deserializer needs this no-argument constructor.
     */
    public CherryPickTransfer() {
    }

    /**
     * Stores the three references as given, without copying, so later changes to the template
     * object show in this transfer.
     */
    public CherryPickTransfer(CherryPickTransferTemplate template, String sourceBarcode, String destinationBarcode) {
        this.template = template;
        this.sourceBarcode = sourceBarcode;
        this.destinationBarcode = destinationBarcode;
    }

    public CherryPickTransferTemplate getTemplate() { return template; }
    public void setTemplate(CherryPickTransferTemplate template) { this.template = template; }
    public String getSourceBarcode() { return sourceBarcode; }
    public void setSourceBarcode(String sourceBarcode) { this.sourceBarcode = sourceBarcode; }
    public String getDestinationBarcode() { return destinationBarcode; }
    public void setDestinationBarcode(String destinationBarcode) { this.destinationBarcode = destinationBarcode; }
}
