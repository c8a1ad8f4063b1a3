/*
 * Renders a dialog for choosing which Merlin location to use. It shows a banner, a drop-down of
 * the site names of the inherited server connection's available connections, and OK and Cancel
 * buttons that call the client-side dialog object. The option whose site name equals the current
 * connection's is pre-selected; when there is no current connection, no option is marked. getModel
 * returns null, and performRequest reads nothing from its model.
 */
package pelbetor.ri.aldi.merlin.servlet.dialog;

import pelbetor.ri.aldi.merlin.net.ws.MerlinConnectInfo;
import pelbetor.ri.aldi.merlin.servlet.MerlinBaseWindow;
import pelbetor.ri.aldi.merlin.servlet.model.MerlinBaseModel;
import pelbetor.ri.aldi.merlin.servlet.util.Images;
import pelbetor.ri.html.GenericHTMLElement;
import pelbetor.ri.html.HTMLElement;
import pelbetor.ri.html.SelectInput;
import pelbetor.ri.html.Span;
import pelbetor.ri.html.Table;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class MerlinServerLoginDialog extends MerlinBaseWindow
{
  /**
   * Constructs an MerlinServerLoginDialog
   */
  public MerlinServerLoginDialog()
  {
  }

  /**
   * Constructs an MerlinServerLoginDialog
   */
  public MerlinServerLoginDialog(HttpServletRequest request, HttpServletResponse response)
  {
    super(request, response);
  }

  @Override
  protected MerlinBaseWindow getWindow(HttpServletRequest request, HttpServletResponse response)
  {
    return new MerlinServerLoginDialog(request, response);
  }

  @Override
  protected MerlinBaseModel getModel(HttpServletRequest request)
  {
    return null;
  }
  
  @Override
  public void performRequest(HTMLElement body, MerlinBaseModel model)
  {
    body.addMemberElement(new GenericHTMLElement("P"));
    HTMLElement form = (HTMLElement)body.addMemberElement(new GenericHTMLElement("FORM"));
    
    Table mainTable = (Table)form.addMemberElement(new Table("5",null));
 
    Table labelTable = (Table)mainTable.addRow().addCell().addMemberElement(new Table("2", null));
    labelTable.addAttribute("WIDTH", "100%");

    Table.TableCell iconCell = labelTable.addRow().addCell();
    iconCell.addAttribute("WIDTH", "100%");
    iconCell.addAttribute("NOWRAP", "T");
    iconCell.setStyle("filter:progid:DXImageTransform.Microsoft.Gradient(GradientType=1, StartColorStr=\"#BBCCF8\", EndColorStr=\"#FFFFFF\")");
    createBanner(iconCell,Images.LOGO_HEAD,"Select Merlin Location");

    Table gridTable = (Table)mainTable.addRow().addCell().addMemberElement(new Table("selectionGridBorder"));
    gridTable.addAttribute("WIDTH", "100%");
    
    Table formTable = (Table)gridTable.addRow().addCell().addMemberElement(new Table("5","5"));
    
    formTable.addRow().addCell().addMemberElement(new Span("Available Merlin Locations","label"));
    // The select submits as MERLIN_INSTANCES, and each option uses the site name as both its label
    // and its value.
    SelectInput merlinInstancesSelect = (SelectInput)formTable.getCurrentRow().addCell(null,"right",null).addMemberElement(new SelectInput("MERLIN_INSTANCES","input"));
    // The current connection is read once, before the loop, and compared against every entry.
    MerlinConnectInfo currentConnection = this.merlinServerConnection.getMerlinConnectionInfo();
    for(MerlinConnectInfo merlinConnectInfo : this.merlinServerConnection.getAvailableMerlinConnections())
    {
      // The null check comes first, so a missing current connection just leaves every option
      // unselected. The match compares site names with equals, not object identity, so every entry
      // sharing the current site name is marked selected.
      boolean matchesCurrentConnection = currentConnection != null && currentConnection.getSiteName().equals(merlinConnectInfo.getSiteName()); 
      merlinInstancesSelect.addOption(merlinConnectInfo.getSiteName(), merlinConnectInfo.getSiteName(), matchesCurrentConnection);
    }
    
    Table buttonTable = (Table)mainTable.addRow().addCell().addMemberElement(new Table("buttonTable"));
    HTMLElement selectButton = (HTMLElement)buttonTable.addRow().addCell("buttonCell",null,"right",null,true).addMemberElement(new GenericHTMLElement("BUTTON","button"));
    selectButton.setText("OK");
    // Both buttons are fixed at 10ex, so OK and Cancel have the same width.
    selectButton.setStyle("width:10ex");
    selectButton.setOnclick("dialog.proceed()");

    // Cancel goes into the same right-aligned cell as OK, placing the two buttons together at the
    // right.
    HTMLElement cancelButton = (HTMLElement)buttonTable.getCurrentRow().getCurrentCell().addMemberElement(new GenericHTMLElement("BUTTON","button"));
    cancelButton.setText("Cancel");
    cancelButton.setStyle("width:10ex");
    cancelButton.setOnclick("dialog.close()");
  }

  @Override
  protected WindowType getWindowType(MerlinBaseModel model)
  {
    return WindowType.DIALOG;
  }

  @Override
  protected String getWindowName()
  {
    return "Select Merlin Instance";
  }
}
