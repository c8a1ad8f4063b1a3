/*
 * Renders the editable grid for the compression transform page. There is one row per transform in
 * a CompressionModel, with four source-plate barcode columns, an optional destination barcode, a
 * destination plate type picked from an option list, transfer and solvent volumes, and a solvent
 * concentration column present only when the model's solvent is not water. The overrides tie the
 * window to TransformBaseWindow: getModel supplies the model type, getWindow a per-request window
 * and createTransformGrid the grid markup. createTransformGrid works in three passes: it declares
 * column headers, widths, field categories and the option-set binding, then adds cells for each
 * transform, then defines the plate-type options that the binding refers to.
 */
package pelbetor.ri.aldi.merlin.servlet;

import pelbetor.ri.aldi.merlin.net.ws.LabwareType;
import pelbetor.ri.aldi.merlin.net.ws.TransferDetails;
import pelbetor.ri.aldi.merlin.servlet.model.CompressionModel;
import pelbetor.ri.aldi.merlin.servlet.model.MerlinBaseModel;
import pelbetor.ri.aldi.merlin.servlet.model.TransformBaseModel;
import pelbetor.ri.aldi.merlin.servlet.model.transform.CompressionTransform;
import pelbetor.ri.aldi.merlin.servlet.model.transform.Transform;
import pelbetor.ri.html.GenericHTMLElement;
import pelbetor.ri.html.HTMLElement;
import pelbetor.ri.html.Table;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CompressionWindow extends TransformBaseWindow {

    public CompressionWindow() {
    }

    public CompressionWindow(HttpServletRequest request, HttpServletResponse response) {
        super(request, response);
    }

    /**
     * Builds the model from the request. createTransformGrid later casts the model it receives
     * back to CompressionModel, so the two methods must stay paired.
     */
    @Override
    protected MerlinBaseModel getModel(HttpServletRequest req) {
        return new CompressionModel(req);
    }

    /**
     * Returns a new window bound to the given request and response, so each request is handled by
     * its own object.
     */
    @Override
    protected MerlinBaseWindow getWindow(HttpServletRequest req, HttpServletResponse resp) {
        return new CompressionWindow(req, resp);
    }

    @Override
    protected String getWindowName() {
        return "Compression Transform";
    }

    /**
     * The grid is a grid:GRID element placed in the single cell of a bordered table. The model is
     * cast to CompressionModel and every transform to CompressionTransform, so any other type
     * passed in fails with a ClassCastException.
     */
    @Override
    protected void createTransformGrid(HTMLElement gridContainer, TransformBaseModel model) {
        CompressionModel compressionModel = (CompressionModel) model;
        Table gridTable = (Table) gridContainer.addMemberElement(new Table("selectionGridBorder"));
        HTMLElement grid = (HTMLElement) gridTable.addRow().addCell().addMemberElement(new GenericHTMLElement("grid:GRID"));
        grid.addAttribute("ID", "transform_grid");
        grid.addAttribute("CLASS", "grid");
        grid.addAttribute("EDITABLE", "true");
        // ROWS is the number of transforms, giving exactly one grid row per transform, and zero
        // rows for an empty list.
        grid.addAttribute("ROWS", compressionModel.getTransforms().size() + "");
        // COLS must match the columns declared below: columns 0 to 7 always, plus column 8 for
        // solvent concentration only when the solvent is not water, giving 8 or 9.
        grid.addAttribute("COLS", model.isSolventWater() ? "8" : "9");
        grid.addAttribute("COLUMNLABELFORMAT", "1");
        grid.addAttribute("ROWLABELFORMAT", "1");
        grid.addAttribute("GRIDWIDTH", "full");

        // Columns are addressed by zero-based index in the COLUMN attribute. Each one gets a
        // header and a width in ex units, and the numeric columns 6 to 8 also get a field
        // category.
        HTMLElement columnHeader = (HTMLElement) grid.addMemberElement(new GenericHTMLElement("grid:COLUMNHEADER"));
        columnHeader.addAttribute("COLUMN", "0");
        columnHeader.setText("Source Plate Barcode Quadrant A1");

        HTMLElement columnWidth = (HTMLElement) grid.addMemberElement(new GenericHTMLElement("grid:COLUMNWIDTH"));
        columnWidth.addAttribute("COLUMN", "0");
        columnWidth.setText("25ex");

        columnHeader = (HTMLElement) grid.addMemberElement(new GenericHTMLElement("grid:COLUMNHEADER"));
        columnHeader.addAttribute("COLUMN", "1");
        columnHeader.setText("Source Plate Barcode Quadrant A2");

        columnWidth = (HTMLElement) grid.addMemberElement(new GenericHTMLElement("grid:COLUMNWIDTH"));
        columnWidth.addAttribute("COLUMN", "1");
        columnWidth.setText("25ex");

        columnHeader = (HTMLElement) grid.addMemberElement(new GenericHTMLElement("grid:COLUMNHEADER"));
        columnHeader.addAttribute("COLUMN", "2");
        columnHeader.setText("Source Plate Barcode Quadrant B1");

        columnWidth = (HTMLElement) grid.addMemberElement(new GenericHTMLElement("grid:COLUMNWIDTH"));
        columnWidth.addAttribute("COLUMN", "2");
        columnWidth.setText("25ex");

        columnHeader = (HTMLElement) grid.addMemberElement(new GenericHTMLElement("grid:COLUMNHEADER"));
        columnHeader.addAttribute("COLUMN", "3");
        columnHeader.setText("Source Plate Barcode Quadrant B2");

        columnWidth = (HTMLElement) grid.addMemberElement(new GenericHTMLElement("grid:COLUMNWIDTH"));
        columnWidth.addAttribute("COLUMN", "3");
        columnWidth.setText("25ex");

        columnHeader = (HTMLElement) grid.addMemberElement(new GenericHTMLElement("grid:COLUMNHEADER"));
        columnHeader.addAttribute("COLUMN", "4");
        columnHeader.setText("Destination Plate Barcode (Optional)");

        columnWidth = (HTMLElement) grid.addMemberElement(new GenericHTMLElement("grid:COLUMNWIDTH"));
        columnWidth.addAttribute("COLUMN", "4");
        columnWidth.setText("25ex");

        columnHeader = (HTMLElement) grid.addMemberElement(new GenericHTMLElement("grid:COLUMNHEADER"));
        columnHeader.addAttribute("COLUMN", "5");
        columnHeader.setText("Destination Plate Type");

        columnWidth = (HTMLElement) grid.addMemberElement(new GenericHTMLElement("grid:COLUMNWIDTH"));
        columnWidth.addAttribute("COLUMN", "5");
        columnWidth.setText("50ex");

        // Binds column 5 to the option set named PLATETYPES, whose entries are added as
        // grid:OPTIONSET elements after all cells are written.
        HTMLElement destPlateTypeOptionSet = (HTMLElement) grid.addMemberElement(new GenericHTMLElement("grid:CELLOPTIONSET"));
        destPlateTypeOptionSet.addAttribute("COLUMN", "5");
        destPlateTypeOptionSet.setText("PLATETYPES");

        columnHeader = (HTMLElement) grid.addMemberElement(new GenericHTMLElement("grid:COLUMNHEADER"));
        columnHeader.addAttribute("COLUMN", "6");
        // &#xb5; is the HTML character reference for the micro sign, so the header reads µL.
        columnHeader.setText("Transfer Volume (&#xb5;L)");

        columnWidth = (HTMLElement) grid.addMemberElement(new GenericHTMLElement("grid:COLUMNWIDTH"));
        columnWidth.addAttribute("COLUMN", "6");
        columnWidth.setText("15ex");
        // Marks column 6's field category as double, as is done for columns 7 and 8.
        HTMLElement columnField = (HTMLElement) grid.addMemberElement(new GenericHTMLElement("grid:COLUMNFIELDCATEGORY"));
        columnField.addAttribute("COLUMN", "6");
        columnField.setText("double");

        columnHeader = (HTMLElement) grid.addMemberElement(new GenericHTMLElement("grid:COLUMNHEADER"));
        columnHeader.addAttribute("COLUMN", "7");
        columnHeader.setText("Solvent Volume (&#xb5;L)");

        columnWidth = (HTMLElement) grid.addMemberElement(new GenericHTMLElement("grid:COLUMNWIDTH"));
        columnWidth.addAttribute("COLUMN", "7");
        columnWidth.setText("15ex");

        columnField = (HTMLElement) grid.addMemberElement(new GenericHTMLElement("grid:COLUMNFIELDCATEGORY"));
        columnField.addAttribute("COLUMN", "7");
        columnField.setText("double");

        // Column 8 exists only for non-water solvents. The cell code below tests the same
        // condition, so no cell targets column 8 when COLS is 8.
        if (!model.isSolventWater()) {
            columnHeader = (HTMLElement) grid.addMemberElement(new GenericHTMLElement("grid:COLUMNHEADER"));
            columnHeader.addAttribute("COLUMN", "8");
            columnHeader.setText("Solvent Concentration (%)");

            columnWidth = (HTMLElement) grid.addMemberElement(new GenericHTMLElement("grid:COLUMNWIDTH"));
            columnWidth.addAttribute("COLUMN", "8");
            columnWidth.setText("20ex");

            columnField = (HTMLElement) grid.addMemberElement(new GenericHTMLElement("grid:COLUMNFIELDCATEGORY"));
            columnField.addAttribute("COLUMN", "8");
            columnField.setText("double");

        }


        // rowCount is the zero-based ROW attribute for every cell of the current transform. It
        // advances once per transform, so grid rows follow the order returned by getTransforms.
        int rowCount = 0;
        for (Transform transform : compressionModel.getTransforms()) {
            CompressionTransform compressionTransform = (CompressionTransform) transform;
            // Columns 0 to 3 hold the four source barcodes and column 4 the destination barcode,
            // each written as the transform's raw string.
            HTMLElement sourceA1Cell = (HTMLElement) grid.addMemberElement(new GenericHTMLElement("grid:CELL"));
            sourceA1Cell.addAttribute("ROW", rowCount + "");
            sourceA1Cell.addAttribute("COLUMN", "0");
            sourceA1Cell.setText(compressionTransform.getSourcePlateBarcodeQA1());

            HTMLElement sourceA2Cell = (HTMLElement) grid.addMemberElement(new GenericHTMLElement("grid:CELL"));
            sourceA2Cell.addAttribute("ROW", rowCount + "");
            sourceA2Cell.addAttribute("COLUMN", "1");
            sourceA2Cell.setText(compressionTransform.getSourcePlateBarcodeQA2());

            HTMLElement sourceB1Cell = (HTMLElement) grid.addMemberElement(new GenericHTMLElement("grid:CELL"));
            sourceB1Cell.addAttribute("ROW", rowCount + "");
            sourceB1Cell.addAttribute("COLUMN", "2");
            sourceB1Cell.setText(compressionTransform.getSourcePlateBarcodeQB1());

            HTMLElement sourceB2Cell = (HTMLElement) grid.addMemberElement(new GenericHTMLElement("grid:CELL"));
            sourceB2Cell.addAttribute("ROW", rowCount + "");
            sourceB2Cell.addAttribute("COLUMN", "3");
            sourceB2Cell.setText(compressionTransform.getSourcePlateBarcodeQB2());

            HTMLElement destCell = (HTMLElement) grid.addMemberElement(new GenericHTMLElement("grid:CELL"));
            destCell.addAttribute("ROW", rowCount + "");
            destCell.addAttribute("COLUMN", "4");
            destCell.setText(compressionTransform.getDestinationPlateBarcode());

            HTMLElement destPlateTypeCell = (HTMLElement) grid.addMemberElement(new GenericHTMLElement("grid:CELL"));
            destPlateTypeCell.addAttribute("ROW", rowCount + "");
            destPlateTypeCell.addAttribute("COLUMN", "5");
            // Every row shows the same destination plate type, taken from the model rather than
            // from the transform. When none is set, the cell is still written with empty text.
            if (compressionModel.getPlateType() != null)
                destPlateTypeCell.setText(compressionModel.getPlateType().getDescription());
            else
                destPlateTypeCell.setText("");

            // Only the first TransferDetails entry is shown. A transform with no entries gets no
            // cells in columns 6 to 8, which leaves them blank.
            if (compressionTransform.getTransferDetails().size() > 0) {
                TransferDetails transferDetails = compressionTransform.getTransferDetails().get(0);
                // A volume of exactly 0.0 writes no cell, so zero and unset look the same in the
                // grid. The same rule applies to solvent volume and concentration below.
                if (transferDetails.getSolutionVolume() != 0.0) {
                    HTMLElement transferVolumeCell = (HTMLElement) grid.addMemberElement(new GenericHTMLElement("grid:CELL"));
                    transferVolumeCell.addAttribute("ROW", rowCount + "");
                    transferVolumeCell.addAttribute("COLUMN", "6");
                    transferVolumeCell.setText(transferDetails.getSolutionVolume() + "");
                }
                if (transferDetails.getSolventVolume() != 0.0) {
                    HTMLElement solventVolumeCell = (HTMLElement) grid.addMemberElement(new GenericHTMLElement("grid:CELL"));
                    solventVolumeCell.addAttribute("ROW", rowCount + "");
                    solventVolumeCell.addAttribute("COLUMN", "7");
                    solventVolumeCell.setText(transferDetails.getSolventVolume() + "");
                }
                if (!model.isSolventWater() && transferDetails.getSolventConcentration() != 0.0) {
                    // Concentration is held as a fraction and shown as a percentage, e.g. 0.25 *
                    // 100.0 gives 25.0, printed with Java's default double-to-string conversion.
                    double solventPercentConcentration = transferDetails.getSolventConcentration() * 100.0;
                    HTMLElement solventConcCell = (HTMLElement) grid.addMemberElement(new GenericHTMLElement("grid:CELL"));
                    solventConcCell.addAttribute("ROW", rowCount + "");
                    solventConcCell.addAttribute("COLUMN", "8");
                    solventConcCell.setText(solventPercentConcentration + "");
                }
            }
            rowCount++;
        }

        // Only 384-well plate types are offered as compression destinations
        List<LabwareType> plateTypes = compressionModel.getPlateTypes();
        // Adds one option per qualifying labware type, in list order, to the PLATETYPES set
        // referenced by column 5.
        for (LabwareType plateType : plateTypes) {
            // Well count is X positions times Y positions, e.g. 24 x 16 = 384 is offered, while 12
            // x 8 = 96 is left out.
            if (plateType.getGridXPositions() * plateType.getGridYPositions() == 384) {
                HTMLElement optionSet = (HTMLElement) grid.addMemberElement(new GenericHTMLElement("grid:OPTIONSET"));
                optionSet.addAttribute("name", "PLATETYPES");
                optionSet.setText(plateType.getDescription());
            }
        }

    }
}
