/*
 * Renders the status bar as a single-row table. Its content comes from the shared server
 * connection rather than a model, which is why getModel returns null. Cells are appended left to
 * right: the current user's display name, the connection status with the site name or Offline, an
 * optional cell for the latest server message, and a final empty filler cell. Each cell is created
 * with addCell and then filled through getCurrentCell, so its content must be added before the
 * next cell is created. The window type FOOTER marks this window as the footer.
 */
package pelbetor.ri.aldi.merlin.servlet;

import pelbetor.ri.aldi.merlin.servlet.model.MerlinBaseModel;
import pelbetor.ri.aldi.merlin.servlet.util.Images;
import pelbetor.ri.html.HTMLElement;
import pelbetor.ri.html.Image;
import pelbetor.ri.html.Span;
import pelbetor.ri.html.Table;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class Footer extends MerlinBaseWindow {
	public Footer() {
		super();
	}

  public Footer(HttpServletRequest req, HttpServletResponse resp) {
    super(req, resp);
  }

  protected MerlinBaseWindow getWindow(HttpServletRequest req, HttpServletResponse resp) {
    return new Footer(req, resp);
  }

  protected MerlinBaseModel getModel(HttpServletRequest req) {
    return null;
  }

  public void performRequest(HTMLElement body, MerlinBaseModel model) {
    // The table spans the full width so that the last cell can take up all the remaining space.
    Table mainTable = (Table) body.addMemberElement(new Table("footerTable", "2", "0"));
    mainTable.addAttribute("WIDTH", "100%");
    Table.TableRow footerRow = mainTable.addRow();
    Image userImage = new Image(Images.getImage(request, Images.PERSON));
    userImage.setTitle("Merlin User");
    userImage.addAttribute("ALIGN", "absmiddle");
    footerRow.addCell("footer", null, null, "MIDDLE", true).addMemberElement(userImage);
    // getCurrentCell refers to the cell added just above, so the user's name sits beside the
    // person icon in the same cell.
    footerRow.getCurrentCell().addMemberElement(new Span(merlinServerConnection.getMerlinUser().getPreferredDisplayName(), null));

    if (merlinServerConnection.isConnected()) {
      Image onLineImage = new Image(Images.getImage(request, Images.ONLINE));
      onLineImage.addAttribute("ALIGN", "absmiddle");
      // When connected, the tooltip naming the site and instance is set on the whole row. The
      // offline and message cases set their tooltip on their own cell instead.
      footerRow.setTitle("You are connected to the Merlin server, " + merlinServerConnection.getMerlinConnectionInfo().getSiteName() +
        " (Mosaic Instance: " + merlinServerConnection.getMerlinConnectionInfo().getInstance() + ")");
      footerRow.addCell("footer", null, null, "MIDDLE", true).addMemberElement(onLineImage);
      footerRow.getCurrentCell().addMemberElement(new Span(merlinServerConnection.getMerlinConnectionInfo().getSiteName(), null));
    } else {
      Image offLineImage = new Image(Images.getImage(request, Images.OFFLINE));
      offLineImage.addAttribute("ALIGN", "absmiddle");
      footerRow.addCell("footer", null, null, "MIDDLE", true).addMemberElement(offLineImage);
      footerRow.getCurrentCell().addMemberElement(new Span("Offline", null));
      footerRow.getCurrentCell().setTitle("You are not connected to the Merlin server");
    }
    // The message cell appears only when the connection reports at least one message. Its text is
    // the last message followed by its display date in brackets, so message text M with date D
    // renders as "M [D]".
    if (merlinServerConnection.getServerMessageCount() > 0) {
      Image messageImage = new Image(Images.getImage(request, Images.MESSAGE_FOOTER));
      messageImage.addAttribute("ALIGN", "absmiddle");
      footerRow.addCell("footer", null, null, "MIDDLE", true).addMemberElement(messageImage);
      String footerLastMessage = merlinServerConnection.getServerLastMessage() + " [" + merlinServerConnection.getServerLastMessageDisplayDate() + "]";
      footerRow.getCurrentCell().addMemberElement(new Span(footerLastMessage, "lastfootermessage"));
      footerRow.getCurrentCell().setTitle("Last Merlin message. Click to see all messages");
      // Clicking this cell runs the client-side footer.showMessages() script.
      footerRow.getCurrentCell().setOnclick("footer.showMessages()");
    }
    // This trailing cell, at 100% width, absorbs the leftover width and keeps the earlier cells
    // packed to the left. It holds only a non-breaking space so that it still renders.
    footerRow.addCell("footer", "width:100%", null, null, true).setText("&nbsp");
  }

  protected String getWindowName() {
    return "Footer";
  }

  protected MerlinBaseWindow.WindowType getWindowType(MerlinBaseModel model) {
    return WindowType.FOOTER;
  }

}
