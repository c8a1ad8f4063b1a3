/*
 * Renders the Reserve Barcodes dialog: a banner, a name field, a barcode-count field, and Reserve
 * and Cancel buttons. getWindow yields an instance bound to a request and response, and getModel
 * supplies no model. performRequest appends all markup to the element it is given and never reads
 * its model argument. Both inputs, SET_DESCRIPTION and SET_COUNT, sit in one FORM together with
 * the buttons, which call the page scripts dialog.proceed() and dialog.close().
 */
package pelbetor.ri.aldi.merlin.servlet.dialog;

import pelbetor.ri.aldi.merlin.servlet.MerlinBaseWindow;
import pelbetor.ri.aldi.merlin.servlet.model.MerlinBaseModel;
import pelbetor.ri.aldi.merlin.servlet.util.Images;
import pelbetor.ri.html.GenericHTMLElement;
import pelbetor.ri.html.HTMLElement;
import pelbetor.ri.html.Span;
import pelbetor.ri.html.Table;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Dialog that asks for a name and a number of barcodes to reserve.
 */
public class CreateNewBarcodeReservationDialog extends MerlinBaseWindow
  {

  public CreateNewBarcodeReservationDialog()
    {
    }

  public CreateNewBarcodeReservationDialog(HttpServletRequest req, HttpServletResponse resp)
    {
    super(req, resp);
    }

  protected MerlinBaseWindow getWindow(HttpServletRequest req, HttpServletResponse resp)
    {
    // Builds a new dialog tied to the given request and response.
    return new CreateNewBarcodeReservationDialog(req, resp);
    }

  protected MerlinBaseModel getModel(HttpServletRequest req)
    {
    return null; // Nothing to do in the Model, nothing gets looked up
    }

  public void performRequest(HTMLElement element, MerlinBaseModel model)
    {
    //Add a line
    element.addMemberElement(new GenericHTMLElement("P"));
    // Everything built after this goes inside the FORM, so both inputs and both buttons belong to
    // one form.
    HTMLElement form = (HTMLElement) element.addMemberElement(new GenericHTMLElement("FORM"));
    //Create the table that contains views
    Table MainTable = (Table) form.addMemberElement(new Table("5", null));

    //Create the banner table and add it to the main table.  It has no view.
    Table BannerTable = (Table) MainTable.addRow().addCell().addMemberElement(new Table("2", null));
    BannerTable.addAttribute("WIDTH", "100%");
    Table.TableCell BannerCell = BannerTable.addRow().addCell();
    BannerCell.addAttribute("WIDTH", "100%");
    BannerCell.addAttribute("NOWRAP", "T");

    //Create the Banner with the icon, text and specific style.
    BannerCell.setStyle("filter:progid:DXImageTransform.Microsoft.Gradient(GradientType=1, StartColorStr=\"#BBCCF8\", EndColorStr=\"#FFFFFF\")");
    createBanner(BannerCell, Images.RESERVE, "Reserve Barcodes");

    //Create the grid table and add it to the main table.
    Table GridTable = (Table) MainTable.addRow().addCell().addMemberElement(new Table("selectionGridBorder"));

    Table FormTable = (Table) GridTable.addRow().addCell().addMemberElement(new Table("5", "5"));
    FormTable.addRow().addCell().addMemberElement(new Span("Name", "label"));
    HTMLElement DescriptionInput = (HTMLElement)
        FormTable.getCurrentRow().addCell(null, "right", null).
            addMemberElement(new GenericHTMLElement("INPUT", "input"));
    DescriptionInput.addAttribute("SIZE", "40");
    DescriptionInput.setId("SET_DESCRIPTION");
    // SET_DESCRIPTION serves as both id and NAME, so the typed name can be found by id on the page
    // and is sent under that name with the form.
    DescriptionInput.addAttribute("NAME", "SET_DESCRIPTION");

    FormTable.addRow().addCell().addMemberElement(new Span("How many barcodes? (max: 1000)", "label"));
    
    HTMLElement BarcodeCountInput = (HTMLElement)
        FormTable.getCurrentRow().addCell(null, "right", null).
            addMemberElement(new GenericHTMLElement("INPUT", "input"));
    BarcodeCountInput.addAttribute("SIZE", "40");
    // The count starts at 1, inside the 0 to 1000 range set below.
    BarcodeCountInput.addAttribute("VALUE", "1");
    BarcodeCountInput.setId("SET_COUNT");
    BarcodeCountInput.addAttribute("NAME", "SET_COUNT");
    // IMAGES and the behavior URL below are both built from the context path, so with a context of
    // /merlin they become /merlin/img and /merlin/behaviors/spinner.htc.
    BarcodeCountInput.addAttribute("IMAGES", request.getContextPath() + "/img");
    BarcodeCountInput.addAttribute("STEP", "1");
    BarcodeCountInput.addAttribute("PAGE", "10");
    // MAX of 1000 matches the limit shown in the label; PRECISION 0 and fixed NOTATION ask for
    // whole numbers.
    BarcodeCountInput.addAttribute("MAX", "1000");
    BarcodeCountInput.addAttribute("MIN", "0");
    BarcodeCountInput.addAttribute("PRECISION", "0");
    BarcodeCountInput.addAttribute("NOTATION", "fixed");
    BarcodeCountInput.setStyle("behavior:url(" + request.getContextPath() + "/behaviors/spinner.htc)");

    
    //Create the button table and add this button
    Table ButtonTable = (Table) MainTable.addRow().addCell().addMemberElement(new Table("buttonTable"));
    HTMLElement BButton = (HTMLElement)
        ButtonTable.addRow().addCell("buttonCell", null, "right", null, true).
            addMemberElement(new GenericHTMLElement("BUTTON", "button"));
    BButton.setText("Reserve");
    BButton.setOnclick("dialog.proceed()");

    //Button to close the dialog.
    BButton = (HTMLElement)
        ButtonTable.getCurrentRow().getCurrentCell().
            addMemberElement(new GenericHTMLElement("BUTTON", "button"));
    BButton.setText("Cancel");
    BButton.setOnclick("dialog.close()");
    }

  protected WindowType getWindowType(MerlinBaseModel model)
    {
    // Unlike the BASIC type of the plates table window, this window is marked as a DIALOG.
    return WindowType.DIALOG;
    }

  protected String getWindowName()
    {
    return "Reserve Barcodes";
    }

  }
