/*
 * Builds a dialog that lists every server message held by the inherited merlinServerConnection,
 * with its display date, in a sortable scroll table that has a Close button. getModel returns null
 * because no model is needed. performRequest reads the message count, each message and each date
 * directly from the connection, and uses the count to set the height of the scroll area.
 */
package pelbetor.ri.aldi.merlin.servlet.dialog;

import pelbetor.ri.aldi.merlin.servlet.MerlinBaseWindow;
import pelbetor.ri.aldi.merlin.servlet.model.MerlinBaseModel;
import pelbetor.ri.aldi.merlin.servlet.util.Images;
import pelbetor.ri.html.GenericHTMLElement;
import pelbetor.ri.html.HTMLElement;
import pelbetor.ri.html.Table;
import pelbetor.ri.util.ExtString;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Displays a window containing all server messages
 */
public class ServerMessagesDialog extends MerlinBaseWindow {

    /**
     * Constructor
     */
    public ServerMessagesDialog() {
        super();
    }

    /**
     * Constructor
     *
     * @param request  HttpServletRequest
     * @param response HttpServletResponse
     */
    public ServerMessagesDialog(HttpServletRequest request, HttpServletResponse response) {
        super(request, response);
    }

    @Override
    protected MerlinBaseWindow getWindow(HttpServletRequest request, HttpServletResponse response) {
        return new ServerMessagesDialog(request, response);
    }

    @Override
    protected MerlinBaseModel getModel(HttpServletRequest request) {
        //no custom model needed
        return null;
    }

    @Override
    public void performRequest(HTMLElement body, MerlinBaseModel model) {

        // The height is min(15, count + 2) * 2 in ex units. Three messages give 5 * 2 = 10ex.
        // Twenty messages reach the cap of 15 and give 30ex, and beyond that the area scrolls.
        int height = Math.min(15, merlinServerConnection.getServerMessageCount() + 2) * 2;
        body.addMemberElement(new GenericHTMLElement("P"));
        Table mainTable = (Table) body.addMemberElement(new Table("5", null));
        mainTable.addAttribute("WIDTH", "100%");

        //Build label
        Table labelTable = (Table) mainTable.addRow().addCell().addMemberElement(new Table("2", null));
        labelTable.addAttribute("WIDTH", "100%");
        Table.TableCell iconCell = labelTable.addRow().addCell();
        iconCell.addAttribute("WIDTH", "100%");
        iconCell.addAttribute("NOWRAP", "T");
        iconCell.setStyle("filter:progid:DXImageTransform.Microsoft.Gradient(GradientType=1, StartColorStr=\"#BBCCF8\", EndColorStr=\"#FFFFFF\")");
        createBanner(iconCell, Images.MESSAGES, "Merlin Messages");

        //Display message
        Table gridTable = (Table) mainTable.addRow().addCell().addMemberElement(new Table("selectionGridBorder"));
        gridTable.addAttribute("WIDTH", "100%");
        // The div with the scrollTable class wraps the table. Its bottom, left and right borders
        // and its computed height form the visible scroll region.
        HTMLElement resultsDiv = (HTMLElement) gridTable.addRow().addCell().addMemberElement(new GenericHTMLElement("DIV", "scrollTable"));
        resultsDiv.setStyle("border-bottom:solid 1px black;border-left:solid 1px black;border-right:solid 1px black;" +
                "height:" + height + "ex");
        Table messagesTable = (Table) resultsDiv.addMemberElement(new Table("scrollTable"));
        // The sort.htc behavior and the up, down and blank arrow images are all prefixed with the
        // context path, so they resolve wherever the application is deployed.
        messagesTable.setStyle("behavior:url(" + request.getContextPath() + "/behaviors/sort.htc)");
        messagesTable.addAttribute("UPIMAGE", request.getContextPath() + "/img/up.gif");
        messagesTable.addAttribute("DOWNIMAGE", request.getContextPath() + "/img/down.gif");
        messagesTable.addAttribute("BLANKIMAGE", request.getContextPath() + "/img/blank.gif");

        Table.TableRow headerRow = messagesTable.addHeaderRow();
        headerRow.addCell().setText("Message");
        headerRow.addCell().setText("Date");

        // The loop runs from the highest index down to 0, so messages appear in reverse index
        // order.
        for (int i = merlinServerConnection.getServerMessageCount() - 1; i >= 0; i--) {

            Table.TableRow row = messagesTable.addRow();
            // Each message is cut to 75 characters by ExtString.truncate, and the third argument
            // is true. The date is shown as the connection returns it.
            row.addCell("normal", true).setText(ExtString.truncate(merlinServerConnection.getServerMessage(i), 75, true));
            row.addCell("normal", true).setText(merlinServerConnection.getServerMessageDisplayDate(i));

        }

        //Add buttons
        Table buttonTable = (Table) mainTable.addRow().addCell().addMemberElement(new Table("buttonTable"));
        // The Close button goes in a single right-aligned cell and only closes the dialog.
        HTMLElement closeButton = (HTMLElement) buttonTable.addRow().addCell("buttonCell", "right", null).addMemberElement(new GenericHTMLElement("BUTTON", "button"));
        closeButton.setText("Close");
        closeButton.setOnclick("dialog.close()");

    }

    @Override
    protected WindowType getWindowType(MerlinBaseModel model) {
        return WindowType.DIALOG;
    }

    @Override
    protected String getWindowName() {
        return "Merlin Messages";
    }

    @Override
    protected String getTitle() {
        return "Merlin Messages";
    }

}
