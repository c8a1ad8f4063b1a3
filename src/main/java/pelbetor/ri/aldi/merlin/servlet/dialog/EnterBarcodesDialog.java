package pelbetor.ri.aldi.merlin.servlet.dialog;

import pelbetor.ri.aldi.merlin.servlet.MerlinBaseWindow;
import pelbetor.ri.aldi.merlin.servlet.model.MerlinBaseModel;
import pelbetor.ri.aldi.merlin.servlet.util.Images;
import pelbetor.ri.html.GenericHTMLElement;
import pelbetor.ri.html.HTMLElement;
import pelbetor.ri.html.Table;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Dialog with a text area for entering or pasting barcodes.
 */
public class EnterBarcodesDialog extends MerlinBaseWindow
  {

  public EnterBarcodesDialog()
    {
    }

  public EnterBarcodesDialog(HttpServletRequest req, HttpServletResponse resp)
    {
    super(req, resp);
    }

  protected MerlinBaseWindow getWindow(HttpServletRequest req, HttpServletResponse resp)
    {
    return new EnterBarcodesDialog(req, resp);
    }

  protected MerlinBaseModel getModel(HttpServletRequest req)
    {
    // No model is built, so performRequest receives null and must not use its model argument.
    return null; // Nothing to do in the Model, nothing gets looked up
    }

  public void performRequest(HTMLElement element, MerlinBaseModel model)
    {
    //Add a line
    element.addMemberElement(new GenericHTMLElement("P"));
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
    // This dialog reuses the reserve icon for its banner.
    createBanner(BannerCell, Images.RESERVE, "Enter or Paste Barcodes");

    //Create the grid table and add it to the main table.
    Table GridTable = (Table) MainTable.addRow().addCell().addMemberElement(new Table("selectionGridBorder"));

    // The text area table uses zeros for both arguments so the text area is not padded inside the
    // bordered grid table.
    Table FormTable = (Table) GridTable.addRow().addCell().addMemberElement(new Table("0", "0"));

    HTMLElement barcodesTextArea = (HTMLElement)
        FormTable.addRow().addCell().addMemberElement(new GenericHTMLElement("TEXTAREA", "input"));
    // "barcodes" is the field name under which the entered or pasted text is submitted.
    barcodesTextArea.addAttribute("NAME", "barcodes");
    barcodesTextArea.addAttribute("ROWS", "20");
    barcodesTextArea.addAttribute("COLS", "50");
    barcodesTextArea.setStyle("border:2px #BBCCF8 solid");

    //Create the button table and add this button
    Table ButtonTable = (Table) MainTable.addRow().addCell().addMemberElement(new Table("buttonTable"));
    HTMLElement BButton = (HTMLElement)
        ButtonTable.addRow().addCell("buttonCell", null, "right", null, true).
            addMemberElement(new GenericHTMLElement("BUTTON", "button"));
    BButton.setText("Submit");
    // Submit hands the text area to dialog.proceed(), while Cancel only closes the dialog.
    BButton.setOnclick("dialog.proceed()");

    //Button to close the dialog.
    BButton = (HTMLElement)
        ButtonTable.getCurrentRow().getCurrentCell().
            addMemberElement(new GenericHTMLElement("BUTTON", "button"));
    BButton.setText("Cancel");
    BButton.setOnclick("dialog.close()");
    }

  /**
   * The title returned here, "View Plates", differs from the window name "Enter Barcodes".
   */
  protected String getTitle()
    {
    return "View Plates";
    }

  protected WindowType getWindowType(MerlinBaseModel model)
    {
    return WindowType.DIALOG;
    }

  protected String getWindowName()
    {
    return "Enter Barcodes";
    }

  }
