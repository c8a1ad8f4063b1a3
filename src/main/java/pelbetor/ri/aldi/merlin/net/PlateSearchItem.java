package pelbetor.ri.aldi.merlin.net;

import pelbetor.ri.aldi.merlin.servlet.model.MerlinBaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * PlateSearchItem stores a single item of a plate search.
 * A single search can consist of multiple PlateSearchItem entities, each with an associated note.
 */
public class PlateSearchItem {
    private String barcode;
    private String note;

    /**
     * Constructs a PlateSearchItem with the specified Barcode and note fields
     * @param barcode the plate barcode
     * @param note an optional note to describe the purpose of the search
     */
    public PlateSearchItem(String barcode, String note) {
        this.barcode = barcode;
        this.note = note;
    }
    public PlateSearchItem(String barcode) {
        this(barcode, null);
    }

    public String getBarcode() {
        return barcode;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
    public boolean equals(Object obj) {
        if(!(obj instanceof PlateSearchItem)) return false;
        if(obj!=this && !((PlateSearchItem)obj).barcode.equals(barcode)) return false;
        return true;
    }

    public int hashCode() {
        return barcode.hashCode();
    }

    public static List<PlateSearchItem> getSearchItems(MerlinBaseModel model) {
        List<PlateSearchItem> plateSearchItems = new ArrayList<PlateSearchItem>();
        String barcodesParameter = model.getParameter("barcodes");
        if(barcodesParameter != null && barcodesParameter.trim().length() > 0) {
            for(String barcode: barcodesParameter.trim().split("[\\s,]+")) {plateSearchItems.add(new PlateSearchItem(barcode));}
        }
        return plateSearchItems;
    }
}
