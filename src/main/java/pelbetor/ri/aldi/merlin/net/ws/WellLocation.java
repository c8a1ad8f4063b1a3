package pelbetor.ri.aldi.merlin.net.ws;

/**
 * A well position on a plate, row and column counting from 1.
 */
public class WellLocation implements java.io.Serializable {
    private int row;
    private int col;

    public WellLocation() {
    }

    public WellLocation(int row, int col) {
        this.row = row;
        this.col = col;
    }

    public int getRow() { return row; }
    public void setRow(int row) { this.row = row; }
    public int getCol() { return col; }
    public void setCol(int col) { this.col = col; }
}
