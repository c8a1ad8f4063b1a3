/*
 * Builds the HTML page for viewing, registering or editing one plate, appending everything to the
 * body element it is given. getModel picks a plain or serial-dilution model from the request.
 * performRequest then emits the plate's XML data island, an optional serial-dilution XML island, a
 * button bar, the plate information table, a tab strip with one grid page per tab, two
 * hidden-input forms and script bindings. createGridTab builds each grid page and appends that
 * grid's event scripts to the body, so the grid ids built from GridType must match across the
 * grids, their linked-grid entries and those scripts. Whether the plate is registered and editable
 * decides which buttons are enabled and which solvent tab appears.
 */
package pelbetor.ri.aldi.merlin.servlet;

import pelbetor.ri.aldi.merlin.net.ws.PlateLayout;
import pelbetor.ri.aldi.merlin.net.ws.PlateMap;
import pelbetor.ri.aldi.merlin.net.ws.PlateWellContents;
import pelbetor.ri.aldi.merlin.net.ws.SerialPlateLayout;
import pelbetor.ri.aldi.merlin.net.ws.Solvent;
import pelbetor.ri.aldi.merlin.servlet.model.EditPlateModel;
import pelbetor.ri.aldi.merlin.servlet.model.MerlinBaseModel;
import pelbetor.ri.aldi.merlin.servlet.model.PlateDetails;
import pelbetor.ri.aldi.merlin.servlet.model.SerialDilutionEditPlateModel;
import pelbetor.ri.aldi.merlin.servlet.util.Images;
import pelbetor.ri.html.GenericHTMLElement;
import pelbetor.ri.html.HTMLElement;
import pelbetor.ri.html.Table;
import pelbetor.ri.xml.XMLElement;

