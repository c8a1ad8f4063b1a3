/*
 * Gives a plate's contents as a bean: the grid's row and column counts, plus an array of filled
 * wells only, so any position missing from the array is empty.
 */
package pelbetor.ri.aldi.merlin.net.ws;

/**
 * The contents of a plate: its grid size and only the wells that hold something.
 */
public class PlateMap implements java.io.Serializable {
    private int numRows;
    private int numCols;
    /**
     * Positions come from each entry's own row and col, not from its index in the array.
     */
    private PlateWellContents[] nonEmptyWells;

    public PlateMap() {
    }

    public PlateMap(int numRows, int numCols, PlateWellContents[] nonEmptyWells) {
        this.numRows = numRows;
        this.numCols = numCols;
        this.nonEmptyWells = nonEmptyWells;
    }

    public int getNumRows() { return numRows; }
    public void setNumRows(int numRows) { this.numRows = numRows; }
    public int getNumCols() { return numCols; }
    public void setNumCols(int numCols) { this.numCols = numCols; }
    public PlateWellContents[] getNonEmptyWells() { return nonEmptyWells; }
    public void setNonEmptyWells(PlateWellContents[] nonEmptyWells) { this.nonEmptyWells = nonEmptyWells; }
}
