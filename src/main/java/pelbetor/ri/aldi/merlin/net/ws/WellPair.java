/*
 * Pairs a source WellLocation with a destination WellLocation so that one cherry pick travels as a
 * single bean.
 */
package pelbetor.ri.aldi.merlin.net.ws;

/**
 * The source well and destination well of one cherry pick.
 */
public class WellPair implements java.io.Serializable {
    private WellLocation sourceWell;
    private WellLocation destWell;

    public WellPair() {
    }

    /**
     * Keeps the given references without copying, so changing either WellLocation afterwards
     * changes this pair too.
     */
    public WellPair(WellLocation sourceWell, WellLocation destWell) {
        this.sourceWell = sourceWell;
        this.destWell = destWell;
    }

    public WellLocation getSourceWell() { return sourceWell; }
    public void setSourceWell(WellLocation sourceWell) { this.sourceWell = sourceWell; }
    public WellLocation getDestWell() { return destWell; }
    public void setDestWell(WellLocation destWell) { this.destWell = destWell; }
}