import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class EditPlateWindow extends MerlinBaseWindow {

    /**
     * Kinds of grid shown as tabs. toString supplies both the visible tab label and the prefix of
     * each grid's element id, so changing a display string also changes ids such as "Solvent
     * Volume_grid" that other grids link to.
     */
    public static enum GridType {
        Compounds, Volume, Concentration, SolventVolume, SolventConcentration;

        /**
         * Only the two solvent constants get a spaced display name; the rest fall back to the
         * constant name, so Compounds stays "Compounds".
         */
        public String toString() {
            if (this == SolventVolume) {
                return "Solvent Volume";
            } else if (this == SolventConcentration) {
                return "Solvent Concentration";
            } else {
                return super.toString();
            }
        }
    }

    /**
     * Creates a window with no request or response; the two-argument constructor instead passes
     * both to the base window.
     */
    public EditPlateWindow() {
    }

    public EditPlateWindow(HttpServletRequest req, HttpServletResponse resp) {
        super(req, resp);
    }

    /**
     * Returns a new window bound to the given request and response on each call.
     */
    protected MerlinBaseWindow getWindow(HttpServletRequest req, HttpServletResponse resp) {
        return new EditPlateWindow(req, resp);
    }

    /**
     * The serialdilution parameter only has to be present: any non-null value, even an empty one,
     * switches to the serial-dilution model, which wraps the plain model already built from the
     * same request.
     */
    protected MerlinBaseModel getModel(HttpServletRequest req) {
        EditPlateModel model = new EditPlateModel(req);
        if (model.getParameter("serialdilution") != null) {
            return new SerialDilutionEditPlateModel(model);
        }
        return model;
    }

    @SuppressWarnings("deprecation")
    public void performRequest(HTMLElement body, MerlinBaseModel model) {
        // getModel returns either an EditPlateModel or a SerialDilutionEditPlateModel, and this
        // cast relies on the second also being an EditPlateModel.
        EditPlateModel plateModel = (EditPlateModel) model;

        body.addMemberElement(new GenericHTMLElement("P"));

        // The data-island builder takes a list, so the single plate is wrapped as a one-element
        // list.
        PlateDetails[] plates = {plateModel.getPlateDetails()};
        List<PlateDetails> plateDetailsList = Arrays.asList(plates);
        body.addMemberElement(new PlateInfoTable().createPlateXMLDataIsland(plateDetailsList));

        // Create the serial dilution xml island if necessary
        if (plateModel instanceof SerialDilutionEditPlateModel) {
            SerialDilutionEditPlateModel serialDilutionEditPlateModel = (SerialDilutionEditPlateModel) plateModel;

            // The serial-dilution settings go into an XML island with id SERIALDILUTIONINFO_XML,
            // shaped as a SERIALDILUTIONINFO element holding one SERIALDILUTION element whose
            // attributes carry each setting converted to a string.
            HTMLElement serialDilutionInfoXMLIsland = (HTMLElement) body.addMemberElement(new GenericHTMLElement("XML"));
            serialDilutionInfoXMLIsland.setId("SERIALDILUTIONINFO_XML");

            XMLElement serialDilutionInfoXML = serialDilutionInfoXMLIsland.addMemberElement(new GenericHTMLElement("SERIALDILUTIONINFO")).addMemberElement(new GenericHTMLElement("SERIALDILUTION"));
            serialDilutionInfoXML.addAttribute("transferVolume", serialDilutionEditPlateModel.getTransferVolume() + "");
            serialDilutionInfoXML.addAttribute("solventVolume", serialDilutionEditPlateModel.getSolventVolume() + "");
            serialDilutionInfoXML.addAttribute("numberDilutions", serialDilutionEditPlateModel.getNumberDilutions() + "");
            serialDilutionInfoXML.addAttribute("solventConcentration", serialDilutionEditPlateModel.getSolventConcentration() + "");
            serialDilutionInfoXML.addAttribute("residualVolWaste", serialDilutionEditPlateModel.isResidualVolumeWaste() + "");
            // The water solvent is looked up by name on the server connection each time the page
            // renders, and only its ID is written out, as the waterID attribute.
            Solvent water = merlinServerConnection.getSolventByName("water");
            serialDilutionInfoXML.addAttribute("waterID", water.getSolventID() + "");

            // The serial model is expected to carry a SerialPlateLayout. Any other layout type
            // fails the model's cast with a ClassCastException.
            SerialPlateLayout serialPlateLayout = serialDilutionEditPlateModel.getPlateLayout();

            // One CONTROLCOLUMN child is written per control column, using the values exactly as
            // the layout returns them; the grids below subtract one from control columns, but this
            // island does no such shift. A null array writes no children.
            if (serialPlateLayout.getControlColumns() != null) {
                for (int control : serialPlateLayout.getControlColumns()) {
                    serialDilutionInfoXML.addMemberElement(new GenericHTMLElement("CONTROLCOLUMN")).setText(control + "");
                }
            }

        }

        //First Row
        Table mainTable = (Table) body.addMemberElement(new Table("5", null));

        // The main table is a single column of rows: banner, button bar, plate information, then
        // the tab strip; the order of the addRow calls fixes this vertical order.
        Table labelTable = (Table) mainTable.addRow().addCell().addMemberElement(new Table("2", null));
        labelTable.addAttribute("WIDTH", "100%");

        createBanner(labelTable.addRow(), Images.EXCEL_LIKE, "Enter plate information");

        // Second Row
        Table topButtonTable = (Table) mainTable.addRow().addCell().addMemberElement(new Table("buttonTable"));
        // Registered plates get an update button and unregistered ones a register button; both use
        // the same onclick call and differ only in id and text. The button is disabled only when a
        // registered plate is not editable, so an unregistered plate can always be registered.
        HTMLElement registerButton = (HTMLElement) topButtonTable.addRow().addCell("buttonCell", null, "left", null, true).addMemberElement(new GenericHTMLElement("BUTTON", "button"));
        if (plateModel.getPlateDetails().isRegistered()) {
            registerButton.setText("Update Plate");
            registerButton.setId("updatePlate_button");
        } else {
            registerButton.setText("Register Plate");
            registerButton.setId("registerPlate_button");
        }
        registerButton.setOnclick("merlinwindow.onButtonClick()");
        if (plateModel.getPlateDetails().isRegistered() && !plateModel.getPlateDetails().isEditable()) {
            registerButton.addAttribute("DISABLED", "true");
        }

        // getCurrentCell puts this button in the same cell as the register button rather than
        // opening a new cell.
        HTMLElement showParentageButton = (HTMLElement) topButtonTable.getCurrentRow().getCurrentCell().addMemberElement(new GenericHTMLElement("BUTTON", "button"));
        showParentageButton.setText("Show Plate Parentage");
        showParentageButton.setId("plateParentage_button");
        showParentageButton.setOnclick("merlinwindow.onButtonClick()");
        // Parentage and details both need a registered plate, so these two buttons stay disabled
        // until the plate is registered.
        if (!plateModel.getPlateDetails().isRegistered()) {
            showParentageButton.addAttribute("DISABLED", "true");
        }

        HTMLElement showPlateDetailsButton = (HTMLElement) topButtonTable.getCurrentRow().getCurrentCell().addMemberElement(new GenericHTMLElement("BUTTON", "button"));
        showPlateDetailsButton.setText("Show Plate Details");
        showPlateDetailsButton.setId("viewPlateDetails_button");
        showPlateDetailsButton.setOnclick("merlinwindow.onButtonClick()");
        if (!plateModel.getPlateDetails().isRegistered()) {
            showPlateDetailsButton.addAttribute("DISABLED", "true");
        }

        // The last-search button appears only when the stored plate search results for this
        // request are non-empty. Each optional button opens its own cell in the same row.
        int numberLastSearch = merlinServerConnection.getLastPlateSearchResults(request).size();
        if (numberLastSearch > 0) {
            HTMLElement lastSearchButton = (HTMLElement) topButtonTable.getCurrentRow().addCell("buttonCell", null, "left", null, true)
                    .addMemberElement(new GenericHTMLElement("BUTTON", "button"));
            lastSearchButton.setText("Return To Last Search Results");
            lastSearchButton.setId("lastSearch_button");
            lastSearchButton.setOnclick("merlinwindow.onButtonClick()");
        }

        // Calculate Dilutions appears only for the serial-dilution model, under the same condition
        // that produced the serial XML island above.
        if (plateModel instanceof SerialDilutionEditPlateModel) {
            HTMLElement calculateDilutionsButton = (HTMLElement) topButtonTable.getCurrentRow().addCell("buttonCell", null, "left", null, true)
                    .addMemberElement(new GenericHTMLElement("BUTTON", "button"));
            calculateDilutionsButton.setText("Calculate Dilutions");
            calculateDilutionsButton.setId("calculateDilutions_button");
            calculateDilutionsButton.setOnclick("merlinwindow.onButtonClick()");
        }

        // A final empty cell set to 100% width takes up the spare width of the row, which keeps
        // the buttons packed to the left.
        topButtonTable.getCurrentRow().addCell().addAttribute("WIDTH", "100%");

        // Third Row
        mainTable.addRow().addCell().addMemberElement(new PlateInfoTable().createTable(plateModel.getPlateDetails()));

// START -- TAB STRIP AND TABS

        //Create Tab Strip
        HTMLElement tabStripDiv = (HTMLElement) mainTable.addRow().addCell().addMemberElement(new GenericHTMLElement("DIV"));
        tabStripDiv.setStyle("padding:5px");
        tabStripDiv.setClassName("selectionGridBorder");

        // The tab strip and the multipage refer to each other by id, through targetID here and
        // TABSTRIP on the multipage, and both start at index 0.
        HTMLElement tabStripElement = (HTMLElement) tabStripDiv.addMemberElement(new GenericHTMLElement("ts:TabStrip"));
        tabStripElement.setId("contentTabStrip");
        tabStripElement.addAttribute("selectedIndex", "0");
        tabStripElement.addAttribute("targetID", "contentMultiPage");
        tabStripElement.addAttribute("tabDefaultStyle", "font:normal 10px tahoma;border:solid 1px black;background-color:white;padding-top:3px;padding-bottom:3px;padding-left:5px;padding-right:5px;");
        tabStripElement.addAttribute("tabHoverStyle", "color:red;");
        tabStripElement.addAttribute("tabSelectedStyle", "font:bold 10px tahoma;border:solid 1px black;border-bottom:none;border-top:solid 2px orange;background:white;padding-left:5px;padding-right:5px;");
        tabStripElement.addAttribute("sepDefaultStyle", "border-bottom:solid 1px #000000;");
        tabStripElement.addAttribute("style", "font-weight:bold");

        //Create MultiPage
        HTMLElement multiPageElement = (HTMLElement) tabStripDiv.addMemberElement(new GenericHTMLElement("mp:MultiPage"));
        multiPageElement.setId("contentMultiPage");
        multiPageElement.addAttribute("TABSTRIP", tabStripElement.getId());
        multiPageElement.addAttribute("selectedIndex", "0");
        multiPageElement.addAttribute("style", "border:solid 1px #000000;border-top:none;padding:5px;height:100%;width:100%");

        HTMLElement tabElement, pageViewElement;

        // Each tab is added together with its page view, so tab n selects page view n; adding one
        // without the other would shift every later pairing. The Volume tab is labelled "Total
        // Volume" rather than its enum display string, while its grid id still uses "Volume".
        tabElement = (HTMLElement) tabStripElement.addMemberElement(new GenericHTMLElement("ts:Tab"));
        pageViewElement = (HTMLElement) multiPageElement.addMemberElement(new GenericHTMLElement("mp:PageView"));
        createGridTab(body, pageViewElement, GridType.Compounds, plateModel);
        tabElement.addAttribute("Text", GridType.Compounds + "");

        tabElement = (HTMLElement) tabStripElement.addMemberElement(new GenericHTMLElement("ts:Tab"));
        pageViewElement = (HTMLElement) multiPageElement.addMemberElement(new GenericHTMLElement("mp:PageView"));
        createGridTab(body, pageViewElement, GridType.Volume, plateModel);
        tabElement.addAttribute("Text", "Total Volume");

        tabElement = (HTMLElement) tabStripElement.addMemberElement(new GenericHTMLElement("ts:Tab"));
        pageViewElement = (HTMLElement) multiPageElement.addMemberElement(new GenericHTMLElement("mp:PageView"));
        createGridTab(body, pageViewElement, GridType.Concentration, plateModel);
        tabElement.addAttribute("Text", GridType.Concentration + "");

        // Exactly one solvent tab is shown, giving four tabs in all: solvent volume for registered
        // plates, solvent percentage concentration for plates not yet registered.
        if (plateModel.getPlateDetails().isRegistered()) {
            tabElement = (HTMLElement) tabStripElement.addMemberElement(new GenericHTMLElement("ts:Tab"));
            pageViewElement = (HTMLElement) multiPageElement.addMemberElement(new GenericHTMLElement("mp:PageView"));
            createGridTab(body, pageViewElement, GridType.SolventVolume, plateModel);
            tabElement.addAttribute("Text", GridType.SolventVolume + "");
        } else {
            tabElement = (HTMLElement) tabStripElement.addMemberElement(new GenericHTMLElement("ts:Tab"));
            pageViewElement = (HTMLElement) multiPageElement.addMemberElement(new GenericHTMLElement("mp:PageView"));
            createGridTab(body, pageViewElement, GridType.SolventConcentration, plateModel);
            tabElement.addAttribute("Text", GridType.SolventConcentration + "");
        }

        //Add an end tab
        HTMLElement endTabElement = (HTMLElement) tabStripElement.addMemberElement(new GenericHTMLElement("ts:TabSeparator"));
        endTabElement.addAttribute("defaultStyle", "background-color:#CFCFCF;width:100%;");

// END -- TAB STRIP AND TABS

        // Create register form
        HTMLElement registerForm = (HTMLElement) body.addMemberElement(new GenericHTMLElement("FORM"));
        registerForm.setId("registerFormID");
        registerForm.addAttribute("METHOD", "POST");
        registerForm.addAttribute("ACTION", request.getContextPath() + "/registerplates.go");
        HTMLElement registerXMLInput = (HTMLElement) registerForm.addMemberElement(new GenericHTMLElement("INPUT"));
        registerXMLInput.setName("registerXML");
        registerXMLInput.addAttribute("TYPE", "HIDDEN");
        registerXMLInput.addAttribute("VALUE", "");

        // Create export form
        HTMLElement exportForm = (HTMLElement) body.addMemberElement(new GenericHTMLElement("FORM"));
        exportForm.setId("exportFormID");
        exportForm.addAttribute("METHOD", "POST");
        exportForm.addAttribute("ACTION", request.getContextPath() + "/exportplates.go");
        HTMLElement plateXMLInput = (HTMLElement) exportForm.addMemberElement(new GenericHTMLElement("INPUT"));
        plateXMLInput.setName("plateXML");
        plateXMLInput.addAttribute("TYPE", "HIDDEN");
        plateXMLInput.addAttribute("VALUE", "");
        HTMLElement exportDestinationInput = (HTMLElement) exportForm.addMemberElement(new GenericHTMLElement("INPUT"));
        exportDestinationInput.setName("EXPORT_DESTINATION");
        exportDestinationInput.addAttribute("TYPE", "HIDDEN");
        exportDestinationInput.addAttribute("VALUE", "");

        // The grid event scripts added by createGridTab and the menu script below call methods on
        // merlinGrid; this tag loads MerlinGridJS.js from under the context path.
        HTMLElement merlinGridJSScript = (HTMLElement) body.addMemberElement(new GenericHTMLElement("SCRIPT"));
        merlinGridJSScript.addAttribute("SRC", request.getContextPath() + "/scripts/MerlinGridJS.js");

        // Binds the onmenuitemclick event of the inherited merlinMenu, found by its id, to the
        // grid menu handler.
        HTMLElement onMenuClickMenuScript = (HTMLElement) body.addMemberElement(new GenericHTMLElement("SCRIPT"));
        onMenuClickMenuScript.addAttribute("FOR", merlinMenu.getId());
        onMenuClickMenuScript.addAttribute("EVENT", "onmenuitemclick");
        onMenuClickMenuScript.setText("merlinGrid.onMerlinGridMenuClick()");
    }

    /**
     * This page always uses the basic window type, whatever the model.
     */
    protected WindowType getWindowType(MerlinBaseModel model) {
        return WindowType.BASIC;
    }

    /**
     * Fixed window name for this page.
     */
    protected String getWindowName() {
        return "View Edit Plate Table";
    }

    /**
     * Builds one grid page inside the given page view and returns its wrapping DIV; the callers in
     * performRequest ignore the return value. The event scripts go to body rather than to the page
     * view, so each call adds four more script elements to the page.
     */
    private HTMLElement createGridTab(HTMLElement body, HTMLElement pageViewElement, GridType gridType, EditPlateModel plateModel) {
        // Sizing constants used only in the grid height calculation further down: each row counts
        // as 3ex, each ex as 6px, and the pixel height is then divided by browserZoom.
        int cellHeightInEx = 3;
        int cellHeightInPx = 6;
        double browserZoom = .75;
        int gridHeightPadding = 50; //the default amount of space to leave below grid
        int adjustedGridHeightPadding = 10; //the adjusted amount of space to leave below grid
        int fixedPageElementsPixelHeight = 470;

        // The plate type's Y positions become grid rows and its X positions become grid columns.
        int gridRows = plateModel.getPlateDetails().getPlateType().getGridYPositions();
        int gridCols = plateModel.getPlateDetails().getPlateType().getGridXPositions();

        HTMLElement pageDiv = (HTMLElement) pageViewElement.addMemberElement(new GenericHTMLElement("DIV"));
        pageDiv.setStyle("background-color:transparent");

        Table gridTable = (Table) pageDiv.addMemberElement(new Table("0", null));

        //Add column labels
        Table.TableRow columnLabelRow = gridTable.addRow();
        // This empty first cell sits above the row-label column, so the column-label image lines
        // up over the grid.
        columnLabelRow.addCell();
        HTMLElement columnLabel = (HTMLElement) columnLabelRow.addCell(null, "center", null).addMemberElement(new GenericHTMLElement("IMG"));
        columnLabel.addAttribute("SRC", Images.getImage(request, Images.COLUMN_LABEL));
        columnLabelRow.getCurrentCell().setStyle("padding:5px"); //Keep consistent with the other gridrows...

        Table.TableRow gridRow = gridTable.addRow();

        //Add the row labels
        Table.TableCell rowLabelCell = gridRow.addCell(null, null, "TOP");
        // The row-label cell is top-aligned; its padding is set near the end of this method, once
        // the grid height is known.
        HTMLElement rowLabel = (HTMLElement) rowLabelCell.addMemberElement(new GenericHTMLElement("IMG"));
        rowLabel.addAttribute("SRC", Images.getImage(request, Images.ROW_LABEL));

        HTMLElement grid = (HTMLElement) gridRow.addCell().addMemberElement(new GenericHTMLElement("grid:GRID"));
        // The id comes from GridType.toString, so the two solvent grids get ids containing a
        // space.
        grid.addAttribute("ID", gridType + "_grid");
        grid.addAttribute("CLASS", "grid");
        // Each grid is editable exactly when the plate details say the plate is editable.
        grid.addAttribute("EDITABLE", plateModel.getPlateDetails().isEditable() + "");
        grid.addAttribute("ROWSELECTIONS", "false");
        grid.addAttribute("ROWS", gridRows + "");
        grid.addAttribute("COLS", gridCols + "");
        grid.addAttribute("COLUMNLABELFORMAT", "1");
        grid.addAttribute("ROWLABELFORMAT", "A");
        grid.addAttribute("ROWHEIGHT", "20px");

        //Set the control columns
        PlateLayout plateLayout = plateModel.getPlateDetails().getPlateLayout();
        // Grid columns are zero-based, so the serial branch starts at index 1; with 12 columns,
        // columns 1 to 11 become read-only and only column 0 stays editable.
        if (plateLayout != null && plateLayout instanceof SerialPlateLayout) {
            //serial dilution layouts: every column after the first is read-only
            for (int i = 1; i < gridCols; i++) {
                HTMLElement colReadOnlyElement = (HTMLElement) grid.addMemberElement(new GenericHTMLElement("grid:COLUMNREADONLY"));
                colReadOnlyElement.addAttribute("column", i + "");
            }
        } else if (plateLayout != null) {
            // Control columns are one-based in the layout and zero-based in the grid, so control
            // column 1 marks grid column 0.
            for (int controlColumn : plateLayout.getControlColumns()) {
                HTMLElement colReadOnlyElement = (HTMLElement) grid.addMemberElement(new GenericHTMLElement("grid:COLUMNREADONLY"));
                colReadOnlyElement.addAttribute("column", (controlColumn - 1) + "");
            }
        }

        // The Compounds grid holds general text; every other grid type is typed as double.
        switch (gridType) {
        case Compounds:
            grid.addAttribute("GRIDFIELDCATEGORY", "general");
            break;
        case Concentration:
            grid.addAttribute("GRIDFIELDCATEGORY", "double");
            break;
        case Volume:
            grid.addAttribute("GRIDFIELDCATEGORY", "double");
            break;
        case SolventVolume:
            grid.addAttribute("GRIDFIELDCATEGORY", "double");
            break;
        case SolventConcentration:
            grid.addAttribute("GRIDFIELDCATEGORY", "double");
            break;
        default:
        }

        // Each grid gets an active LINKEDGRID entry for each of the other four GridType values,
        // whether or not that type's tab is rendered on this page.
        for (GridType type : GridType.values()) {
            if (!type.equals(gridType)) {
                HTMLElement linkedGrid = (HTMLElement) grid.addMemberElement(new GenericHTMLElement("grid:LINKEDGRID"));
                linkedGrid.addAttribute("grid_id", type + "_grid");
                linkedGrid.addAttribute("link_type", "active");
            }
        }

        grid.addAttribute("GRIDWIDTH", "full");
        // With 8 rows: (8 + 1) × 3 = 27ex, and 27 × 6 / 0.75 = 216px.
        double heightByRowsInEx = (gridRows + 1) * cellHeightInEx;
        double heightByRowsInPx = heightByRowsInEx * cellHeightInPx / browserZoom;
        double screenHeight = plateModel.getScreenHeight();
        // A zero screen height takes the first branch: 10 + 50 + 216 = 276px for 8 rows. Otherwise
        // the height is capped by the screen space left after the fixed 470px, so a screen of 900
        // gives 10 + min(216, 430) = 226 and a screen of 600 gives 10 + min(216, 130) = 140. The
        // int casts drop fractions before the padding is added.
        screenHeight = adjustedGridHeightPadding + (screenHeight == 0 ? gridHeightPadding + (int) heightByRowsInPx : (int) Math.min(heightByRowsInPx, screenHeight - fixedPageElementsPixelHeight));
        grid.addAttribute("GRIDHEIGHT", screenHeight + "px"); //keep consistent with rowLabel Padding
        // The row-label image is pushed down by half of (height − 17), truncated, so a 276px grid
        // gives (276 − 17) / 2 = 129.5, written as 129px.
        rowLabelCell.setStyle("padding-top:" + ((int) ((screenHeight - 17) / 2)) + "px;padding-right:5px");

        // A plate with no map gets an empty grid. Otherwise only non-empty wells produce CELL
        // entries, with one-based well rows and columns shifted to zero-based, so well (1, 1)
        // becomes ROW 0, COLUMN 0.
        if (plateModel.getPlateDetails().getPlateMap() != null) {
            PlateMap plateMap = plateModel.getPlateDetails().getPlateMap();
            PlateWellContents[] wellContents = plateMap.getNonEmptyWells();

            for (PlateWellContents wellContent : wellContents) {
                HTMLElement cellValue = (HTMLElement) grid.addMemberElement(new GenericHTMLElement("grid:CELL"));
                cellValue.addAttribute("ROW", (wellContent.getRow() - 1) + "");
                cellValue.addAttribute("COLUMN", (wellContent.getCol() - 1) + "");
                // The same well shows different text on each grid: the compound name on Compounds,
                // and on the others a number the model derives from the well, turned into text by
                // string concatenation.
                switch (gridType) {
                case Compounds:
                    cellValue.setText(wellContent.getPelbetorName());
                    break;
                case Concentration:
                    cellValue.setText(plateModel.getWellConcentration(wellContent) + "");
                    break;
                case Volume:
                    cellValue.setText(plateModel.getWellVolume(wellContent) + "");
                    break;
                case SolventVolume:
                    cellValue.setText(plateModel.getWellSolventVolume(wellContent) + "");
                    break;
                case SolventConcentration:
                    cellValue.setText(plateModel.getWellSolventPercentageConcentration(wellContent) + "");
                    break;
                default:
                }
            }
        }

        //Create buffer row
        gridTable.addRow().addCell().setText("&nbsp;");

        //Create the units row
        switch (gridType) {
        // Concentration is shown in mM, both volume grids in microlitres (the &#xb5; entity
        // renders µ), and the solvent concentration grid in percent.
        case Concentration:
            gridTable.getCurrentRow().addCell("input", "center", null).setText("Concentration Units: mM");
            break;
        case Volume:
            gridTable.getCurrentRow().addCell("input", "center", null).setText("Volume Units: &#xb5;L");
            break;
        case SolventVolume:
            gridTable.getCurrentRow().addCell("input", "center", null).setText("Volume Units: &#xb5;L");
            break;
        case SolventConcentration:
            gridTable.getCurrentRow().addCell("input", "center", null).setText("Volume Units: Percentage (%)");
            break;
        default: //Compounds fall down to no units line
        }

        //Create the event scripts
        HTMLElement onMerlinGridCellChangedScript = (HTMLElement) body.addMemberElement(new GenericHTMLElement("SCRIPT"));
        onMerlinGridCellChangedScript.addAttribute("FOR", grid.getId());
        onMerlinGridCellChangedScript.addAttribute("EVENT", "oncellchanged");
        onMerlinGridCellChangedScript.setText("merlinGrid.onMerlinGridCellChanged()");

        HTMLElement onGridMouseOverScript = (HTMLElement) body.addMemberElement(new GenericHTMLElement("SCRIPT"));
        onGridMouseOverScript.addAttribute("FOR", grid.getId());
        onGridMouseOverScript.addAttribute("EVENT", "onmouseover");
        onGridMouseOverScript.setText("merlinGrid.onMerlinGridMouseOver()");

        HTMLElement onGridMouseOutScript = (HTMLElement) body.addMemberElement(new GenericHTMLElement("SCRIPT"));
        onGridMouseOutScript.addAttribute("FOR", grid.getId());
        onGridMouseOutScript.addAttribute("EVENT", "onmouseout");
        onGridMouseOutScript.setText("merlinGrid.onMerlinGridMouseOut()");

        HTMLElement onGridContextMenuScript = (HTMLElement) body.addMemberElement(new GenericHTMLElement("SCRIPT"));
        onGridContextMenuScript.addAttribute("FOR", grid.getId());
        onGridContextMenuScript.addAttribute("EVENT", "oncontextmenu");
        onGridContextMenuScript.setText("merlinGrid.onMerlinGridContextMenu()");

        // Returns the page DIV that wraps this grid's table.
        return pageDiv;
    }

}
