/*
 * Renders the popup grid for a replication transform, with one editable row per replicate showing
 * source barcode, destination barcode, destination plate type, transfer volume, solvent volume
 * and, unless the solvent is water, solvent concentration. createTransformGrid casts its model to
 * ReplicationModel and each transform to Replicate. It emits the column definitions first, then
 * one grid:CELL element for each filled value, keyed by row and column. Last, it adds the plate
 * types fetched from the server connection as the choices for the plate type column. The remaining
 * methods tie this window to its model class and title.
 */
package pelbetor.ri.aldi.merlin.servlet;

import pelbetor.ri.aldi.merlin.net.ws.LabwareType;
import pelbetor.ri.aldi.merlin.net.ws.TransferDetails;
import pelbetor.ri.aldi.merlin.servlet.model.MerlinBaseModel;
import pelbetor.ri.aldi.merlin.servlet.model.ReplicationModel;
import pelbetor.ri.aldi.merlin.servlet.model.TransformBaseModel;
import pelbetor.ri.aldi.merlin.servlet.model.transform.Replicate;
import pelbetor.ri.aldi.merlin.servlet.model.transform.Transform;
import pelbetor.ri.html.GenericHTMLElement;
import pelbetor.ri.html.HTMLElement;
import pelbetor.ri.html.Table;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This is the popup window that is presented when doing a replication transform
 * operation. The window has a grid which lists the transform parameters.
 * Each row in the grid represents a transform.
 */
public class ReplicationWindow extends TransformBaseWindow {


    public ReplicationWindow() {
    }

    public ReplicationWindow(HttpServletRequest request, HttpServletResponse response) {
        super(request, response);
    }

    /**
     * createTransformGrid casts the model built here to ReplicationModel, so this must return that
     * type.
     */
    protected MerlinBaseModel getModel(HttpServletRequest request) {
        return new ReplicationModel(request);
    }

    /**
     * Returns a new window bound to the given request and response instead of reusing this
     * instance.
     */
    protected MerlinBaseWindow getWindow(HttpServletRequest request, HttpServletResponse response) {
        return new ReplicationWindow(request, response);
    }

    protected String getWindowName() {
        return "Replication Transform";
    }


