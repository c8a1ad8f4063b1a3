/*
 * Joins the wells of a cherry pick (a WellPair) with the volumes moved between them (a
 * TransferDetails) into one bean.
 */
package pelbetor.ri.aldi.merlin.net.ws;

/**
 * One cherry pick: the pair of wells and the volumes moved between them.
 */
public class WellTransfer implements java.io.Serializable {
    private WellPair wellPair;
    private TransferDetails transferDetails;

    /**
     * Leaves both parts null until the setters run; nothing in this class checks for null, so code
     * that reads them has to.
     */
    public WellTransfer() {
    }

    public WellTransfer(WellPair wellPair, TransferDetails transferDetails) {
        this.wellPair = wellPair;
        this.transferDetails = transferDetails;
    }

    public WellPair getWellPair() { return wellPair; }
    public void setWellPair(WellPair wellPair) { this.wellPair = wellPair; }
    public TransferDetails getTransferDetails() { return transferDetails; }
    public void setTransferDetails(TransferDetails transferDetails) { this.transferDetails = transferDetails; }
}
