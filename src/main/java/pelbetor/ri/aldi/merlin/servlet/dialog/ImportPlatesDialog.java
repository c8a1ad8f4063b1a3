/*
 * Builds the body of a dialog where the user picks an import type, sets destination plate
 * properties and chooses a file to upload. performRequest reads transforms, labware types and
 * solvents from the ImportPlatesModel that getModel creates for each request, and plate layouts
 * grouped by density from the inherited server connection. It writes them into a multipart form
 * that posts to the replication window in the frame named mainmerlin. Two XML data islands,
 * PLATETYPES_XML and PLATELAYOUTS_XML, tag every plate type and every layout with a grid format
 * for the page script. The grid's selection, double-click and image-click events, like the
 * buttons, call methods on a client-side dialog object.
 */
package pelbetor.ri.aldi.merlin.servlet.dialog;

import pelbetor.ri.aldi.merlin.net.ws.LabwareType;
import pelbetor.ri.aldi.merlin.net.ws.PlateLayout;
import pelbetor.ri.aldi.merlin.net.ws.Solvent;
import pelbetor.ri.aldi.merlin.servlet.MerlinBaseWindow;
import pelbetor.ri.aldi.merlin.servlet.model.ImportPlatesModel;
import pelbetor.ri.aldi.merlin.servlet.model.MerlinBaseModel;
import pelbetor.ri.aldi.merlin.servlet.model.PlateTransform;
import pelbetor.ri.aldi.merlin.servlet.util.Images;
import pelbetor.ri.html.GenericHTMLElement;
import pelbetor.ri.html.HTMLElement;
import pelbetor.ri.html.SelectInput;
import pelbetor.ri.html.Span;
import pelbetor.ri.html.Table;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * getWindow and getModel each return a new object built from the request they are given, rather
 * than handing back this instance or reusing state on it.
 */
public class ImportPlatesDialog extends MerlinBaseWindow
{
  /**
   * Constructs an ImportPlatesDialog
   */
  public ImportPlatesDialog()
  {
  }

  /**
   * Constructs an ImportPlatesDialog
   */
  public ImportPlatesDialog(HttpServletRequest request, HttpServletResponse response)
  {
    super(request, response);
  }

  @Override
  protected MerlinBaseWindow getWindow(HttpServletRequest request, HttpServletResponse response)
  {
    return new ImportPlatesDialog(request, response);
  }

  @Override
  protected MerlinBaseModel getModel(HttpServletRequest request)
  {
    return new ImportPlatesModel(request);
  }
  
