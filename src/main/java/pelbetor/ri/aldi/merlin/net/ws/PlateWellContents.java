/*
 * Describes one filled well as a bean: which compound sits where, how much of it there is, and in
 * which solvent at what fraction.
 */
package pelbetor.ri.aldi.merlin.net.ws;

/**
 * One filled well of a plate map. Row and column count from 1; concentration and volume are
 * the substance's, solventConcentration is the solvent's fraction (0..1) of the well.
 */
public class PlateWellContents implements java.io.Serializable {
    /**
     * Holds the compound's root#lot text; the tests register and read back values such as
     * 100234#5.
     */
    private String pelbetorName;
    private int col;
    private int row;
    private double concentration;
    private int substanceID;
    private double volume;
    /**
     * Refers to a solvent by ID, as Solvent.solventID does.
     */
    private int solventID;
    /**
     * Stored as a fraction: a well registered with SOLVENTCONCENTRATION 50 comes back as 0.5, and
     * 100 comes back as 1.0.
     */
    private double solventConcentration;

    /**
     * Lets code build an empty instance and fill it through the setters.
     */
    public PlateWellContents() {
    }

    /**
     * Takes col before row, the reverse of WellLocation's (row, col) constructor; both are int, so
     * swapped arguments still compile and move the well.
     */
    public PlateWellContents(String pelbetorName, int col, int row, double concentration, int substanceID, double volume, int solventID, double solventConcentration) {
        this.pelbetorName = pelbetorName;
        this.col = col;
        this.row = row;
        this.concentration = concentration;
        this.substanceID = substanceID;
        this.volume = volume;
        this.solventID = solventID;
        this.solventConcentration = solventConcentration;
    }

    public String getPelbetorName() { return pelbetorName; }
    public void setPelbetorName(String pelbetorName) { this.pelbetorName = pelbetorName; }
    public int getCol() { return col; }
    public void setCol(int col) { this.col = col; }
    public int getRow() { return row; }
    public void setRow(int row) { this.row = row; }
    public double getConcentration() { return concentration; }
    public void setConcentration(double concentration) { this.concentration = concentration; }
    public int getSubstanceID() { return substanceID; }
    public void setSubstanceID(int substanceID) { this.substanceID = substanceID; }
    public double getVolume() { return volume; }
    public void setVolume(double volume) { this.volume = volume; }
    public int getSolventID() { return solventID; }
    public void setSolventID(int solventID) { this.solventID = solventID; }
    public double getSolventConcentration() { return solventConcentration; }
    public void setSolventConcentration(double solventConcentration) { this.solventConcentration = solventConcentration; }
}
