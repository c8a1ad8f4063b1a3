/*
 * Renders the parentage page for one plate: a gradient banner, a row of plate action buttons, and
 * a grid that lists the parent plates, then the plate itself, then its child plates, joined by
 * dashed connector lines and arrow heads. performRequest casts its model to the
 * PlateParentageModel that getModel builds and reads the parent map, the plate info and the child
 * map from it. Each plate is drawn as a small clickable sub-table by the PlateInfo form of
 * createPlateTable. The String form fills a side that has no plates with a plain, non-clickable
 * message.
 */
package pelbetor.ri.aldi.merlin.servlet;

import pelbetor.ri.aldi.merlin.net.ws.PlateInfo;
import pelbetor.ri.aldi.merlin.servlet.model.MerlinBaseModel;
import pelbetor.ri.aldi.merlin.servlet.model.PlateParentageModel;
import pelbetor.ri.aldi.merlin.servlet.util.Images;
import pelbetor.ri.html.GenericHTMLElement;
import pelbetor.ri.html.HTMLElement;
import pelbetor.ri.html.Image;
import pelbetor.ri.html.Table;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Displays the parent plates, the current plate and the child plates of a plate.
 */
public class PlateParentageWindow extends MerlinBaseWindow{

    public PlateParentageWindow()
    {
    }

    public PlateParentageWindow(HttpServletRequest request, HttpServletResponse response)
    {
        super(request, response);
    }

    /**
     * Returns a new window bound to the given request and response instead of reusing this
     * instance.
     */
    protected MerlinBaseWindow getWindow(HttpServletRequest request, HttpServletResponse response)
    {
        return new PlateParentageWindow(request, response);
    }

    protected String getWindowName()
    {
        return "View Parentage";
    }

    /**
     * performRequest casts the model built here to PlateParentageModel, so the two must stay in
     * step; any other model type would throw ClassCastException there.
     */
    protected MerlinBaseModel getModel(HttpServletRequest request)
    {
        return new PlateParentageModel(request);
    }

