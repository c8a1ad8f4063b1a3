/*
 * Holds one grid format name as a bean; the stub's getGridFormats returns an array of them.
 */
package pelbetor.ri.aldi.merlin.net.ws;

/**
 * A grid format, by name.
 */
public class GridFormat implements java.io.Serializable {
    private String gridFormatName;

    public String getGridFormatName() { return gridFormatName; }
    public void setGridFormatName(String gridFormatName) { this.gridFormatName = gridFormatName; }
}