  @Override
  public void performRequest(HTMLElement body, MerlinBaseModel model)
  {
    // The cast requires the model passed in to be an ImportPlatesModel, as getModel produces; any
    // other model type makes this line throw ClassCastException.
    ImportPlatesModel importPlatesModel  = (ImportPlatesModel)model;

    // Each transform becomes one grid row, and the list size also sets the grid's ROWS attribute,
    // so the row count and the cells written in the loop stay in step.
    List<PlateTransform> plateTransforms   = importPlatesModel.getPlateTransforms();
    
    body.addMemberElement(new GenericHTMLElement("P"));
    HTMLElement form = (HTMLElement)body.addMemberElement(new GenericHTMLElement("FORM"));
    form.addAttribute("method","post");
    // multipart/form-data is required because the form carries the importFile file input; with a
    // plain encoding the file contents would not be sent.
    form.addAttribute("enctype","multipart/form-data");
    form.addAttribute("action","/merlin/replicationwindow.go");
    form.addAttribute("target","mainmerlin");
    
    // Hidden form elements
    HTMLElement screenHeightInput = (HTMLElement)form.addMemberElement(new GenericHTMLElement("INPUT"));
    // Neither hidden input gets a VALUE here, so each submits an empty value unless page script
    // fills it before the form posts.
    screenHeightInput.addAttribute("TYPE" , "HIDDEN");
    screenHeightInput.addAttribute("NAME" , "screenHeight");
    
    HTMLElement transformInput = (HTMLElement)form.addMemberElement(new GenericHTMLElement("INPUT"));
    transformInput.addAttribute("TYPE" , "HIDDEN");
    transformInput.addAttribute("NAME" , "transform");

    // The main dialog
    Table mainTable = (Table)form.addMemberElement(new Table("5",null));
    mainTable.addAttribute("WIDTH","100%");
    
    Table labelTable = (Table)mainTable.addRow().addCell().addMemberElement(new Table("2", null));
    labelTable.addAttribute("WIDTH", "100%");
    
    Table.TableCell iconCell = labelTable.addRow().addCell();
    iconCell.addAttribute("WIDTH", "100%");
    iconCell.addAttribute("NOWRAP", "T");
    iconCell.setStyle("filter:progid:DXImageTransform.Microsoft.Gradient(GradientType=1, StartColorStr=\"#BBCCF8\", EndColorStr=\"#FFFFFF\")");
    createBanner(iconCell,Images.IMPORT,"Import Plate(s)");

    // Each of the three fieldsets below gets its own row of this table: import type, plate
    // properties, then file selection.
    Table gridTable = (Table)mainTable.addRow().addCell().addMemberElement(new Table("selectionGridBorder1","4","4"));

    // Select Transform Fieldset
    HTMLElement selectTransformFieldSet = (HTMLElement)gridTable.addRow().addCell().addMemberElement(new GenericHTMLElement("FIELDSET","fieldSet"));
    HTMLElement selectTransformLegend = (HTMLElement)selectTransformFieldSet.addMemberElement(new GenericHTMLElement("LEGEND"));
    selectTransformLegend.setText("Select Import Type");

    Table selectTransformTable = (Table)selectTransformFieldSet.addMemberElement(new Table("4","4"));
    
    // A read-only grid with row selection and no row or column labels, laid out in four columns:
    // name, transform icon, description and template icon.
    HTMLElement grid = (HTMLElement)selectTransformTable.addRow().addCell(2).addMemberElement(new GenericHTMLElement("grid:GRID"));
    grid.addAttribute("ID"               , "transform_grid");
    grid.addAttribute("CLASS"            , "grid");
    grid.addAttribute("EDITABLE"         , "false");
    grid.addAttribute("ROWSELECTIONS"    , "true");
    grid.addAttribute("SHOWROWHEADERS"   , "false");
    // With an empty transform list this is "0", and the loop below writes no cells.
    grid.addAttribute("ROWS"             , plateTransforms.size()+"");
    grid.addAttribute("COLS"             , "4");
    grid.addAttribute("COLUMNLABELFORMAT", "none");
    grid.addAttribute("ROWLABELFORMAT"   , "none");
    grid.addAttribute("GRIDHEIGHT"       , "255px");    

    // Headers are written only for columns 0, 2 and 3, so the icon column 1 shows no header text.
    HTMLElement columnHeader = (HTMLElement)grid.addMemberElement(new GenericHTMLElement("grid:COLUMNHEADER"));
    columnHeader.addAttribute("COLUMN", "0");
    columnHeader.setText("Name");

    columnHeader = (HTMLElement)grid.addMemberElement(new GenericHTMLElement("grid:COLUMNHEADER"));
    columnHeader.addAttribute("COLUMN", "2");
    columnHeader.setText("Description");

    columnHeader = (HTMLElement)grid.addMemberElement(new GenericHTMLElement("grid:COLUMNHEADER"));
    columnHeader.addAttribute("COLUMN", "3");
    columnHeader.setText("Template");
    
    // The four widths together come to 20 + 8 + 70 + 9 = 107ex.
    HTMLElement columnWidth = (HTMLElement)grid.addMemberElement(new GenericHTMLElement("grid:COLUMNWIDTH"));
    columnWidth.addAttribute("COLUMN", "0");
    columnWidth.setText("20ex");    

    columnWidth = (HTMLElement)grid.addMemberElement(new GenericHTMLElement("grid:COLUMNWIDTH"));
    columnWidth.addAttribute("COLUMN", "1");
    columnWidth.setText("8ex");    

    columnWidth = (HTMLElement)grid.addMemberElement(new GenericHTMLElement("grid:COLUMNWIDTH"));
    columnWidth.addAttribute("COLUMN", "2");
    columnWidth.setText("70ex");    

    columnWidth = (HTMLElement)grid.addMemberElement(new GenericHTMLElement("grid:COLUMNWIDTH"));
    columnWidth.addAttribute("COLUMN", "3");
    columnWidth.setText("9ex");    

    // rowCount is the zero-based grid row of the current transform. It advances only at the
    // ROWHEIGHT element at the end of each pass, so all four cells of one transform share one ROW
    // value. For the third transform, the cells and the row height get ROW "2", and rowCount then
    // becomes 3.
    int rowCount = 0;
    for(PlateTransform plateTransform : plateTransforms)
    {
      HTMLElement nameCell = (HTMLElement)grid.addMemberElement(new GenericHTMLElement("grid:CELL"));
      nameCell.addAttribute("ROW", rowCount+"");
      nameCell.addAttribute("COLUMN", "0");
      nameCell.setText(plateTransform.getName());
     
      HTMLElement transformIconCell = (HTMLElement)grid.addMemberElement(new GenericHTMLElement("grid:CELL"));
      transformIconCell.addAttribute("ROW",rowCount+"");
      transformIconCell.addAttribute("COLUMN","1");
     
      HTMLElement transformIconImage = (HTMLElement)transformIconCell.addMemberElement(new GenericHTMLElement("grid:IMG"));
      // The icon differs per transform and is resolved through Images.getImage against the current
      // request.
      transformIconImage.addAttribute("SRC", Images.getImage(request,plateTransform.getImage()));
      transformIconImage.addAttribute("CSS", "margin-top:5px;margin-left:5px");
      
      HTMLElement descCell = (HTMLElement)grid.addMemberElement(new GenericHTMLElement("grid:CELL"));
      descCell.addAttribute("ROW", rowCount+"");
      descCell.addAttribute("COLUMN", "2");
      descCell.setText(plateTransform.getDescription());

      HTMLElement exTemplateIconCell = (HTMLElement)grid.addMemberElement(new GenericHTMLElement("grid:CELL"));
      exTemplateIconCell.addAttribute("ROW",rowCount+"");
      exTemplateIconCell.addAttribute("COLUMN","3");
     
      HTMLElement exTemplateIconCellImage = (HTMLElement)exTemplateIconCell.addMemberElement(new GenericHTMLElement("grid:IMG"));
      // Unlike column 1, this column shows the same IMPORT_TEMPLATE image on every row.
      exTemplateIconCellImage.addAttribute("SRC", Images.getImage(request, Images.IMPORT_TEMPLATE));
      exTemplateIconCellImage.addAttribute("ONCLICK", "alert()");      
      exTemplateIconCellImage.addAttribute("CSS", "margin-top:5px;margin-left:5px");
      
      HTMLElement rowHeight = (HTMLElement)grid.addMemberElement(new GenericHTMLElement("grid:ROWHEIGHT"));
      // The post-increment writes the current row number first and only then moves rowCount on to
      // the next row.
      rowHeight.addAttribute("ROW", rowCount++ + "");
      rowHeight.setText("35px");    
    }
    
    // Plate Properties Fieldset
    HTMLElement platePropertiesFieldSet = (HTMLElement)gridTable.addRow().addCell().addMemberElement(new GenericHTMLElement("FIELDSET","fieldSet"));
    // The fieldset starts with display:none, and nothing in this method reveals it;
    // PLATEPROPERTIES_ID is the handle the client side needs to show it.
    platePropertiesFieldSet.setId("PLATEPROPERTIES_ID");
    platePropertiesFieldSet.setStyle("display:none");
    
    HTMLElement platePropertiesLegend = (HTMLElement)platePropertiesFieldSet.addMemberElement(new GenericHTMLElement("LEGEND"));
    platePropertiesLegend.setText("Plate Properties");

    Table platePropertiesTable = (Table)platePropertiesFieldSet.addMemberElement(new Table("4","4"));
    
   
    // The data island is added to the body, not the form, so it holds data for the page script and
    // adds no form fields.
    HTMLElement plateTypeDataIsland = (HTMLElement)body.addMemberElement(new GenericHTMLElement("XML"));
    plateTypeDataIsland.setId("PLATETYPES_XML");
    
    HTMLElement plateTypesElement = (HTMLElement)plateTypeDataIsland.addMemberElement(new GenericHTMLElement("PLATETYPES"));
      
    // Each properties row gets its own ID, such as PLATETYPE_ROW_ID, so the row can be found on
    // the client apart from the others.
    platePropertiesTable.addRow("PLATETYPE_ROW_ID").addCell().addMemberElement(new Span("Destination Plate Type","label"));
    SelectInput plateTypeInput = (SelectInput)platePropertiesTable.getCurrentRow().addCell(3).addMemberElement(new SelectInput("plateType","input"));
    plateTypeInput.setId("plateType");
    plateTypeInput.setStyle("width:60ex");
    plateTypeInput.setOnchange("dialog.onPlateTypeChange()");
    
    List<LabwareType> plateTypes = importPlatesModel.getPlateTypes();
    
    for(LabwareType plateType : plateTypes)
    {
    // The density is the number of wells, columns times rows; for example, a 12 by 8 type gives
    // 96. That value links the type to the layouts listed under the same grid format.
    int density = plateType.getGridXPositions() * plateType.getGridYPositions();
    
    // The option's value is the labware type ID, which is what the plateType field submits, and
    // its GRIDFORMAT attribute repeats the density.
    HTMLElement plateTypeOption = plateTypeInput.addOption(plateType.getDescription(), plateType.getLabwareTypeID() + "");
    plateTypeOption.addAttribute("GRIDFORMAT" , density + "");
      
    // The same ID, density and description are mirrored into the PLATETYPES data island for the
    // page script.
    HTMLElement plateTypeElement = (HTMLElement)plateTypesElement.addMemberElement(new GenericHTMLElement("PLATETYPE"));
    plateTypeElement.addAttribute("PLATETYPE_ID" , plateType.getLabwareTypeID() + "");
    plateTypeElement.addAttribute("GRIDFORMAT"   , density + "");
    plateTypeElement.setText(plateType.getDescription());
    }
    
    HTMLElement plateLayoutDataIsland = (HTMLElement)body.addMemberElement(new GenericHTMLElement("XML"));
    plateLayoutDataIsland.setId("PLATELAYOUTS_XML");
    
    HTMLElement plateLayoutsElement = (HTMLElement)plateLayoutDataIsland.addMemberElement(new GenericHTMLElement("PLATELAYOUTS"));

    // Plate layouts for the client side, keyed by plate density
    Map<Integer,List<PlateLayout>> plateLayoutsMap = merlinServerConnection.getPlateLayoutsByDensity();
      
    // Every layout is written with GRIDFORMAT equal to its map key. A 96-well type therefore pairs
    // with the layouts filed under key 96. Output order follows the iteration order of the
    // returned map.
    for(Integer density : plateLayoutsMap.keySet())
    {
    List<PlateLayout> plateLayouts = plateLayoutsMap.get(density);
        
      for(PlateLayout plateLayout : plateLayouts)
      {
      HTMLElement plateLayoutElement = (HTMLElement)plateLayoutsElement.addMemberElement(new GenericHTMLElement("PLATELAYOUT"));
      plateLayoutElement.addAttribute("GRIDFORMAT", density + "");
      plateLayoutElement.addAttribute("LAYOUT_ID" , plateLayout.getLayoutID() + "");
      plateLayoutElement.setText(plateLayout.getLayoutName());
      }
    }

    // The layout select is emitted with no options; the layouts exist only in the PLATELAYOUTS
    // data island at this point.
    platePropertiesTable.addRow("PLATELAYOUT_ROW_ID").addCell().addMemberElement(new Span("Destination Plate Layout","label"));
    SelectInput plateLayoutInput = (SelectInput)platePropertiesTable.getCurrentRow().addCell(3).addMemberElement(new SelectInput("plateLayout","input"));
    plateLayoutInput.setId("plateLayout");
    plateLayoutInput.setStyle("width:60ex");
      
    platePropertiesTable.addRow("SOLVENT_ROW_ID").addCell().addMemberElement(new Span("Solvent","label"));
    SelectInput solventInput = (SelectInput)platePropertiesTable.getCurrentRow().addCell(3).addMemberElement(new SelectInput("solvent","input"));
    solventInput.setId("solvent");
    solventInput.setStyle("width:60ex");
    
    // Only the map's values are used, so options follow the map's iteration order, each keyed by
    // solvent ID.
    for(Solvent solvent : importPlatesModel.getSolvents().values())
    {
    solventInput.addOption(solvent.getDescription(), solvent.getSolventID() + "");
    }
    
    // Select File Fieldset
    HTMLElement selectFileFieldSet = (HTMLElement)gridTable.addRow().addCell().addMemberElement(new GenericHTMLElement("FIELDSET","fieldSet"));
    HTMLElement selectFileLegend = (HTMLElement)selectFileFieldSet.addMemberElement(new GenericHTMLElement("LEGEND"));
    selectFileLegend.setText("Select File To Import");

    Table selectFileTable = (Table)selectFileFieldSet.addMemberElement(new Table("4","4"));
    
    selectFileTable.addRow().addCell("dialoglabel",true).setText("File Name");
    
    HTMLElement selectFileInput = (HTMLElement)selectFileTable.getCurrentRow().addCell().addMemberElement(new GenericHTMLElement("INPUT","fileInput"));
    // importFile is the name of the multipart part that carries the uploaded file.
    selectFileInput.addAttribute("TYPE" , "FILE");
    selectFileInput.addAttribute("NAME" , "importFile");
    
     //buttons
    Table buttonTable = (Table)mainTable.addRow().addCell().addMemberElement(new Table("buttonTable"));
    // Import calls dialog.proceed(), the same handler the grid's double-click is bound to below.
    HTMLElement selectButton = (HTMLElement)buttonTable.addRow().addCell("buttonCell",null,"right",null,true).addMemberElement(new GenericHTMLElement("BUTTON","button"));
    selectButton.setText("Import");
    
    selectButton.setOnclick("dialog.proceed()");
    
    // Cancel is added to the same right-aligned cell as Import, so the two buttons sit side by
    // side.
    HTMLElement cancelButton = (HTMLElement)buttonTable.getCurrentRow().getCurrentCell().addMemberElement(new GenericHTMLElement("BUTTON","button"));
    cancelButton.setText("Cancel");
    cancelButton.setOnclick("dialog.close()");
    
    // Scripts and event handling
    HTMLElement merlinGridJSScript    = (HTMLElement)body.addMemberElement(new GenericHTMLElement("SCRIPT"));
    // The grid script path is built from the request's context path.
    merlinGridJSScript.addAttribute("SRC"     , request.getContextPath() + "/scripts/MerlinGridJS.js");
    
    // Each SCRIPT with FOR and EVENT attributes binds its text as the handler for one named event
    // of the element whose ID grid.getId() returns.
    HTMLElement gridOnSelectionChanged = (HTMLElement)body.addMemberElement(new GenericHTMLElement("SCRIPT"));
    gridOnSelectionChanged.addAttribute("FOR" , grid.getId());
    gridOnSelectionChanged.addAttribute("EVENT", "onselectionchanged");
    gridOnSelectionChanged.setText("dialog.transformSelected()");
    
    HTMLElement gridOnDblClick = (HTMLElement)body.addMemberElement(new GenericHTMLElement("SCRIPT"));
    gridOnDblClick.addAttribute("FOR" , grid.getId());
    gridOnDblClick.addAttribute("EVENT", "onmousedblclick");
    gridOnDblClick.setText("dialog.proceed()");

    HTMLElement gridOnImageClicked = (HTMLElement)body.addMemberElement(new GenericHTMLElement("SCRIPT"));
    gridOnImageClicked.addAttribute("FOR" , grid.getId());
    gridOnImageClicked.addAttribute("EVENT", "onimageclicked");
    gridOnImageClicked.setText("dialog.gridImageClicked()");
  }

  @Override
  protected WindowType getWindowType(MerlinBaseModel model)
  {
    return WindowType.DIALOG;
  }
  
  @Override
  protected String getTitle()
  {
    return "Register Plates From File";
  }

  @Override
  protected String getWindowName()
  {
    return "Select Plate Transform Import";
  }
}
