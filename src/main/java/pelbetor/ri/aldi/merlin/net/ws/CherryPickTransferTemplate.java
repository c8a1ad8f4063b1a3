package pelbetor.ri.aldi.merlin.net.ws;

/**
 * The well transfers of a cherry pick, apart from the plates they run between. The solvent
 * and its concentration may be left null, as callers do when they have no such information.
 */
public class CherryPickTransferTemplate implements java.io.Serializable {
    private WellTransfer[] transfers;
    private Integer solventID;
    private Double solventConcentration;

    public CherryPickTransferTemplate() {
    }

    public CherryPickTransferTemplate(WellTransfer[] transfers, Integer solventID, Double solventConcentration) {
        this.transfers = transfers;
        this.solventID = solventID;
        this.solventConcentration = solventConcentration;
    }

    public WellTransfer[] getTransfers() { return transfers; }
    public void setTransfers(WellTransfer[] transfers) { this.transfers = transfers; }
    public Integer getSolventID() { return solventID; }
    public void setSolventID(Integer solventID) { this.solventID = solventID; }
    public Double getSolventConcentration() { return solventConcentration; }
    public void setSolventConcentration(Double solventConcentration) { this.solventConcentration = solventConcentration; }
}
