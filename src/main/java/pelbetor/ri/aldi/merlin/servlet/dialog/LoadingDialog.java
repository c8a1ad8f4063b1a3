/*
 * Renders a small progress dialog: a centred animated image beside a label. The label shows the
 * request's message parameter, HTML-escaped and followed by " ...", or "Loading ..." when that
 * parameter is missing or empty. getModel returns null, and performRequest never reads its model
 * argument.
 */
package pelbetor.ri.aldi.merlin.servlet.dialog;

import pelbetor.ri.aldi.merlin.servlet.MerlinBaseWindow;
import pelbetor.ri.aldi.merlin.servlet.model.MerlinBaseModel;
import pelbetor.ri.html.HTMLElement;
import pelbetor.ri.html.Image;
import pelbetor.ri.html.Table;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class LoadingDialog extends MerlinBaseWindow
{
  /**
   * Constructs an LoadingDialog
   */
  public LoadingDialog()
  {
  }

  /**
   * Constructs an LoadingDialog
   */
  public LoadingDialog(HttpServletRequest request, HttpServletResponse response)
  {
    super(request, response);
  }

  @Override
  protected MerlinBaseWindow getWindow(HttpServletRequest request, HttpServletResponse response)
  {
    return new LoadingDialog(request, response);
  }

  @Override
  protected MerlinBaseModel getModel(HttpServletRequest request)
  {
    return null;
  }
  
  @Override
  public void performRequest(HTMLElement body, MerlinBaseModel model)
  {
    body.setClassName("dialog");
    // Turning off both scrollbars keeps the small dialog free of scroll bars.
    body.setStyle("overflow-x:hidden;overflow-y:hidden");
    Table mainTable = (Table)body.addMemberElement(new Table("0","5"));
    mainTable.setWidth("100%");
    // With the table at full height and its single cell centred both ways, the animation sits in
    // the middle of the dialog.
    mainTable.addAttribute("HEIGHT","100%");
    
    Table animTable = (Table)mainTable.addRow().addCell(null,"center","middle").addMemberElement(new Table("0","5"));
    
    animTable.addRow().addCell().addMemberElement(new Image("img/query_animated_large.gif"));
    animTable.getCurrentRow().getCurrentCell().setStyle("width:32px");
    // When the parameter is null or empty, the fixed label is used. Otherwise a message such as
    // Saving <x> is shown as Saving &lt;x&gt; ...
    if (this.request.getParameter("message") == null || this.request.getParameter("message").length() == 0)
    {
    	animTable.getCurrentRow().addCell("dialoglabel",null,null,"middle",true).setText("Loading ...");
    }
    else
    {
    	animTable.getCurrentRow().addCell("dialoglabel",null,null,"middle",true).setText(escapeHtml(this.request.getParameter("message")) + " ...");
    }
  }

  /**
   * Replaces the five HTML-special characters with entities. For example, "a<b & 'c'" becomes
   * "a&lt;b &amp; &#39;c&#39;". text must not be null; the caller passes it only after the null
   * and empty check.
   */
  private static String escapeHtml(String text)
  {
    // The capacity is preset to the input length and grows as entities lengthen the output.
    StringBuilder sb = new StringBuilder(text.length());
    for (int i = 0; i < text.length(); i++)
    {
      char c = text.charAt(i);
      switch (c)
      {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        // Any character outside the five listed, including non-ASCII, is copied through unchanged.
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  @Override
  protected String getTitle()
  {
    return "Progress";
  }

  @Override
  protected WindowType getWindowType(MerlinBaseModel model)
  {
    return WindowType.DIALOG;
  }

  @Override
  protected String getWindowName()
  {
    return "Loading";
  }
}