    public void performRequest(HTMLElement body, MerlinBaseModel model)
    {
        // This one arrow image instance is attached to the current plate row and to every child
        // row.
        Image arrowHead = new Image("/merlin/img/arrow_head.gif");
        PlateParentageModel plateParentageModel = (PlateParentageModel)model;

        //  ~~~~~~~~~~~~~~~~~~~
        //  Create page layout
        //  ~~~~~~~~~~~~~~~~~~~
        body.addMemberElement(new GenericHTMLElement("P"));
        // The outer layout table is 500 wide and holds three stacked rows: the banner, the buttons
        // and the parentage grid.
        Table mainTable = (Table)body.addMemberElement(new Table("5", null));
        mainTable.addAttribute("WIDTH", "500");
        Table labelTable = (Table)mainTable.addRow()
                .addCell().addMemberElement(new Table(null, "2"));
        labelTable.addAttribute("WIDTH", "100%");
        Table.TableCell iconCell = labelTable.addRow().addCell();
        iconCell.addAttribute("WIDTH", "100%");
        iconCell.addAttribute("NOWRAP", "T");
        // The gradient is a DirectX filter that only Internet Explorer honours; other browsers
        // ignore the style and show a plain cell.
        iconCell.setStyle("filter:progid:DXImageTransform.Microsoft.Gradient(GradientType=1, StartColorStr=\"#BBCCF8\", EndColorStr=\"#FFFFFF\")");
        createBanner(iconCell, Images.PARENTAGE, "Plate Parentage");
        Table topButtonTable = (Table)mainTable.addRow()
                .addCell().addMemberElement(new Table("buttonTable"));

        // Each of the four plate buttons shares the same client handler and starts disabled, and
        // nothing in this method enables them.
        HTMLElement openPlateButton = (HTMLElement)topButtonTable.addRow().
                addCell("buttonCell", null, "left", null, true).addMemberElement(new GenericHTMLElement("BUTTON", "button"));
        openPlateButton.setText("View/Edit Plate");
        openPlateButton.setId("viewPlate_button");
        openPlateButton.setOnclick("merlinwindow.onButtonClick()");
        openPlateButton.addAttribute("DISABLED", "true");

        // getCurrentCell returns the cell added just above, so these buttons sit side by side in
        // that one cell.
        HTMLElement showPlateDetailsButton = (HTMLElement)topButtonTable.getCurrentRow().getCurrentCell().
                addMemberElement(new GenericHTMLElement("BUTTON", "button"));
        showPlateDetailsButton.setText("Show Plate Details");
        showPlateDetailsButton.setId("viewPlateDetails_button");
        showPlateDetailsButton.setOnclick("merlinwindow.onButtonClick()");
        showPlateDetailsButton.addAttribute("DISABLED", "true");

        HTMLElement showParentageButton = (HTMLElement)topButtonTable.getCurrentRow().getCurrentCell().
                addMemberElement(new GenericHTMLElement("BUTTON", "button"));
        showParentageButton.setText("Show Plate Parentage");
        showParentageButton.setId("plateParentage_button");
        showParentageButton.setOnclick("merlinwindow.onButtonClick()");
        showParentageButton.addAttribute("DISABLED", "true");

        HTMLElement transformPlatesButton = (HTMLElement)topButtonTable.getCurrentRow().getCurrentCell().
                addMemberElement(new GenericHTMLElement("BUTTON", "button"));
        transformPlatesButton.setText("Transform Plate(s)");
        transformPlatesButton.setId("transformPlates_button");
        transformPlatesButton.setOnclick("merlinwindow.onButtonClick()");
        transformPlatesButton.addAttribute("DISABLED", "true");

        // The return button is added only when the last plate search for this request has results.
        // It goes into a new cell and, unlike the other buttons, is left enabled.
        if (merlinServerConnection.getLastPlateSearchResults(request).size() > 0) {
            HTMLElement lastSearchButton = (HTMLElement)topButtonTable.getCurrentRow().
                    addCell("buttonCell", null, "left", null, true).addMemberElement(new GenericHTMLElement("BUTTON", "button"));
            lastSearchButton.setText("Return To Last Search Results");
            lastSearchButton.setId("lastSearch_button");
            lastSearchButton.setOnclick("merlinwindow.onButtonClick()");
        }

        // This trailing cell takes the remaining width, which pushes the buttons to the left.
        topButtonTable.getCurrentRow().addCell().addAttribute("WIDTH", "100%");

        Table parentageTable = (Table)mainTable.addRow().addCell(null, null, "TOP")
                .addMemberElement(new Table("parentageTable", "2", null));
        parentageTable.setId("PARENTABLE_TABLE_ID");
        //  Create row of empty cells to define column widths.
        Table.TableRow headerRow = parentageTable.addRow();
        // This row sets the column widths: seven plate columns of 14.28% each (about one seventh,
        // 7 × 14.28 = 99.96%) and two narrow gap columns of width 5. The non-breaking spaces keep
        // these otherwise empty cells from collapsing.
        headerRow.addCell(null, "width:14.28%", null, null, true)
            .setText("&nbsp;");
        headerRow.addCell(null, "width:14.28%", null, null, true)
            .setText("&nbsp;");
        headerRow.addCell(null, "width:14.28%", null, null, true)
            .setText("&nbsp;");
        headerRow.addCell(null, "width:5", null, null, true)
            .setText("&nbsp;");
        headerRow.addCell(null, "width:14.28%", null, null, true)
            .setText("&nbsp;");
        headerRow.addCell(null, "width:14.28%", null, null, true)
            .setText("&nbsp;");
        headerRow.addCell(null, "width:14.28%", null, null, true)
            .setText("&nbsp;");
        headerRow.addCell(null, "width:5", null, null, true)
            .setText("&nbsp;");
        headerRow.addCell(null, "width:14.28%", null, null, true)
            .setText("&nbsp;");
            
        Table.TableRow labelRow = parentageTable.addRow();
        labelRow.addCell("parentageTableHeader", null, "CENTER", null, true, 3)
            .setText("Parent Plate(s)");
        labelRow.addCell("parentageTableHeader");
        labelRow.addCell("parentageTableHeader", null, "CENTER", null, true, 3)
            .setText("Plate");
        labelRow.addCell("parentageTableHeader");
        labelRow.addCell("parentageTableHeader", null, "CENTER", null, true, 3)
            .setText("Child Plate(s)");
        
        //  Create html wrapper drawing the dashed connecting line.
        HTMLElement dottedLineTop = new GenericHTMLElement("DIV");
        // The top border of this DIV draws the horizontal dashed connector. The same instance is
        // handed to the current plate row and to each child row.
        dottedLineTop.setStyle("border-top: 1px dashed #BBCCF8;");

        //  List the Parent plates.
        if ((plateParentageModel.getPlateParents() != null) && (plateParentageModel.getPlateParents().size() > 0)) {
            Table.TableRow parentPlateRow;
            // There is one row per parent, in the key order of the map the model returns.
            for(String parentBarcode : plateParentageModel.getPlateParents().keySet()) {
                // A parent fills only the leading cell and gets no connector cells of its own.
                parentPlateRow = parentageTable.addRow();
                parentPlateRow.addCell("parentageTableCell", 3)
                    .addMemberElement(createPlateTable(
                        plateParentageModel.getPlateParents().get(parentBarcode)));
            }

        //  No Parent plates were provided. Give the user a message to that effect.
        } else{
            // This branch is reached when the parent map is null or empty; a single message row
            // holds the place of the parent list.
            Table.TableRow parentPlateRow = parentageTable.addRow();
            parentPlateRow.addCell("parentageTableCell", 3)
                .addMemberElement(createPlateTable("No Parent Plates"));
        }

        //  Now display the current plate
        Table.TableRow viewPlateRow = parentageTable.addRow();
        // The right border of this first cell forms the vertical part of the connector. The next
        // two cells carry the horizontal dashed line and the arrow head pointing at the plate.
        viewPlateRow.addCell(null, "border-right:1px #BBCCF8 dashed", null, null, true)
            .setText("&nbsp;");
        viewPlateRow.addCell(null, null, null, "MIDDLE", true, 2)
            .addMemberElement(dottedLineTop);
        viewPlateRow.addCell(null, null, null, "MIDDLE", true)
            .addMemberElement(arrowHead);
        // The current plate uses the clickable PlateInfo form, so a null getPlateInfo would throw
        // NullPointerException inside createPlateTable.
        viewPlateRow.addCell("parentageTableCell", 3)
            .addMemberElement(createPlateTable(plateParentageModel.getPlateInfo()));

        //  List the Child plates
        if ((plateParentageModel.getPlateChildren() != null) && (plateParentageModel.getPlateChildren().size() > 0)) {
            Table.TableRow childPlateRow;
            for(String childBarcode : plateParentageModel.getPlateChildren().keySet()) {
                childPlateRow = parentageTable.addRow();
                // Four empty leading cells shift the child connector and plate to the right of the
                // current plate's connector, so children appear one level further in.
                childPlateRow.addCell();
                childPlateRow.addCell();
                childPlateRow.addCell();
                childPlateRow.addCell();
                childPlateRow.addCell(null, "border-right:1px #BBCCF8 dashed", null, null, true)
                    .setText("&nbsp;");
                childPlateRow.addCell(null, null, null, "MIDDLE", true, 2)
                    .addMemberElement(dottedLineTop);
                childPlateRow.addCell(null, null, null, "MIDDLE", true)
                    .addMemberElement(arrowHead);
                childPlateRow.addCell("parentageTableCell", 3)
                    .addMemberElement(createPlateTable(
                        plateParentageModel.getPlateChildren().get(childBarcode)));
           }

        //  No child plates were provided, give the user a message to that effect.
        } else {
            // This row keeps the same layout as a child row, with a message in place of a plate,
            // so an empty child side keeps its shape.
            Table.TableRow childPlateRow = parentageTable.addRow();
            childPlateRow.addCell();
            childPlateRow.addCell();
            childPlateRow.addCell();
            childPlateRow.addCell();
            childPlateRow.addCell(null, "border-right:1px #BBCCF8 dotted", null, null, true)
                .setText("&nbsp;");
            childPlateRow.addCell(null, null, null, "MIDDLE", true, 2)
                .addMemberElement(dottedLineTop);
            childPlateRow.addCell(null, null, null, "MIDDLE", true)
                .addMemberElement(arrowHead);
            childPlateRow.addCell("parentageTableCell", 3)
                .addMemberElement(createPlateTable("No Child Plates"));
        }        
    }
    
    
    // ~~~~~~~~~~~~
    //  Plate barcode, site and layout name
    // ~~~~~~~~~~~~
    protected Table createPlateTable(PlateInfo plateInfo)
    {
        // Only this form of createPlateTable gets click and double-click handlers, so plate tables
        // can be selected while message tables cannot.
        Table plateInfoTable = new Table("parentageSubTable", "2", "0");
        plateInfoTable.addAttribute("WIDTH", "100%");
        plateInfoTable.setOnclick("merlinwindow.selectParentageRow()");
        plateInfoTable.addAttribute("ondblclick", "merlinwindow.setParentageBarcode()");
        //  Add barcode to plate detail table
        Table.TableRow row = plateInfoTable.addRow();
        row.addCell("parentageSubTableCell", "width:15ex", null, null, true)
                .setText(plateInfo.getBarcode());
        // Returning false from onselectstart stops the browser from selecting the cell text on
        // click or double-click, so those gestures act on the row instead.
        row.getCurrentCell().addAttribute("onselectstart", "return false");
        //  Add site to plate detail table
        row.addCell("parentageSubTableCell", "width:15ex", "LEFT", null, true)
                .setText(plateInfo.getSite());
        row.getCurrentCell().addAttribute("onselectstart", "return false");
        //  Add layout name
        row.addCell("parentageSubTableCell", true)
                .setText(plateInfo.getLayoutName());
        row.getCurrentCell().addAttribute("onselectstart", "return false");
        return plateInfoTable;
    }
    //  ~~~~~~~~~~~~
    //  Plate message
    //  ~~~~~~~~~~~~
    protected Table createPlateTable(String plateInfoMessage)
    {
        Table plateInfoTable = new Table("parentageSubTable", "2", "0");
        // cursor:auto resets the pointer, which suits a message table that has no click handlers.
        plateInfoTable.setStyle("cursor:auto");
        plateInfoTable.addAttribute("WIDTH", "100%");
        //  Add message to table
        Table.TableRow row = plateInfoTable.addRow();
        row.addCell("parentageSubTableCell", true)
            .setText(plateInfoMessage);
        return plateInfoTable;

    }
    
    /**
     * Every request to this window reports the BASIC type, whatever the model holds.
     */
    protected WindowType getWindowType(MerlinBaseModel model)
    {
        return WindowType.BASIC;
    }
}
