/*
 * Builds the HTML for a dialog that lists plate transforms in a single-select grid and lets the
 * user choose one with the Select button or a double click on the grid. getWindow and getModel
 * supply a new dialog and a SelectPlateTransformModel for a request. performRequest casts the
 * model back to that type, reads its transforms and request barcodes, and appends a banner, the
 * grid, a hidden barcode input, the buttons and a double-click script to the page body.
 */
package pelbetor.ri.aldi.merlin.servlet.dialog;

import pelbetor.ri.aldi.merlin.servlet.MerlinBaseWindow;
import pelbetor.ri.aldi.merlin.servlet.model.MerlinBaseModel;
import pelbetor.ri.aldi.merlin.servlet.model.PlateTransform;
import pelbetor.ri.aldi.merlin.servlet.model.SelectPlateTransformModel;
import pelbetor.ri.aldi.merlin.servlet.util.Images;
import pelbetor.ri.html.GenericHTMLElement;
import pelbetor.ri.html.HTMLElement;
import pelbetor.ri.html.Table;
import pelbetor.ri.util.ExtString;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Dialog used to select a plate transform via double click or button click
 *
 * @see MerlinBaseWindow
 * @see MerlinBaseModel
 */
public class SelectPlateTransformDialog extends MerlinBaseWindow {

    /**
     * Constructor
     */
    public SelectPlateTransformDialog() {
        super();
    }

    /**
     * Constructor
     *
     * @param request  HttpServletRequest
     * @param response HttpServletResponse
     */
    public SelectPlateTransformDialog(HttpServletRequest request, HttpServletResponse response) {
        super(request, response);
    }

    @Override
    protected MerlinBaseWindow getWindow(HttpServletRequest request, HttpServletResponse response) {
        return new SelectPlateTransformDialog(request, response);
    }

    @Override
    protected MerlinBaseModel getModel(HttpServletRequest request) {
        return new SelectPlateTransformModel(request);
    }

    @Override
    protected String getWindowName() {
        return "Select Plate Transform";
    }

