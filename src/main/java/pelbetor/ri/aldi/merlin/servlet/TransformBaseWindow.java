/*
 * Builds the shared page for the plate transform windows. performRequest writes an XML island
 * holding the solvent, plate type and plate layout ids, then a one-column main table with a
 * banner, a button row, a solvent and plate type panel, the grid from the subclass, an optional
 * quadrant row and a hidden results panel. After the table it adds a POST form with an empty
 * hidden transformXML input, and finally the script tags that bind grid and menu events.
 * Subclasses supply only createTransformGrid, and getWindowName decides which banner and which
 * extra buttons appear.
 */
package pelbetor.ri.aldi.merlin.servlet;

import pelbetor.ri.aldi.merlin.servlet.model.MerlinBaseModel;
import pelbetor.ri.aldi.merlin.servlet.model.TransformBaseModel;
import pelbetor.ri.aldi.merlin.servlet.util.Images;
import pelbetor.ri.html.GenericHTMLElement;
import pelbetor.ri.html.HTMLElement;
import pelbetor.ri.html.Table;
import pelbetor.ri.xml.GenericElement;
import pelbetor.ri.xml.XMLElement;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class TransformBaseWindow extends MerlinBaseWindow {

  public TransformBaseWindow() { super(); }

  public TransformBaseWindow(HttpServletRequest request, HttpServletResponse response) {
    super(request, response);
  }

  /**
   * Every transform window reports WindowType.BASIC unless a subclass overrides this.
   */
  @Override
  protected WindowType getWindowType(MerlinBaseModel merlinBaseModel) { return WindowType.BASIC; }



  //------------------
  protected abstract void createTransformGrid(HTMLElement element, final TransformBaseModel transformBaseModel);


  //--------------
  @Override
  protected void performRequest(HTMLElement body, MerlinBaseModel model) {
    // The cast throws ClassCastException for any other model type, so each subclass's model must
    // be a TransformBaseModel.
    final TransformBaseModel transformationBaseModel = (TransformBaseModel) model;

    // start xml island...
    final HTMLElement transformXMLIsland = (HTMLElement) body.addMemberElement(new GenericHTMLElement("XML"));
      transformXMLIsland.setId("TRANSFORM_XML");
      // add a transformation element
      XMLElement transformationXML = transformXMLIsland.addMemberElement(new GenericHTMLElement("TRANSFORMATION"));
      // Concatenating with an empty string turns the boolean into "true" or "false".
      transformationXML.addAttribute("ISSOLVENTWATER", transformationBaseModel.isSolventWater() + "");
      // add solvent if it exists
      if (!Double.isNaN(transformationBaseModel.getSolventID().doubleValue())) {
         // The ids are Number objects, and NaN marks an id that is not set, so its element is left
         // out; otherwise intValue truncates, e.g. 12.0 is written as "12".
         transformationXML.addMemberElement(new GenericElement("SOLVENT", transformationBaseModel.getSolventID().intValue() + ""));
      }
      // add plate type if it exists
      if (!Double.isNaN(transformationBaseModel.getPlateTypeID().doubleValue())) {
         transformationXML.addMemberElement(new GenericElement("PLATETYPE", transformationBaseModel.getPlateTypeID().intValue() + ""));
      }
      // add plate layout (as applicable)
      if (!Double.isNaN(transformationBaseModel.getPlateLayoutID().doubleValue())) {
         transformationXML.addMemberElement(new GenericElement("PLATELAYOUT", transformationBaseModel.getPlateLayoutID()
               .intValue() + ""));
      }
    //end
    
    body.addMemberElement(new GenericHTMLElement("P"));

    //the table will be divided into sections, vertically
    //    1. The Transform Banner
    //    2. The Buttons
    //    3. The Transformation Information
    //    4. The Transformation Grid
    //    5. For Compression and Decompression only we have the quadrant banner.
    //    6. transform results messages.
    final Table mainTable = (Table) body.addMemberElement(new Table("5", null));
      //
      //    1. The Transform Banner
      //    consists of a nested table holding the icon cell.
      Table labelTable = (Table) mainTable.addRow().addCell().addMemberElement(new Table("2", null));
        labelTable.addAttribute("WIDTH", "100%");
        Table.TableCell iconCell = labelTable.addRow().addCell();
        iconCell.addAttribute("WIDTH", "100%");
        iconCell.addAttribute("NOWRAP", "T");
        // This gradient is an Internet Explorer-only CSS filter, so other browsers show a plain
        // cell.
        iconCell.setStyle("filter:progid:DXImageTransform.Microsoft.Gradient(GradientType=1, StartColorStr=\"#BBCCF8\", EndColorStr=\"#FFFFFF\")");
        // Names are compared case-insensitively; a window name matching none of the four leaves
        // the icon cell empty.
        if (getWindowName().equalsIgnoreCase("Replication Transform")) { createBanner(iconCell, Images.TR_REPLICATION, "Replication");
        } else if (getWindowName().equalsIgnoreCase("Compression Transform")) { createBanner(iconCell, Images.TR_COMPRESS, "Plate Compression");
        } else if (getWindowName().equalsIgnoreCase("Decompression Transform")) { createBanner(iconCell, Images.TR_DECOMPRESS, "Plate Decompression");
        } else if (getWindowName().equalsIgnoreCase("Serial Dilution")) { createBanner(iconCell, Images.TR_SERIALDILUTION, "Serial Dilution");
        }
      //
      //    2. The Buttons
      final Table topButtonTable = (Table) mainTable.addRow().addCell().addMemberElement(new Table("buttonTable"));
        // This button is always added. All buttons in this row call the same
        // merlinwindow.onButtonClick handler, so their ids are what tells them apart.
        HTMLElement registerButton = (HTMLElement) topButtonTable.addRow().addCell("buttonCell", null, "left", null, true).addMemberElement(
            new GenericHTMLElement("BUTTON", "button"));
        registerButton.setText("Transform Plate(s)");
        registerButton.setId("registerPlate_button");
        registerButton.setOnclick("merlinwindow.onButtonClick()");
        // The return button is added only when the session connection still holds results from an
        // earlier plate search.
        if (merlinServerConnection.getLastPlateSearchResults(request).size() > 0) {
             HTMLElement lastSearchButton = (HTMLElement) topButtonTable.getCurrentRow().addCell("buttonCell", null, "left", null, true).addMemberElement(
                 new GenericHTMLElement("BUTTON", "button"));
             lastSearchButton.setText("Return To Last Search Results");
             lastSearchButton.setId("lastSearch_button");
             lastSearchButton.setOnclick("merlinwindow.onButtonClick()");
        }
        // Both branches add a last cell to the row, so the line after them always has a cell to stretch to
        // full width. That pushes the other buttons to the left.
        if (getWindowName().equalsIgnoreCase("Compression Transform") || getWindowName().equalsIgnoreCase("Decompression Transform")) {
            HTMLElement quadrantDefinitionsButton =
                (HTMLElement) topButtonTable.getCurrentRow().addCell("buttonCell", null, "right", null, true).addMemberElement(
                    new GenericHTMLElement("BUTTON", "button"));
            quadrantDefinitionsButton.setText("Quadrant Definitions");
            quadrantDefinitionsButton.setId("quadrantDefinitions_button");
            quadrantDefinitionsButton.setOnclick("merlinwindow.onButtonClick()");
        } else { topButtonTable.getCurrentRow().addCell(); }
        topButtonTable.getCurrentRow().getCurrentCell().addAttribute("WIDTH", "100%");
      //
      //    3. Transform information panel.
      Table transformInfoTable = (Table) mainTable.addRow().addCell().addMemberElement(new Table("2", "2"));
        transformInfoTable.setClassName("selectionGridBorder");
        transformInfoTable.setWidth("100%");
        transformInfoTable.addRow().addCell("label", true).setText("Solvent");
        // With no solvent, the label row gets no value cell, so the row is shorter than the plate
        // type row.
        if (transformationBaseModel.getSolvent() != null) {
            transformInfoTable.getCurrentRow().addCell("input", true).setText(transformationBaseModel.getSolvent().getDescription());
        }
        transformInfoTable.addRow().addCell("label", true).setText("Destination Plate Type");
        if (transformationBaseModel.getPlateType() != null) {
            transformInfoTable.getCurrentRow().addCell("input", true).setText(transformationBaseModel.getPlateType().getDescription());
        }
        // The 100% filler cell goes only on the plate type row, the last row, and it pushes the
        // label and value cells to the left.
        transformInfoTable.getCurrentRow().addCell().addAttribute("WIDTH", "100%");
      //
      //    4. The transformation grid.
      createTransformGrid(mainTable.addRow().addCell(), transformationBaseModel);
      //
      //    5. The quadrant information banner (compression and decompression only)
      if (getWindowName().equalsIgnoreCase("Compression Transform") || getWindowName().equalsIgnoreCase("Decompression Transform")) {
         // createQuadrantBanner adds nothing at present, so this row holds one empty cell.
         createQuadrantBanner(mainTable.addRow().addCell());
      }
      //
      //    6. transform results messages.
      final Table resultMessagesTable = (Table) mainTable.addRow().addCell().addMemberElement(new Table("2", "2"));
        // The panel starts hidden and the server leaves its div empty; these ids let page script
        // find the panel, fill it and reveal it.
        resultMessagesTable.setId("transform_messagestable_id");
        resultMessagesTable.setStyle("display:none");
        resultMessagesTable.setClassName("selectionGridBorder");
        resultMessagesTable.setWidth("100%");
        resultMessagesTable.addRow().addCell("label").setText("Transform Results");
        HTMLElement resultMessagesDiv = (HTMLElement) resultMessagesTable.addRow().addCell().addMemberElement(
            new GenericHTMLElement("DIV"));
        resultMessagesDiv.addAttribute("WIDTH", "100%");
        resultMessagesDiv.setId("transform_messagesdiv_id");
    //end

    HTMLElement transformForm = (HTMLElement) body.addMemberElement(new GenericHTMLElement("FORM"));
      // With a context path of "/merlin", the form posts to "/merlin/transformplates.go".
      transformForm.setId("transformFormID");
      transformForm.addAttribute("METHOD", "POST");
      transformForm.addAttribute("ACTION", request.getContextPath() + "/transformplates.go");
      // transform XML data input
      HTMLElement transformXMLInput = (HTMLElement) transformForm.addMemberElement(new GenericHTMLElement("INPUT"));
        transformXMLInput.setName("transformXML");
        transformXMLInput.addAttribute("TYPE", "HIDDEN");
        // The value starts empty and nothing here fills it, so it must be set on the client before
        // the form is submitted.
        transformXMLInput.addAttribute("VALUE", "");
    //end

    // event scripts go here
    final HTMLElement merlinGridJSScript = (HTMLElement) body.addMemberElement(new GenericHTMLElement("SCRIPT"));
      // The grid script is added before the event scripts, which call into merlinGrid.
      merlinGridJSScript.addAttribute("SRC", request.getContextPath() + "/scripts/MerlinGridJS.js");
    final HTMLElement onGridContextMenuScript = (HTMLElement) body.addMemberElement(new GenericHTMLElement("SCRIPT"));
      // FOR/EVENT script binding is an Internet Explorer feature; it fires on the context menu of
      // the element with id transform_grid, which the grid built by createTransformGrid must
      // carry.
      onGridContextMenuScript.addAttribute("FOR", "transform_grid");
      onGridContextMenuScript.addAttribute("EVENT", "oncontextmenu");
      onGridContextMenuScript.setText("merlinGrid.onMerlinGridContextMenu()");
    final HTMLElement onMenuClickMenuScript = (HTMLElement) body.addMemberElement(new GenericHTMLElement("SCRIPT"));
      // merlinMenu comes from the superclass, and its id ties menu item clicks to the grid's menu
      // handler.
      onMenuClickMenuScript.addAttribute("FOR", merlinMenu.getId());
      onMenuClickMenuScript.addAttribute("EVENT", "onmenuitemclick");
      onMenuClickMenuScript.setText("merlinGrid.onMerlinGridMenuClick()");
  }//end of performRequest()


  //-----------------------------------------
  /**
   * The quadrant banner (compression and decompression only); currently adds nothing.
   */
   private void createQuadrantBanner(HTMLElement outerCellElement) {
  }



}//TransformBaseWindow
