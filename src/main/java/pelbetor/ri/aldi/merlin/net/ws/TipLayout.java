/*
 * Carries only the integer ID of a pipetting tip layout across the web service.
 */
package pelbetor.ri.aldi.merlin.net.ws;

/**
 * A pipetting tip layout.
 */
public class TipLayout implements java.io.Serializable {
    private int tipLayoutID;

    public int getTipLayoutID() { return tipLayoutID; }
    public void setTipLayoutID(int tipLayoutID) { this.tipLayoutID = tipLayoutID; }
}
