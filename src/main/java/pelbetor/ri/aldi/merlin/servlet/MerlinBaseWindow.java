package pelbetor.ri.aldi.merlin.servlet;

import pelbetor.ri.aldi.merlin.io.ProcessException;
import pelbetor.ri.aldi.merlin.net.MerlinServerConnection;
import pelbetor.ri.aldi.merlin.net.MerlinServerConnectionFactory;
import pelbetor.ri.aldi.merlin.servlet.model.MerlinBaseModel;
import pelbetor.ri.aldi.merlin.servlet.model.UIMessage;
import pelbetor.ri.aldi.merlin.servlet.util.Images;
import pelbetor.ri.html.GenericHTMLElement;
import pelbetor.ri.html.HTMLElement;
import pelbetor.ri.html.Image;
import pelbetor.ri.html.Table;
import pelbetor.ri.json.JSONObject;

import java.io.IOException;
import java.util.Enumeration;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Abstract servlet for every Merlin page. The instance the container creates only dispatches: each
 * request is handled by a fresh window from getWindow, and subclasses supply the window type,
 * name, model and content.
 */
public abstract class MerlinBaseWindow extends HttpServlet {


    /**
     * Defines the types of windows supported by merlin.
     * <dl>
     *    <dt>{@code FRAMES}</dt>
     *    <dd>Main Merlin user interface used the {@code FRAMES} type window to display its user-interface.</dd>
     *
     *    <dt>{@code BASIC}</dt>
     *    <dd>Basic windows contain a toolbar in addition to the main content.</dd>
     *
     *    <dt>{@code DIALOG}</dt>
     *    <dd>Dialog windows.</dd>
     *
     *    <dt>{@code FOOTER}</dt>
     *    <dd>Footer window.</dd>
     *
     *    <dt>{@code NONHTML}</dt>
     *    <dd>No HTML page is generated; the window writes its output itself.</dd>
     * </dl>
     */
    public enum WindowType {
        FRAMES, BASIC, DIALOG, FOOTER, NONHTML
    }


    /**
     * Per-request state. It is set only by the two-argument constructor and is null in the
     * instance the container creates.
     */
    protected HttpServletRequest  request;
    protected HttpServletResponse response;

    /**
     * Set only for windows built through the default branch of _performRequest. It stays null for
     * FRAMES, DIALOG, FOOTER and NONHTML windows.
     */
    protected HTMLElement merlinMenu;

    protected MerlinServerConnection merlinServerConnection;


    /**
     * Used by the servlet container. This instance only dispatches requests.
     */
    public MerlinBaseWindow() {
        // required
    }


