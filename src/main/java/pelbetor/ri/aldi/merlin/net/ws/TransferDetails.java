/*
 * Bundles the volumes and solvent of one well-to-well transfer as a bean, which a WellTransfer
 * keeps together with its wells.
 */
package pelbetor.ri.aldi.merlin.net.ws;

/**
 * Volumes of one transfer: what stays behind in the source, the solution moved and the solvent
 * added, with the solvent's ID and fractional concentration.
 */
public class TransferDetails implements java.io.Serializable {
    private double sourceDeadVolume;
    private double solutionVolume;
    private double solventVolume;
    private int solventID;
    /**
     * Uses the same 0..1 fraction as PlateWellContents.solventConcentration, so 50 percent is 0.5.
     */
    private double solventConcentration;

    /**
     * Lets code build an empty transfer and fill it through the setters; until then the volumes
     * stay 0.0 and the solvent ID stays 0.
     */
    public TransferDetails() {
    }

    /**
     * Arguments follow field order; the first three are all doubles, so swapping the dead,
     * solution and solvent volumes compiles without complaint.
     */
    public TransferDetails(double sourceDeadVolume, double solutionVolume, double solventVolume, int solventID, double solventConcentration) {
        this.sourceDeadVolume = sourceDeadVolume;
        this.solutionVolume = solutionVolume;
        this.solventVolume = solventVolume;
        this.solventID = solventID;
        this.solventConcentration = solventConcentration;
    }

    public double getSourceDeadVolume() { return sourceDeadVolume; }
    public void setSourceDeadVolume(double sourceDeadVolume) { this.sourceDeadVolume = sourceDeadVolume; }
    public double getSolutionVolume() { return solutionVolume; }
    public void setSolutionVolume(double solutionVolume) { this.solutionVolume = solutionVolume; }
    public double getSolventVolume() { return solventVolume; }
    public void setSolventVolume(double solventVolume) { this.solventVolume = solventVolume; }
    public int getSolventID() { return solventID; }
    public void setSolventID(int solventID) { this.solventID = solventID; }
    public double getSolventConcentration() { return solventConcentration; }
    public void setSolventConcentration(double solventConcentration) { this.solventConcentration = solventConcentration; }
}
