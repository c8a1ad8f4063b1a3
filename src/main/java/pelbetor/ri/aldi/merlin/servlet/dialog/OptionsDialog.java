/*
 * Builds the HTML for the Options dialog: a banner, a tab strip with one "Plate Grid" page, and OK
 * and Cancel buttons. The page has one row per user preference option, each with a drop-down of
 * that option's allowed values and the saved value preselected. getWindow returns a new instance
 * bound to the current request and response, and getModel builds an OptionsModel from the request.
 * performRequest casts its model argument to OptionsModel, so it needs the model getModel
 * produces. The title, window name and window type are fixed.
 */
package pelbetor.ri.aldi.merlin.servlet.dialog;

import pelbetor.ri.aldi.merlin.servlet.MerlinBaseWindow;
import pelbetor.ri.aldi.merlin.servlet.model.MerlinBaseModel;
import pelbetor.ri.aldi.merlin.servlet.model.OptionsModel;
import pelbetor.ri.aldi.merlin.servlet.model.UserPreferences;
import pelbetor.ri.aldi.merlin.servlet.util.Images;
import pelbetor.ri.html.GenericHTMLElement;
import pelbetor.ri.html.HTMLElement;
import pelbetor.ri.html.SelectInput;
import pelbetor.ri.html.Table;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class OptionsDialog extends MerlinBaseWindow {

	/**
	 * Empty constructor
	 */
	public OptionsDialog() {
		super();
	}

	/**
	 * Binds the window to one request and response; getWindow uses this to make a fresh instance
	 * per request.
	 */
	public OptionsDialog(HttpServletRequest req, HttpServletResponse resp) {
		super(req, resp);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see pelbetor.ri.aldi.merlin.servlet.MerlinBaseWindow#getWindow(javax.servlet
	 * .http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
	 */
	@Override
	protected MerlinBaseWindow getWindow(HttpServletRequest req, HttpServletResponse resp) {
		return new OptionsDialog(req, resp);
	}

	/*
	 * (non-Javadoc)
	 * @see pelbetor.ri.aldi.merlin.servlet.MerlinBaseWindow#getModel(javax.servlet.http.HttpServletRequest)
	 */
	@Override
	protected MerlinBaseModel getModel(HttpServletRequest req) {
		return new OptionsModel(req);
	}

	/*
	 * (non-Javadoc)
	 * @see pelbetor.ri.aldi.merlin.servlet.MerlinBaseWindow#performRequest(pelbetor.ri.html.HTMLElement, pelbetor.ri.aldi.merlin.servlet.model.MerlinBaseModel)
	 */
	@Override
	public void performRequest(HTMLElement body, MerlinBaseModel model) {

		// The cast throws ClassCastException if the model passed in is not an OptionsModel.
		OptionsModel optionsModel = (OptionsModel) model;

		body.addMemberElement(new GenericHTMLElement("P"));
		HTMLElement form = (HTMLElement) body.addMemberElement(new GenericHTMLElement("FORM"));
		Table mainTable = (Table) form.addMemberElement(new Table("5", null));
		mainTable.addAttribute("WIDTH", "100%");
		mainTable.addAttribute("HEIGHT", "100%");
		// The banner sits in a nested table in the first row of the main table. The NOWRAP cell at
		// full width keeps the icon and caption on one line.
		Table labelTable = (Table) mainTable.addRow().addCell().addMemberElement(new Table("2", null));
		labelTable.addAttribute("WIDTH", "100%");
		Table.TableCell iconCell = labelTable.addRow().addCell();
		iconCell.addAttribute("WIDTH", "100%");
		iconCell.addAttribute("NOWRAP", "T");
		// This gradient filter, from light blue to white, is a style only Internet Explorer
		// understands; other browsers ignore it and show a plain cell.
		iconCell.setStyle("filter:progid:DXImageTransform.Microsoft.Gradient(GradientType=1, StartColorStr=\"#BBCCF8\", EndColorStr=\"#FFFFFF\")");
		createBanner(iconCell, Images.OPTIONS, "Options");

		mainTable.addRow().addCell().addMemberElement(new Table("selectionGridBorder"));

		/* Create the tab strip */
		HTMLElement tabStripDiv = (HTMLElement) mainTable.addRow().addCell().addMemberElement(new GenericHTMLElement(
		        "DIV"));
		tabStripDiv.setStyle("border:solid 1px ThreedFace;padding:5px;");
		HTMLElement tabStripElement = (HTMLElement) tabStripDiv.addMemberElement(new GenericHTMLElement("ts:TabStrip"));
		// The tab strip and the multipage refer to each other by id: targetID here must equal the
		// multipage's id, and the multipage's TABSTRIP is set from this id. Both start at
		// selectedIndex 0, so the first tab and the first page show together.
		tabStripElement.setId("contentTabStrip");
		tabStripElement.addAttribute("selectedIndex", "0");
		tabStripElement.addAttribute("targetID", "contentMultiPage");
		tabStripElement.addAttribute("tabDefaultStyle",
		        "font:normal 10px tahoma;border:solid 1px black;background-color:white;padding-top:3px;padding-bottom:3px;padding-left:5px;padding-right:5px;");
		tabStripElement.addAttribute("tabHoverStyle", "color:red;");
		tabStripElement
		        .addAttribute(
		                "tabSelectedStyle",
		                "font:bold 10px tahoma;border:solid 1px black;border-bottom:none;border-top:solid 2px orange;background:white;padding-left:5px;padding-right:5px;");
		tabStripElement.addAttribute("sepDefaultStyle", "border-bottom:solid 1px #000000;");
		tabStripElement.addAttribute("style", "font-weight:bold");

		/* Create the multipage */
		HTMLElement multiPageElement = (HTMLElement) tabStripDiv.addMemberElement(new GenericHTMLElement("mp:MultiPage"));
		multiPageElement.setId("contentMultiPage");
		multiPageElement.addAttribute("TABSTRIP", tabStripElement.getId());
		multiPageElement.addAttribute("selectedIndex", "0");
		multiPageElement
		        .addAttribute("style", "border:solid 1px #000000;border-top:none;padding:5px;height:100%;width:100%");

		/* Add the tabs to the strip */
		HTMLElement tabElement = (HTMLElement) tabStripElement.addMemberElement(new GenericHTMLElement("ts:Tab"));
		// The tab and its page view are added as a pair, so the nth ts:Tab selects the nth
		// mp:PageView.
		HTMLElement pageViewElement = (HTMLElement) multiPageElement.addMemberElement(new GenericHTMLElement("mp:PageView"));
		tabElement.addAttribute("Text", "Plate Grid");
		HTMLElement gridOptionsDiv = (HTMLElement) pageViewElement.addMemberElement(new GenericHTMLElement("DIV",
		        "scrollTable"));
		Table gridOptionsTable = (Table) gridOptionsDiv.addMemberElement(new Table("optionsTable", "0", "4"));
		gridOptionsTable.addAttribute("width", "100%");
		gridOptionsTable.addAttribute("height", "100%");

		// Adds one row per enum constant, in declaration order. An option with no list of possible
		// values gets only its label row and no input.
		for (UserPreferences.UserPreferencesOptions userOption : UserPreferences.UserPreferencesOptions.values()) {

			Table.TableRow row = gridOptionsTable.addRow();
			row.addCell("normal", null, null, "middle", true).setText(UserPreferences.UserPreferencesOptions.getOptionName(userOption));

			List<String[]> optionPossibleValues = UserPreferences.UserPreferencesOptions.getPossibleValues(userOption);

			if (optionPossibleValues != null) {

				// The select is named by the option's string form, and setSelectedValue below looks up the saved
				// value with the same key, so the submitted field and the stored preference line
				// up.
				SelectInput gridOptionSelect = (SelectInput) row.addCell("normal", null, null, "middle", true)
				        .addMemberElement(new SelectInput(userOption + "", "normal"));

				for (String[] optionPossibleValue : optionPossibleValues) {

					gridOptionSelect.addOption(optionPossibleValue[1], optionPossibleValue[0]);
				}

				// Preselects the user's saved value, looked up by the same string key that names
				// the select.
				gridOptionSelect.setSelectedValue(optionsModel.getUserOptionValue(userOption + ""));
			}
		}

		// This empty filler row takes the leftover height, so the option rows stay packed at the
		// top of the page.
		gridOptionsTable.addRow().addCell().addAttribute("HEIGHT", "100%");

		HTMLElement endTabElement = (HTMLElement) tabStripElement.addMemberElement(new GenericHTMLElement(
		        "ts:TabSeparator"));
		// The separator after the last tab is 100% wide, which carries the strip's bottom border
		// across the rest of the width.
		endTabElement.addAttribute("defaultStyle", "background-color:#CFCFCF;width:100%;");

		/* Create the Button table */
		Table buttonTable = (Table) mainTable.addRow().addCell(null, null, "BOTTOM").addMemberElement(
		        new Table("buttonTable"));
		// getCurrentRow().getCurrentCell() is the cell just created for the button table. Giving
		// it full height, with its BOTTOM alignment, pushes the buttons to the bottom of the
		// dialog.
		mainTable.getCurrentRow().getCurrentCell().addAttribute("HEIGHT", "100%");

		/* Add the OK button */
		HTMLElement selectButton = (HTMLElement) buttonTable.addRow()
		        .addCell("buttonCell", null, "right", null, true).addMemberElement(
		                new GenericHTMLElement("BUTTON", "button"));
		selectButton.setText("OK");
		selectButton.setStyle("width:10ex");
		// The OK button runs the client-side dialog.proceed() script and does not submit the form
		// directly.
		selectButton.setOnclick("dialog.proceed()");

		/* Add the Cancel button */
		HTMLElement cancelButton = (HTMLElement) buttonTable.getCurrentRow().getCurrentCell().addMemberElement(
		        new GenericHTMLElement("BUTTON", "button"));
		cancelButton.setText("Cancel");
		cancelButton.setStyle("width:10ex");
		cancelButton.setOnclick("dialog.close()");
	}

	@Override
	protected String getTitle() {
		return "Options";
	}

	@Override
	protected WindowType getWindowType(MerlinBaseModel model) {
		// Always a dialog, whatever the model holds.
		return WindowType.DIALOG;
	}

	@Override
	protected String getWindowName() {
		return "Options";
	}
}