    @Override
    public void performRequest(HTMLElement body, MerlinBaseModel model) {
        // The cast holds because getModel returns a SelectPlateTransformModel; a model of any
        // other type here would throw ClassCastException.
        SelectPlateTransformModel selectPlateTransformModel = (SelectPlateTransformModel) model;
        List<PlateTransform> plateTransforms = selectPlateTransformModel.getPlateTransforms();
        body.addMemberElement(new GenericHTMLElement("P"));
        // The hidden barcode input is added to this form, not to the body, so it belongs to the
        // form; the double-click script is added to the body instead.
        HTMLElement form = (HTMLElement) body.addMemberElement(new GenericHTMLElement("FORM"));
        Table mainTable = (Table) form.addMemberElement(new Table("5", null));

        //Build label
        Table labelTable = (Table) mainTable.addRow().addCell().addMemberElement(new Table("2", null));
        labelTable.addAttribute("WIDTH", "100%");
        Table.TableCell iconCell = labelTable.addRow().addCell();
        iconCell.addAttribute("WIDTH", "100%");
        iconCell.addAttribute("NOWRAP", "T");
        // The progid:DXImageTransform filter is an Internet Explorer-only style, so the banner
        // gradient shows only in browsers that support that filter.
        iconCell.setStyle("filter:progid:DXImageTransform.Microsoft.Gradient(GradientType=1, StartColorStr=\"#BBCCF8\", EndColorStr=\"#FFFFFF\")");
        createBanner(iconCell, Images.EXCEL_LIKE, "How were the plates made?");

        // The grid is a custom grid:GRID element; its settings are passed as attributes and its
        // content as child elements such as COLUMNHEADER, COLUMNWIDTH, CELL and ROWHEIGHT.
        Table gridTable = (Table) mainTable.addRow().addCell().addMemberElement(new Table("selectionGridBorder"));
        HTMLElement grid = (HTMLElement) gridTable
                .addRow().addCell().addMemberElement(new GenericHTMLElement("grid:GRID"));
        grid.addAttribute("ID", "transform_grid");
        grid.addAttribute("CLASS", "grid");
        grid.addAttribute("EDITABLE", "false");
        grid.addAttribute("MULTISELECT", "false");
        grid.addAttribute("ROWSELECTIONS", "true");
        grid.addAttribute("SHOWROWHEADERS", "false");
        // ROWS equals the number of transforms, so each transform gets one grid row; an empty list
        // gives "0" and a grid with no rows.
        grid.addAttribute("ROWS", plateTransforms.size() + "");
        // The three columns are the name (0), an icon image (1) and the description (2).
        grid.addAttribute("COLS", "3");
        grid.addAttribute("COLUMNLABELFORMAT", "none");
        grid.addAttribute("ROWLABELFORMAT", "none");
        grid.addAttribute("GRIDHEIGHT", "220px");

        // Only columns 0 and 2 get header text. Column 1 holds the icon and has none.
        HTMLElement columnHeader = (HTMLElement) grid.addMemberElement(new GenericHTMLElement("grid:COLUMNHEADER"));
        columnHeader.addAttribute("COLUMN", "0");
        columnHeader.setText("Name");

        columnHeader = (HTMLElement) grid.addMemberElement(new GenericHTMLElement("grid:COLUMNHEADER"));
        columnHeader.addAttribute("COLUMN", "2");
        columnHeader.setText("Description");

        // Column widths use ex units: 20ex for the name, 8ex for the icon and 70ex for the
        // description.
        HTMLElement columnWidth = (HTMLElement) grid.addMemberElement(new GenericHTMLElement(
                "grid:COLUMNWIDTH"));
        columnWidth.addAttribute("COLUMN", "0");
        columnWidth.setText("20ex");

        columnWidth = (HTMLElement) grid.addMemberElement(new GenericHTMLElement(
                "grid:COLUMNWIDTH"));
        columnWidth.addAttribute("COLUMN", "1");
        columnWidth.setText("8ex");

        columnWidth = (HTMLElement) grid.addMemberElement(new GenericHTMLElement(
                "grid:COLUMNWIDTH"));
        columnWidth.addAttribute("COLUMN", "2");
        columnWidth.setText("70ex");

        // Grid row index for the current transform. It is shared by the three cells and the row
        // height, and it advances only after the ROWHEIGHT element.
        int rowCount = 0;
        for (PlateTransform plateTransform : plateTransforms) {
            HTMLElement nameCell = (HTMLElement) grid.addMemberElement(new GenericHTMLElement("grid:CELL"));
            nameCell.addAttribute("ROW", rowCount + "");
            nameCell.addAttribute("COLUMN", "0");
            nameCell.setText(plateTransform.getName());

            HTMLElement transformIconCell = (HTMLElement) grid.addMemberElement(new GenericHTMLElement("grid:CELL"));
            transformIconCell.addAttribute("ROW", rowCount + "");
            transformIconCell.addAttribute("COLUMN", "1");
            HTMLElement transformIconImage = (HTMLElement) transformIconCell.addMemberElement(new GenericHTMLElement("grid:IMG"));
            // The icon path comes from Images.getImage, using the inherited request and the image
            // value of the transform.
            transformIconImage.addAttribute("SRC", Images.getImage(request, plateTransform.getImage()));
            transformIconImage.addAttribute("CSS", "margin-top:5px;margin-left:5px");

            HTMLElement descCell = (HTMLElement) grid.addMemberElement(new GenericHTMLElement("grid:CELL"));
            descCell.addAttribute("ROW", rowCount + "");
            descCell.addAttribute("COLUMN", "2");
            descCell.setText(plateTransform.getDescription());

            HTMLElement rowHeight = (HTMLElement) grid.addMemberElement(new GenericHTMLElement("grid:ROWHEIGHT"));
            // The post-increment writes the current index and then moves to the next row. With two
            // transforms, the cells and heights use rows 0 and 1, which matches ROWS="2".
            rowHeight.addAttribute("ROW", rowCount++ + "");
            rowHeight.setText("35px");
        }
        HTMLElement requestBarcodesInput = (HTMLElement) form.addMemberElement(new GenericHTMLElement("INPUT"));
        requestBarcodesInput.setName("requestBarcodes");
        requestBarcodesInput.addAttribute("TYPE", "HIDDEN");
        // The request barcodes are joined with commas, so a list B1, B2 becomes "B1,B2" in the
        // hidden field.
        requestBarcodesInput.addAttribute("VALUE", ExtString.join(selectPlateTransformModel.getRequestBarcodes(), ','));


        //Add buttons
        Table buttonTable = (Table) mainTable.addRow().addCell().addMemberElement(new Table("buttonTable"));
        // The cell is right-aligned. Its final true argument and the two null arguments are passed
        // to the Table API as shown.
        HTMLElement selectButton = (HTMLElement) buttonTable.addRow().addCell("buttonCell", null, "right", null, true).addMemberElement(new GenericHTMLElement("BUTTON", "button"));
        selectButton.setText("Select");
        selectButton.setOnclick("dialog.proceed()");
        // getCurrentCell returns the cell that holds Select, so Cancel is placed next to it in the
        // same right-aligned cell.
        HTMLElement cancelButton = (HTMLElement) buttonTable.getCurrentRow().getCurrentCell().addMemberElement(new GenericHTMLElement("BUTTON", "button"));
        cancelButton.setText("Cancel");
        cancelButton.setOnclick("dialog.close()");

        // The FOR and EVENT attributes attach this script to the grid's onmousedblclick event, so
        // a double click runs the same dialog.proceed() as the Select button.
        HTMLElement gridOnDblClick = (HTMLElement) body.addMemberElement(new GenericHTMLElement("SCRIPT"));
        gridOnDblClick.addAttribute("FOR", grid.getId());
        gridOnDblClick.addAttribute("EVENT", "onmousedblclick");
        gridOnDblClick.setText("dialog.proceed()");

    }

    @Override
    protected WindowType getWindowType(MerlinBaseModel model) {
        return WindowType.DIALOG;
    }

    @Override
    protected String getTitle() {
        // This is the title, "Plate Transform". It differs from the window name returned by
        // getWindowName.
        return "Plate Transform";
    }
}
