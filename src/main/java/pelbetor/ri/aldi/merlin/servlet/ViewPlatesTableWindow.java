package pelbetor.ri.aldi.merlin.servlet;

import pelbetor.ri.aldi.merlin.net.PlateSearchItem;
import pelbetor.ri.aldi.merlin.net.ws.LabwareType;
import pelbetor.ri.aldi.merlin.net.ws.PlateInfo;
import pelbetor.ri.aldi.merlin.servlet.model.MerlinBaseModel;
import pelbetor.ri.aldi.merlin.servlet.model.ViewPlatesTableModel;
import pelbetor.ri.aldi.merlin.servlet.util.Images;
import pelbetor.ri.html.GenericHTMLElement;
import pelbetor.ri.html.HTMLElement;
import pelbetor.ri.html.Table;
import pelbetor.ri.util.ExtString;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Window that renders the retrieved plates as a selection grid.  Obtains data by calling methods of a
 * {@link pelbetor.ri.aldi.merlin.servlet.model.ViewPlatesTableModel} object.
 */
public class ViewPlatesTableWindow extends MerlinBaseWindow
  {

  /**
   * Constructor
   */
  public ViewPlatesTableWindow()
    {
    }

  /**
   * Constructor
   */
  public ViewPlatesTableWindow(HttpServletRequest req, HttpServletResponse resp)
    {
    super(req, resp);
    }

  /**
   * @param req  The <code>HttpServletRequest</code>
   * @param resp The <code>HttpServletResponse</code>
   * @return A new instance of this Window
   */
  protected MerlinBaseWindow getWindow(HttpServletRequest req, HttpServletResponse resp)
    {
    return new ViewPlatesTableWindow(req, resp);
    }

  /**
   * Instantiate and return the <code>MerlinModel</code> object appropriate for the action
   * performed by this MerlinBaseWindow.  In this case we know it is the {@link ViewPlatesTableModel}.
   *
   * @param req The <code>HttpServletRequest</code>
   * @return The <code>MerlinBaseModel</code>
   */
  protected MerlinBaseModel getModel(HttpServletRequest req)
    {
    return new ViewPlatesTableModel(req, true);
    }

  /**
   * Perform the module specific functionality of this MerlinBaseWindow.  This method is called
   * by MerlinBaseWindow and it performs functionality that is module specific.
   *
   * @param element The <code>HTMLElement</code> containing the results
   * @param model   The {@link MerlinBaseModel} containing the data to process
   */
  public void performRequest(HTMLElement element, MerlinBaseModel model)
    {
    // The cast holds because getModel always returns a ViewPlatesTableModel, and the base window
    // passes that model in here.
    ViewPlatesTableModel AViewPlatesTableModel = (ViewPlatesTableModel) model;


    //Add an empty line
    element.addMemberElement(new GenericHTMLElement("P"));
    //Create the main table that contains views
    Table MainTable = (Table) element.addMemberElement(new Table("5", null));
    MainTable.addAttribute("WIDTH", "100%");

    //Create the banner table and add it to the main table.  It has no view.
    Table BannerTable = (Table) MainTable.addRow().addCell().addMemberElement(new Table("2", null));
    BannerTable.addAttribute("WIDTH", "100%");
    Table.TableCell BannerCell = BannerTable.addRow().addCell();
    BannerCell.addAttribute("WIDTH", "100%");
    BannerCell.addAttribute("NOWRAP", "T");

    //Create the Banner with the icon, text and specific style.
    BannerCell.setStyle("filter:progid:DXImageTransform.Microsoft.Gradient(GradientType=1, StartColorStr=\"#BBCCF8\", EndColorStr=\"#FFFFFF\")");
    // The banner sits in its own full-width, non-wrapping cell so the gradient style spans the
    // whole row.
    createBanner(BannerCell, Images.VIEW, "View");


    //Create the button table and add it to the main table.  It has no view.
    Table ButtonTable = (Table) MainTable.addRow().addCell().addMemberElement(new Table("buttonTable"));

    /* Add the buttons.  All buttons start disabled.
     */
    //*****************************show/view buttons *************************************************

    //Create a button for the view/edit plate view.
    HTMLElement BButton = (HTMLElement) ButtonTable.addRow().addCell("buttonCell", null, "left", null, true).
        addMemberElement(new GenericHTMLElement("BUTTON", "button"));
    BButton.setText("View/Edit Plate");
    BButton.setId("viewPlate_button");
    BButton.setOnclick("merlinwindow.onButtonClick()");
    // All four buttons call the same onButtonClick with no argument, so the id is the only thing
    // that tells them apart on the client.
    BButton.addAttribute("DISABLED", "true");


    //Button is to show the plate parentage.
    BButton = (HTMLElement) ButtonTable.getCurrentRow().getCurrentCell().addMemberElement(new GenericHTMLElement("BUTTON", "button"));
    BButton.setText("Show Plate Parentage");
    BButton.setId("plateParentage_button");
    BButton.setOnclick("merlinwindow.onButtonClick()");
    BButton.addAttribute("DISABLED", "true");


    //Button to show the plate details.
    BButton = (HTMLElement) ButtonTable.getCurrentRow().getCurrentCell().addMemberElement(new GenericHTMLElement("BUTTON", "button"));
    BButton.setText("Show Plate Details");
    BButton.setId("viewPlateDetails_button");
    BButton.setOnclick("merlinwindow.onButtonClick()");
    BButton.addAttribute("DISABLED", "true");


    //************************************transformations buttons***************************************************

    //Button to transform one or more plates
    BButton = (HTMLElement) ButtonTable.getCurrentRow().getCurrentCell().addMemberElement(new GenericHTMLElement("BUTTON", "button"));
    BButton.setText("Transform Plate(s)");
    BButton.setId("transformPlates_button");
    BButton.setOnclick("merlinwindow.onButtonClick()");
    BButton.addAttribute("DISABLED", "true");

    //Disabled at startup since nothing selected initially.


    /* Create the grid and add it to the main table. Note that we also need to set up a script to handle double
     * clicking on the grid itself.
     */
    Table GridTable = (Table) MainTable.addRow().addCell().addMemberElement(new Table("selectionGridBorder"));
    GridTable.addAttribute("WIDTH", "100%");
    // The grid element is written as a custom "grid:" tag, so its attributes below are read by the
    // client-side grid rather than by plain HTML.
    HTMLElement Grid = (HTMLElement) GridTable.addRow().addCell(null, null, "TOP").addMemberElement(new GenericHTMLElement("grid:GRID"));
    //Set the ID so we can reference.
    Grid.addAttribute("ID", "transform_grid");
    //Set the class name.
    Grid.addAttribute("CLASS", "grid");
    //GRID should NOT be editable - it's a selection grid only.
    Grid.addAttribute("EDITABLE", "false");
    //Allow row selections only.
    Grid.addAttribute("ROWSELECTIONS", "true");
    //We don't need row headers.
    Grid.addAttribute("SHOWROWHEADERS", "false");
    //Set the # of rows and columns.
    Grid.addAttribute("ROWS", AViewPlatesTableModel.getRetreivedPlateSearchItems().size() + "");
    // COLS must agree with the optional Notes header at column 5: 6 columns only when
    // containsNotes() is true, otherwise 5.
    Grid.addAttribute("COLS", AViewPlatesTableModel.containsNotes() ? "6" : "5");
    //No cell labels.
    Grid.addAttribute("COLUMNLABELFORMAT", "none");
    Grid.addAttribute("ROWLABELFORMAT", "none");
    //Set the height and width of the grid and cells.
    Grid.addAttribute("GRIDHEIGHT", (AViewPlatesTableModel.getRetreivedPlateSearchItems().size() + 1) * 4 + "ex");
    Grid.addAttribute("ROWHEIGHT", "3ex");
    //Allow multiple row selections.
    Grid.addAttribute("MULTISELECT", "true");
    //Enable tooltips.
    Grid.addAttribute("TOOLTIPS", "true");


    //Set up the column headers and widths
    HTMLElement ColumnHeader = (HTMLElement) Grid.addMemberElement(new GenericHTMLElement("grid:COLUMNHEADER"));
    // Each header and width is keyed by a COLUMN index, and these indexes must match the COLUMN
    // values written on the cells in the loop.
    ColumnHeader.addAttribute("COLUMN", "0");
    ColumnHeader.setText("Barcode");
    HTMLElement ColumnWidth = (HTMLElement) Grid.addMemberElement(new GenericHTMLElement("grid:COLUMNWIDTH"));
    ColumnWidth.addAttribute("COLUMN", "0");
    ColumnWidth.setText("15ex");

    ColumnHeader = (HTMLElement) Grid.addMemberElement(new GenericHTMLElement("grid:COLUMNHEADER"));
    ColumnHeader.addAttribute("COLUMN", "1");
    ColumnHeader.setText("Site");
    ColumnWidth = (HTMLElement) Grid.addMemberElement(new GenericHTMLElement("grid:COLUMNWIDTH"));
    ColumnWidth.addAttribute("COLUMN", "1");
    ColumnWidth.setText("5ex");

    ColumnHeader = (HTMLElement) Grid.addMemberElement(new GenericHTMLElement("grid:COLUMNHEADER"));
    ColumnHeader.addAttribute("COLUMN", "2");
    ColumnHeader.setText("Density");
    ColumnWidth = (HTMLElement) Grid.addMemberElement(new GenericHTMLElement("grid:COLUMNWIDTH"));
    ColumnWidth.addAttribute("COLUMN", "2");
    ColumnWidth.setText("10ex");


    ColumnHeader = (HTMLElement) Grid.addMemberElement(new GenericHTMLElement("grid:COLUMNHEADER"));
    ColumnHeader.addAttribute("COLUMN", "3");
    ColumnHeader.setText("Plate Type");
    ColumnWidth = (HTMLElement) Grid.addMemberElement(new GenericHTMLElement("grid:COLUMNWIDTH"));
    ColumnWidth.addAttribute("COLUMN", "3");
    ColumnWidth.setText("50ex");

    ColumnHeader = (HTMLElement) Grid.addMemberElement(new GenericHTMLElement("grid:COLUMNHEADER"));
    ColumnHeader.addAttribute("COLUMN", "4");
    ColumnHeader.setText("Plate Layout");
    ColumnWidth = (HTMLElement) Grid.addMemberElement(new GenericHTMLElement("grid:COLUMNWIDTH"));
    ColumnWidth.addAttribute("COLUMN", "4");
    ColumnWidth.setText("25ex");

    // The Notes column is declared only when some item has notes, which keeps it in step with the
    // COLS count above.
    if (AViewPlatesTableModel.containsNotes())
      {
      ColumnHeader = (HTMLElement) Grid.addMemberElement(new GenericHTMLElement("grid:COLUMNHEADER"));
      ColumnHeader.addAttribute("COLUMN", "5");
      ColumnHeader.setText("Notes");
      ColumnWidth = (HTMLElement) Grid.addMemberElement(new GenericHTMLElement("grid:COLUMNWIDTH"));
      ColumnWidth.addAttribute("COLUMN", "5");
      ColumnWidth.setText("50ex");
      }

    /*  Populate the grid with the values for each plate.  Get the plate info and plate type
     *  for each item.
     */
    //Set up the rows.
    int cnt = 0;

    // cnt, not the position in the list, supplies the ROW index, so skipped items leave no gaps in
    // the grid rows.
    for (PlateSearchItem SearchItem : AViewPlatesTableModel.getRetreivedPlateSearchItems())
      {

      //Get the plate info and ensure it's not null (plate exists)
      PlateInfo PlateInfo = AViewPlatesTableModel.getPlateInfo(SearchItem);
      //Get the plate type and ensure it's not null (plate exists).
      LabwareType PlateType = AViewPlatesTableModel.getPlateType(SearchItem);


      // An item whose plate info or plate type is null is skipped entirely and does not advance
      // cnt.
      if (PlateInfo != null && PlateType != null)
        {
        //Column 0
        HTMLElement Cell = (HTMLElement) Grid.
            addMemberElement(new GenericHTMLElement("grid:CELL"));
        Cell.addAttribute("ROW", cnt + "");
        Cell.addAttribute("COLUMN", "0");
        Cell.setText(SearchItem.getBarcode());


        //Column 1
        //Create an HTMLElement for the cell
        HTMLElement Cell1 = (HTMLElement) Grid.
            addMemberElement(new GenericHTMLElement("grid:CELL"));
        Cell1.addAttribute("ROW", cnt + "");
        Cell1.addAttribute("COLUMN", "1");
        Cell1.setText(PlateInfo.getSite());

        //Column 2
        //Create an HTMLElement for the cell
        Cell1 = (HTMLElement) Grid.
            addMemberElement(new GenericHTMLElement("grid:CELL"));
        Cell1.addAttribute("ROW", cnt + "");
        Cell1.addAttribute("COLUMN", "2");
        // Density is the number of positions on the labware grid, e.g. 24 x 16 gives 384.
        Cell1.setText("" + (PlateType.getGridXPositions() * PlateType.getGridYPositions()));

        //Column 3
        //Create an HTMLElement for the cell
        Cell1 = (HTMLElement) Grid.
            addMemberElement(new GenericHTMLElement("grid:CELL"));
        Cell1.addAttribute("ROW", cnt + "");
        Cell1.addAttribute("COLUMN", "3");
        // The description is cut to 50 characters to fit the 50ex Plate Type column.
        Cell1.setText(ExtString.truncate(PlateType.getDescription(), 50, true));


        //Column 4
        //Create an HTMLElement for the cell
        Cell1 = (HTMLElement) Grid.
            addMemberElement(new GenericHTMLElement("grid:CELL"));
        Cell1.addAttribute("ROW", cnt + "");
        Cell1.addAttribute("COLUMN", "4");
        Cell1.setText(PlateInfo.getLayoutName());

        //Column 5 - need to make sure there is a note.
        if (SearchItem.getNote() != null)
          {
          //Create an HTMLElement for the cell
          Cell1 = (HTMLElement) Grid.
              addMemberElement(new GenericHTMLElement("grid:CELL"));
          Cell1.addAttribute("ROW", cnt + "");
          Cell1.addAttribute("COLUMN", "5");
          Cell1.setText(SearchItem.getNote());

          }
        //Increase the row count.
        cnt++;

        }


      } //end of for loop

    //Create the script to handle double clicks on the grid.
    HTMLElement Script = (HTMLElement) element.addMemberElement(new GenericHTMLElement("SCRIPT"));
    // Both scripts attach to the grid through its id, so they depend on the ID attribute given to
    // the grid above.
    Script.addAttribute("FOR", Grid.getId());
    Script.addAttribute("EVENT", "onmousedblclick");
    Script.setText("merlinwindow.onButtonClick()");

    //Create the script that is called to handle selections on the grid (single or multiple)
    HTMLElement GridOnSelectScript = (HTMLElement) element.addMemberElement(new GenericHTMLElement("SCRIPT"));
    GridOnSelectScript.addAttribute("FOR", Grid.getId());
    // The selection-change handler runs for single and multiple selections, since the grid allows
    // MULTISELECT.
    GridOnSelectScript.addAttribute("EVENT", "onselectionchanged");
    GridOnSelectScript.setText("merlinwindow.onGridSelection()");
    }

  protected WindowType getWindowType(MerlinBaseModel model)
    {
    return WindowType.BASIC;
    }

  /*
   *   return the name of this window
   */
  protected String getWindowName()
    {
    return "View Plate Table";
    }
  }