    public MerlinBaseWindow(HttpServletRequest request, HttpServletResponse response) {
        this.request= request;
        this.response= response;
    }


    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        // GET and POST are handled the same way.
        this.doPost(req, resp);
    }


    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        try {
            // A new window per request keeps this request's request, response and connection
            // fields apart from other requests served by the same servlet instance.
            MerlinBaseWindow window= getWindow(req, resp);
            window._performRequest(getModel(req));
        } catch (Exception e) {
            // The error page follows this servlet's own window type, asked with a null model. A
            // FOOTER gets no error page at all. Every other type gets the offline notice, and the
            // exception is handed on only after the page is written.
            switch (getWindowType(null)) {
                case FOOTER:
                    break;
                default:
                    resp.setContentType("text/html");
                    HTMLElement html= new GenericHTMLElement("HTML");
                    HTMLElement head= html.addMemberElement(new GenericHTMLElement("HEAD"));
                    HTMLElement title= head.addMemberElement(new GenericHTMLElement("TITLE"));
                    title.setText("Merlin Offline");
                    HTMLElement body= html.addMemberElement(new GenericHTMLElement("BODY"));
                    HTMLElement errorWindowContainer= body.addMemberElement(new GenericHTMLElement("CENTER"));
                    Table messageTable= errorWindowContainer.addMemberElement(new Table("10", "0"));
                    messageTable.addRow().addCell(true).setText("Merlin is currently offline.");
                    messageTable.getCurrentRow().getCurrentCell().addAttribute("WIDTH", "100%");
                    messageTable.getCurrentRow().getCurrentCell().setStyle("font:bold 10pt tahoma");
                    messageTable.addRow().addCell(true).setText("Sorry for any inconvenience.");
                    messageTable.getCurrentRow().getCurrentCell().addAttribute("WIDTH", "100%");
                    messageTable.getCurrentRow().getCurrentCell().setStyle("font:normal 10pt tahoma");
                    html.write(resp.getWriter());
                    break;
            }
            // The report carries this session's connection; the dispatching instance has none.
            (new ProcessException((MerlinServerConnection) req.getSession().getAttribute(MerlinServerConnectionFactory.MERLINSERVERCONNECTION))).process(req, e);
        }
    }


    /**
     * Returns the instance of {@code MerlinBaseWindow} that will fullfil the supplied request.
     *
     * @return {@code MerlinBaseWindow} to handle the supplied request.
     */
    protected abstract MerlinBaseWindow getWindow(HttpServletRequest req, HttpServletResponse resp);

    /**
     * Returns the instance of {@code MerlinBaseModel} that will provide the data this window needs to render its
     * UI.
     *
     * @param req {@code HttpServletRequest} instance that contains all the request information needed to derive the
     *            model.
     *
     * @return Model that wraps all data needed for this window.
     */
    protected abstract MerlinBaseModel getModel(HttpServletRequest req);


    private void _performRequest(MerlinBaseModel model) throws IOException {
        // Taken first because getTitle, the toolbar and the user options all read this connection.
        // NONHTML windows get it too.
        merlinServerConnection= MerlinServerConnectionFactory.getFactory().getSessionConnection(request);
        // NONHTML windows return before any header or markup is produced. performRequest receives
        // a null body and writes the response itself.
        if (getWindowType(model) == WindowType.NONHTML) {
            performRequest(null, model);
            return;
        }

        response.addHeader("Cache-Control", "no-cache");
        response.addHeader("Pragma", "no-cache");
        response.addHeader("Expires", "-1");

        HTMLElement html= new GenericHTMLElement("HTML");
        html.addAttribute("XMLNS:mp");
        html.addAttribute("XMLNS:ts");
        html.addAttribute("XMLNS:grid");
        html.addAttribute("XMLNS:toolbar");
        html.addAttribute("XMLNS:menu");
        html.addAttribute("XMLNS:IE");
        HTMLElement head= html.addMemberElement(new GenericHTMLElement("HEAD"));
        HTMLElement merlinBaseScript= head.addMemberElement(new GenericHTMLElement("SCRIPT"));
        merlinBaseScript.addAttribute("SRC", request.getContextPath() + "/scripts/MerlinBaseJS.js");
        HTMLElement merlinConfigScript= head.addMemberElement(new GenericHTMLElement("SCRIPT"));
        JSONObject merlinConfig= new JSONObject();
        for (Enumeration<String> initParamNames= request.getSession().getServletContext().getInitParameterNames(); initParamNames.hasMoreElements();) {
            String initParamName= initParamNames.nextElement();
            // The length check skips a bare "CONFIG." with nothing after the prefix. For example,
            // "CONFIG.ServerURL" becomes the key "serverurl".
            if (initParamName.startsWith("CONFIG.") && initParamName.length() > 7) {
                String configName= initParamName.substring(7).toLowerCase();
                merlinConfig.addIfNotNull(configName, request.getSession().getServletContext().getInitParameter(initParamName));
            }
        }
        // Exposes the collected init parameters to page scripts as the global merlinConfig object.
        merlinConfigScript.setText("var merlinConfig= " + merlinConfig + ";");
        // A subclass can return null from getTitle to leave out the TITLE element.
        if (getTitle() != null) {
            HTMLElement title= head.addMemberElement(new GenericHTMLElement("TITLE"));
            title.setText(getTitle());
        }
        HTMLElement base= head.addMemberElement(new GenericHTMLElement("BASE"));
        // Relative links such as css/merlincss.css resolve against this context root, which is
        // built from the request's scheme, server name and port.
        base.addAttribute("HREF", request.getScheme() + "://" + request.getServerName() + ":" + request.getServerPort() + request.getContextPath() + "/");
        HTMLElement cssLink= head.addMemberElement(new GenericHTMLElement("LINK"));
        cssLink.addAttribute("REL", "stylesheet");
        cssLink.addAttribute("HREF", "css/merlincss.css");
        cssLink.addAttribute("type", "text/css");
        // One IMPORT per namespace prefix declared on the HTML element. Each NAMESPACE value must
        // match the prefix used by tags such as toolbar:Toolbar and menu:Menu.
        HTMLElement importNamespace= head.addMemberElement(new GenericHTMLElement("?IMPORT"));
        importNamespace.addAttribute("NAMESPACE", "mp");
        importNamespace.addAttribute("IMPLEMENTATION", request.getContextPath() + "/behaviors/multipage.htc");
        importNamespace= head.addMemberElement(new GenericHTMLElement("?IMPORT"));
        importNamespace.addAttribute("NAMESPACE", "ts");
        importNamespace.addAttribute("IMPLEMENTATION", request.getContextPath() + "/behaviors/tabstrip.htc");
        importNamespace= head.addMemberElement(new GenericHTMLElement("?IMPORT"));
        importNamespace.addAttribute("NAMESPACE", "grid");
        importNamespace.addAttribute("IMPLEMENTATION", request.getContextPath() + "/behaviors/grid.htc");
        importNamespace= head.addMemberElement(new GenericHTMLElement("?IMPORT"));
        importNamespace.addAttribute("NAMESPACE", "toolbar");
        importNamespace.addAttribute("IMPLEMENTATION", request.getContextPath() + "/behaviors/toolbar.htc");
        importNamespace= head.addMemberElement(new GenericHTMLElement("?IMPORT"));
        importNamespace.addAttribute("NAMESPACE", "menu");
        importNamespace.addAttribute("IMPLEMENTATION", request.getContextPath() + "/behaviors/menu.htc");

        HTMLElement mainWindowContainer;
        // FRAMES adds no BODY, so performRequest receives the HTML element itself and can place a
        // FRAMESET directly under it.
        switch (getWindowType(model)) {
            case FOOTER:
                mainWindowContainer= html.addMemberElement(new GenericHTMLElement("BODY", "merlinfooter"));
                HTMLElement footerScript= mainWindowContainer.addMemberElement(new GenericHTMLElement("SCRIPT"));
                footerScript.addAttribute("SRC", request.getContextPath() + "/scripts/MerlinFooterJS.js");
                mainWindowContainer.addMemberElement(new GenericHTMLElement("SCRIPT")).setText("var footer= new MerlinFooterJS('" + getWindowName() + "')");
                break;
            case FRAMES:
                mainWindowContainer= html;
                break;
            case DIALOG:
                mainWindowContainer= html.addMemberElement(new GenericHTMLElement("BODY", "merlinwindow"));
                HTMLElement dialogScript= mainWindowContainer.addMemberElement(new GenericHTMLElement("SCRIPT"));
                dialogScript.addAttribute("SRC", request.getContextPath() + "/scripts/MerlinDialogJS.js");
                mainWindowContainer.addMemberElement(new GenericHTMLElement("SCRIPT")).setText("var dialog= new MerlinDialogJS('" + getWindowName() + "')");

                // The following script block provides an easy way to determine the actual dimensions of
                // the dialog. Simply double-click on any empty area in the dialog while holding down the 'ctrl' key.
                HTMLElement findDialogSizeScript= mainWindowContainer.addMemberElement(new GenericHTMLElement("SCRIPT"));
                // These handler scripts bind to the body through its id, so each must be added
                // after the body element exists.
                findDialogSizeScript.addAttribute("FOR", mainWindowContainer.getId());
                findDialogSizeScript.addAttribute("EVENT", "ondblclick");
                findDialogSizeScript.setText("if (event.ctrlKey) alert(window.dialogWidth+' '+window.dialogHeight)");

                HTMLElement dialogOnLoad= mainWindowContainer.addMemberElement(new GenericHTMLElement("SCRIPT"));
                dialogOnLoad.addAttribute("FOR", mainWindowContainer.getId());
                dialogOnLoad.addAttribute("EVENT", "onload");
                dialogOnLoad.setText("dialog.onDialogLoad()");

                HTMLElement dialogOnKeyPress= mainWindowContainer.addMemberElement(new GenericHTMLElement("SCRIPT"));
                dialogOnKeyPress.addAttribute("FOR", mainWindowContainer.getId());
                dialogOnKeyPress.addAttribute("EVENT", "onkeypress");
                dialogOnKeyPress.setText("dialog.onDialogKeyPress()");
                break;
            default:
                mainWindowContainer= html.addMemberElement(new GenericHTMLElement("BODY", "merlinwindow"));
                // In this branch the toolbar is the first member of the body.
                createToolbar(mainWindowContainer);

                HTMLElement bodyOnKeyDownScript= mainWindowContainer.addMemberElement(new GenericHTMLElement("SCRIPT"));
                bodyOnKeyDownScript.addAttribute("FOR", mainWindowContainer.getId());
                bodyOnKeyDownScript.addAttribute("EVENT", "onkeydown");

                HTMLElement windowScript= mainWindowContainer.addMemberElement(new GenericHTMLElement("SCRIPT"));
                windowScript.addAttribute("SRC", request.getContextPath() + "/scripts/MerlinWindowJS.js");
                mainWindowContainer.addMemberElement(new GenericHTMLElement("SCRIPT")).setText("var merlinwindow= new MerlinWindowJS('" + getWindowName() + "')");
                // The handler calls merlinwindow, which the script added just above defines.
                bodyOnKeyDownScript.setText("merlinwindow.onBodyOnKeyDown()");

                HTMLElement windowNameScript= mainWindowContainer.addMemberElement(new GenericHTMLElement("SCRIPT"));
                windowNameScript.setText("window.name=\"mainmerlin\"");

                // Kept in a field so subclasses can fill the menu during performRequest. It is set
                // only in this branch.
                merlinMenu= mainWindowContainer.addMemberElement(new GenericHTMLElement("menu:Menu"));
                merlinMenu.setId("merlinmenu");
                HTMLElement optionsXML= mainWindowContainer.addMemberElement(new GenericHTMLElement("XML"));
                optionsXML.setId("USER_OPTIONS");
                optionsXML.addMemberElement(merlinServerConnection.getUserPreferences(false).getUserOptionsElement());

                HTMLElement bodyOnContextMenuScript= mainWindowContainer.addMemberElement(new GenericHTMLElement("SCRIPT"));
                bodyOnContextMenuScript.addAttribute("FOR", mainWindowContainer.getId());
                bodyOnContextMenuScript.addAttribute("EVENT", "oncontextmenu");
                bodyOnContextMenuScript.setText("merlinmenu.hideMenu();if (!event.ctrlKey) {event.returnValue=false;}");

                HTMLElement windowOnLoad= mainWindowContainer.addMemberElement(new GenericHTMLElement("SCRIPT"));
                windowOnLoad.addAttribute("FOR", mainWindowContainer.getId());
                windowOnLoad.addAttribute("EVENT", "onload");
                windowOnLoad.setText("merlinwindow.onWindowLoad()");

                HTMLElement windowOnResize= mainWindowContainer.addMemberElement(new GenericHTMLElement("SCRIPT"));
                // Resize is bound to the window rather than to the body.
                windowOnResize.addAttribute("FOR", "window");
                windowOnResize.addAttribute("EVENT", "onresize");
                windowOnResize.setText("merlinwindow.onWindowResize()");
                break;
        }

        // A null model always gets content. An invalid model skips content but can still show its
        // messages below.
        if (model == null || model.isModelValid()) {
            performRequest(mainWindowContainer, model);
        }

        // Messages are shown only for BASIC windows, after the subclass content.
        if (getWindowType(model) == WindowType.BASIC && model != null && model.getMessages().size() > 0) {
            Table messageTable= mainWindowContainer.addMemberElement(new Table("0", "2"));
            messageTable.setClassName("messageTable");
            messageTable.setWidth("99%");
            messageTable.addRow().addCell("messageTitle", 2, true).setText("Messages");
            messageTable.getCurrentRow().getCurrentCell().addAttribute("WIDTH", "100%");
            for (UIMessage message : model.getMessages()) {
                Table.TableRow messageTableRow= messageTable.addRow();
                // Alternates the row class by the parity of the table's row count.
                String rowCSSClass= (messageTable.getRowCount() % 2 == 0) ? "messageRow" : "altMessageRow";
                Image messageImage;
                switch (message.getMessageType()) {
                    case NOTFOUND_ERROR:
                        messageImage= new Image(Images.getImage(request, Images.MESSAGE_WARNING));
                        break;
                    case EXCEPTION:
                        messageImage= new Image(Images.getImage(request, Images.MESSAGE_ERROR));
                        break;
                    default:
                        messageImage= new Image(Images.getImage(request, Images.MESSAGE_INFORMATION));
                        break;
                }
                messageTableRow.addCell(rowCSSClass, true).addMemberElement(messageImage);
                messageTableRow.addCell(rowCSSClass, true).setText(message.getMessage());
                messageTableRow.getCurrentCell().addAttribute("WIDTH", "100%");
            }
        }
        // The whole page is written in one pass at the end, so nothing reaches the response before
        // every element is built.
        html.write(response.getWriter());
    }


    /**
     * Returns suggested title of window.
     *
     * @return Return the string to display in the window's title bar.
     */
    protected String getTitle() {
        // Needs merlinServerConnection, so it is valid only after _performRequest has set the
        // connection.
        return "Merlin 2 - " + merlinServerConnection.getMerlinUser().getPreferredDisplayName();
    }


    /**
     * Returns whether the value of {@code parameterName} is equal to {@code parameterValue}
     *
     * @param parameterName  Name of parameter to check
     * @param parameterValue Value of the specified parameter.
     *
     * @return {@code true} if {@code parameterValue} is equal to the parameter's value, {@code false} otherwise.
     */
    protected boolean parameterEquals(String parameterName, String parameterValue) {
        // Returns false when the parameter is absent, and also when parameterValue is null.
        return request.getParameter(parameterName) != null && request.getParameter(parameterName).equals(parameterValue);
    }

    /**
     * Returns the {@code Number} representation of the specified parameter or {@code Double.NaN} if the
     * value of the parameter is null or cannot be converted to a number.
     *
     * @param parameterName  Name of parameter to check.
     *
     * @return {@code Double.NaN} if the specified parameter is missing or cannot be converted to a number,
     *         returns numeric value of the specified parameter otherwise.
     */
    protected Number getParameterNumber(String parameterName) {
        try {
            // A missing parameter makes the constructor throw on null, and text such as "abc"
            // fails to parse. Both cases return NaN. For example, "3.5" gives 3.5.
            return new Double(request.getParameter(parameterName));
        } catch (Exception e) {
            return new Double(Double.NaN);
        }
    }


    /**
     * Convenience method for creating a banner containing an icon and label/description.
     *
     * @param parent {@code HTMLElement} that the table is added to.
     * @param image  Image object that provides access to the particular icon.
     * @param text   Text displayed next to the icon.
     *
     * @return Table containing the icon.
     */
    protected HTMLElement createBanner(HTMLElement parent, Images image, String text) {
        Table bannerTable= parent.addMemberElement(new Table());
        // One row: the icon cell is 35 high, followed by the label cell.
        HTMLElement bannerIconImage= bannerTable.addRow().addCell().addMemberElement(new GenericHTMLElement("IMG"));
        bannerIconImage.addAttribute("SRC", Images.getImage(request, image));
        bannerIconImage.addAttribute("ALIGN", "ABSMIDDLE");
        bannerTable.getCurrentRow().getCurrentCell().addAttribute("HEIGHT", "35");
        HTMLElement iconDiv= (HTMLElement) bannerTable.getCurrentRow().addCell().addMemberElement(new GenericHTMLElement("DIV", "iconlabel"));
        iconDiv.setStyle("padding:5px");
        iconDiv.setText(text);
        return bannerTable;
    }


    /**
     * Convenience method for creating a banner containing an icon and label/description.
     *
     * @param row   {@code TableRow} that the banner is added to.
     * @param image Image object that provides access to the particular icon.
     * @param text  Text displayed next to the icon.
     *
     * @return Cell containing the banner.
     */
    protected Table.TableCell createBanner(Table.TableRow row, Images image, String text) {
        Table.TableCell iconCell= row.addCell();
        iconCell.addAttribute("WIDTH", "100%");
        // Nests the banner table inside a full-width, non-wrapping cell with a gradient
        // background.
        iconCell.addAttribute("NOWRAP", "T");
        iconCell.setStyle("filter:progid:DXImageTransform.Microsoft.Gradient(GradientType=1, StartColorStr=\"#BBCCF8\", EndColorStr=\"#FFFFFF\")");
        createBanner(iconCell, image, text);
        return iconCell;
    }


    private HTMLElement createToolbar(HTMLElement body) {
        Images[] buttonImages= new Images[] {
                Images.HOME,
                Images.LOGIN,
                Images.EXCEL_LIKE,
                Images.IMPORT,
                Images.VIEW,
                Images.EXPORT,
                Images.RESERVE,
                Images.OPTIONS,
                Images.HELP
        };
        HTMLElement toolbar= body.addMemberElement(new GenericHTMLElement("toolbar:Toolbar"));
        toolbar.setId("toolbar");
        toolbar.setStyle("display:inline;z-index:4;width:100%;border-bottom: solid 1px #BBCCF8;");
        toolbar.addAttribute("DEFAULTSTYLE", "color:buttontext;padding-top:1px;padding-left:4px;padding-bottom:1px;padding-right:4px;border:solid 0px white;font:normal 8pt tahoma;");
        toolbar.addAttribute("SELECTEDSTYLE", "border-top-color:buttonshadow;border-left-color:buttonshadow;border-bottom-color:buttonhighlight;border-right-color:buttonhighlight;border-width:1px;padding-top:0px;padding-left:3px;padding-bottom:0px;padding-right:3px");
        toolbar.addAttribute("HOVERSTYLE", "border-top-color:buttonhighlight;border-left-color:buttonhighlight;border-bottom-color:buttonshadow;border-right-color:buttonshadow;border-width:1px;padding-top:0px;padding-left:3px;padding-bottom:0px;padding-right:3px");
        for (Images buttonImage : buttonImages) {
            HTMLElement toolbarElement= toolbar.addMemberElement(new GenericHTMLElement("toolbar:ToolbarButton"));
            toolbarElement.setId(Images.getImageLabel(buttonImage));
            toolbarElement.addAttribute("TOOLBAR", toolbar.getId());
            toolbarElement.addAttribute("TITLE", Images.getImageDescription(buttonImage));
            // The home button shows only its icon.
            if (buttonImage != Images.HOME) { // If this is not the home button, add a text description/label.
                toolbarElement.addAttribute("TEXT", Images.getImageLabel(buttonImage));
            }
            toolbarElement.addAttribute("imageUrl", Images.getImage(request, buttonImage));
            // When offline, buttons not marked available offline are disabled. The click handler
            // below also switches to its offline form.
            if (!merlinServerConnection.isConnected() && !Images.isAvailableWhenOffline(buttonImage)) {
                toolbarElement.addAttribute("DISABLED", "true");
            }
            // A separator follows every button, including the last one.
            toolbar.addMemberElement(new GenericHTMLElement("toolbar:ToolbarSeparator"));
        }
        HTMLElement toolbarScript= body.addMemberElement(new GenericHTMLElement("SCRIPT"));
        toolbarScript.addAttribute("FOR", toolbar.getId());
        toolbarScript.addAttribute("EVENT", "onbuttonclick");
        if (merlinServerConnection.isConnected()) {
            toolbarScript.setText("merlinwindow.onToolbarButtonClick()");
        } else {
            toolbarScript.setText("merlinwindow.onToolbarOffLineButtonClick()");
        }

        return toolbar;
    }


    /**
     * Perform the actual logic for this window. For {@code NONHTML} windows {@code body} is {@code null} and the
     * output is written directly to the response, otherwise use the provided {@code HTMLElement} object.
     *
     * @param body  Parent HTML element to write your code to.
     * @param model Model that can be queried for the data needed to render this window.
     */
    protected abstract void performRequest(HTMLElement body, MerlinBaseModel model);


    /**
     * Returns the type of window this class represents.
     *
     * @return WindowType value representing this window.
     */
    protected abstract WindowType getWindowType(MerlinBaseModel model);


    /**
     * Returns the name of the window. The name is passed to the window's script object so the window can be
     * identified from scripts.
     *
     * @return Name of this window.
     */
    protected abstract String getWindowName();

}