    // ~~~~~~~~~~~~~~~~~~
    // Build the transform grid, one row per replicate.
    // ~~~~~~~~~~~~~~~~~~
    protected void createTransformGrid(HTMLElement gridContainer, TransformBaseModel model)
    {
        ReplicationModel replicationModel = (ReplicationModel) model;
        Table gridTable = (Table) gridContainer.addMemberElement(new Table("selectionGridBorder"));
        HTMLElement grid = (HTMLElement) gridTable.addRow().addCell().addMemberElement(new GenericHTMLElement("grid:GRID"));
        grid.addAttribute("ID", "transform_grid");
        grid.addAttribute("CLASS", "grid");
        grid.addAttribute("EDITABLE", "true");
        // ROWS equals the transform count, which is also how many times row advances in the loop
        // below, so each replicate gets its own row; an empty list yields a zero-row grid.
        grid.addAttribute("ROWS", replicationModel.getTransforms().size() + "");
        // There are six columns normally; when the solvent is water the concentration column is
        // left out, giving five, which matches the conditional header block further down.
        grid.addAttribute("COLS", (model.isSolventWater() ? "5" : "6"));
        grid.addAttribute("COLUMNLABELFORMAT", "1");
        grid.addAttribute("ROWLABELFORMAT", "1");
        grid.addAttribute("GRIDHEIGHT", "220px");
        grid.addAttribute("GRIDWIDTH", "full");
        // Define column header and width
        HTMLElement gridElement = (HTMLElement) grid.addMemberElement(new GenericHTMLElement("grid:COLUMNHEADER"));
        gridElement.addAttribute("COLUMN", "0");
        gridElement.setText("Source Plate Barcode");
        HTMLElement columnProperty = (HTMLElement) grid.addMemberElement(new GenericHTMLElement("grid:COLUMNWIDTH"));
        columnProperty.addAttribute("COLUMN", "0");
        columnProperty.setText("25ex");
        // Define column header and width
        gridElement = (HTMLElement) grid.addMemberElement(new GenericHTMLElement("grid:COLUMNHEADER"));
        gridElement.addAttribute("COLUMN", "1");
        gridElement.setText("Destination Plate Barcode");
        columnProperty = (HTMLElement) grid.addMemberElement(new GenericHTMLElement("grid:COLUMNWIDTH"));
        columnProperty.addAttribute("COLUMN", "1");
        columnProperty.setText("25ex");
        // Define column header, width and plate type option set
        gridElement = (HTMLElement) grid.addMemberElement(new GenericHTMLElement("grid:COLUMNHEADER"));
        gridElement.addAttribute("COLUMN", "2");
        gridElement.setText("Destination Plate Type");
        columnProperty = (HTMLElement) grid.addMemberElement(new GenericHTMLElement("grid:COLUMNWIDTH"));
        columnProperty.addAttribute("COLUMN", "2");
        columnProperty.setText("50ex");
        // Column 2 refers by name to the PLATETYPES option set, whose entries are added after all
        // the cells at the end of the method.
        HTMLElement plateTypeOptionSet = (HTMLElement) grid.addMemberElement(new GenericHTMLElement("grid:CELLOPTIONSET"));
        plateTypeOptionSet.addAttribute("COLUMN", "2");
        plateTypeOptionSet.setText("PLATETYPES");
        gridElement = (HTMLElement) grid.addMemberElement(new GenericHTMLElement("grid:COLUMNHEADER"));
        gridElement.addAttribute("COLUMN", "3");
        gridElement.setText("Transfer Volume (&#xb5;L)");
        columnProperty = (HTMLElement) grid.addMemberElement(new GenericHTMLElement("grid:COLUMNWIDTH"));
        columnProperty.addAttribute("COLUMN", "3");
        columnProperty.setText("16ex");
        // Columns 3, 4 and, when present, 5 are the only ones tagged double; the barcode and plate
        // type columns carry no category.
        columnProperty = (HTMLElement) grid.addMemberElement(new GenericHTMLElement("grid:COLUMNFIELDCATEGORY"));
        columnProperty.addAttribute("COLUMN", "3");
        columnProperty.setText("double");
        gridElement = (HTMLElement) grid.addMemberElement(new GenericHTMLElement("grid:COLUMNHEADER"));
        gridElement.addAttribute("COLUMN", "4");
        gridElement.setText("Solvent Volume (&#xb5;L)");
        columnProperty = (HTMLElement) grid.addMemberElement(new GenericHTMLElement("grid:COLUMNWIDTH"));
        columnProperty.addAttribute("COLUMN", "4");
        columnProperty.setText("17ex");
        columnProperty = (HTMLElement) grid.addMemberElement(new GenericHTMLElement("grid:COLUMNFIELDCATEGORY"));
        columnProperty.addAttribute("COLUMN", "4");
        columnProperty.setText("double");
        // The concentration header and its cells are emitted only for a non-water solvent, which
        // keeps the emitted columns in line with COLS.
        if (!model.isSolventWater()) {
            gridElement = (HTMLElement) grid.addMemberElement(new GenericHTMLElement("grid:COLUMNHEADER"));
            gridElement.addAttribute("COLUMN", "5");
            gridElement.setText("Solvent Concentration (%)");
            columnProperty = (HTMLElement) grid.addMemberElement(new GenericHTMLElement("grid:COLUMNWIDTH"));
            columnProperty.addAttribute("COLUMN", "5");
            columnProperty.setText("20ex");
            columnProperty = (HTMLElement) grid.addMemberElement(new GenericHTMLElement("grid:COLUMNFIELDCATEGORY"));
            columnProperty.addAttribute("COLUMN", "5");
            columnProperty.setText("double");
        }
        // row is the zero-based grid row index, advanced once per transform at the bottom of the
        // loop, whether or not any numeric cells were written.
        int row = 0;
        Replicate replicate;
        for (Transform transform : replicationModel.getTransforms()) {
            // Every transform in this model must be a Replicate; any other Transform subtype would
            // throw ClassCastException here.
            replicate = (Replicate) transform;
            gridElement = (HTMLElement) grid.addMemberElement(new GenericHTMLElement("grid:CELL"));
            gridElement.addAttribute("ROW", row + "");
            gridElement.addAttribute("COLUMN", "0");
            gridElement.setText(replicate.getSourcePlateBarcode());
            gridElement = (HTMLElement) grid.addMemberElement(new GenericHTMLElement("grid:CELL"));
            gridElement.addAttribute("ROW", row + "");
            gridElement.addAttribute("COLUMN", "1");
            gridElement.setText(replicate.getDestinationBarcode());
            gridElement = (HTMLElement) grid.addMemberElement(new GenericHTMLElement("grid:CELL"));
            gridElement.addAttribute("ROW", row + "");
            gridElement.addAttribute("COLUMN", "2");
            // The cell holds the plate type description, the same text used for the PLATETYPES
            // options, so it matches one of the choices.
            gridElement.setText(replicate.getDestinationPlateType().getDescription());
            // Only the first TransferDetails entry is read; when the list is empty, all the
            // numeric cells of this row stay blank.
            if (replicate.getTransferDetails().size() > 0) {
                TransferDetails replicationDetails = replicate.getTransferDetails().get(0);
                // A zero value writes no cell, so a zero and an unset value both show as an empty
                // cell; the same rule applies to solvent volume and concentration.
                if (replicationDetails.getSolutionVolume() != 0) {
                    gridElement = (HTMLElement) grid.addMemberElement(new GenericHTMLElement("grid:CELL"));
                    gridElement.addAttribute("ROW", row + "");
                    gridElement.addAttribute("COLUMN", "3");
                    gridElement.setText(replicationDetails.getSolutionVolume() + "");
                }
                if (replicationDetails.getSolventVolume() != 0) {
                    gridElement = (HTMLElement) grid.addMemberElement(new GenericHTMLElement("grid:CELL"));
                    gridElement.addAttribute("ROW", row + "");
                    gridElement.addAttribute("COLUMN", "4");
                    gridElement.setText(replicationDetails.getSolventVolume() + "");
                }
                if (!model.isSolventWater()) {
                    if (replicationDetails.getSolventConcentration() != 0) {
                        // The grid shows the concentration as a percentage, while the
                        // data object holds it as a fraction (i.e., 20% = 0.20).
                        double solventPercentConcentration = replicationDetails.getSolventConcentration() * 100;
                        gridElement = (HTMLElement) grid.addMemberElement(new GenericHTMLElement("grid:CELL"));
                        gridElement.addAttribute("ROW", row + "");
                        gridElement.addAttribute("COLUMN", "5");
                        // Concatenating with an empty string gives Java's default double text, so
                        // a stored 0.2 shows as 20.0, and some fractions can show extra rounding
                        // digits after multiplying by 100.
                        gridElement.setText(solventPercentConcentration + "");
                    }
                }
            }
            row++;
        }
        // The plate types are fetched from the server connection on each call, and each becomes a
        // grid:OPTIONSET named PLATETYPES, the name that column 2 refers to.
        LabwareType[] plateTypes = merlinServerConnection.getPlateTypes();
        HTMLElement plateOpt = null;
        for (LabwareType plateType : plateTypes) {
            plateOpt = (HTMLElement) grid.addMemberElement(new GenericHTMLElement("grid:OPTIONSET"));
            plateOpt.addAttribute("name", "PLATETYPES");
            plateOpt.setText(plateType.getDescription());
        }
    }
}
