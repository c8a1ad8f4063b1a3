/*
 * Builds the plate-properties dialog as an HTML form driven by a PlatePropertiesModel. The
 * overrides give MerlinBaseWindow a per-request instance, its model, a title and a window type,
 * and performRequest fills the page body. Which form sections appear is decided by the model's
 * display-section map, and some labels change with the model's request type. Plate types and
 * solvents come from the model, while plate layouts come from the server connection as an XML data
 * island. Submit, cancel and change events are handed to script functions on a client-side
 * "dialog" object.
 */
package pelbetor.ri.aldi.merlin.servlet.dialog;

import pelbetor.ri.aldi.merlin.net.ws.LabwareType;
import pelbetor.ri.aldi.merlin.net.ws.PlateLayout;
import pelbetor.ri.aldi.merlin.net.ws.SerialPlateLayout;
import pelbetor.ri.aldi.merlin.net.ws.Solvent;
import pelbetor.ri.aldi.merlin.servlet.MerlinBaseWindow;
import pelbetor.ri.aldi.merlin.servlet.model.MerlinBaseModel;
import pelbetor.ri.aldi.merlin.servlet.model.PlatePropertiesModel;
import pelbetor.ri.aldi.merlin.servlet.util.Images;
import pelbetor.ri.html.GenericHTMLElement;
import pelbetor.ri.html.HTMLElement;
import pelbetor.ri.html.SelectInput;
import pelbetor.ri.html.Span;
import pelbetor.ri.html.Table;
import pelbetor.ri.util.ExtString;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PlatePropertiesDialog extends MerlinBaseWindow {

	public PlatePropertiesDialog() {
	}

	/**
	 * Request-bound constructor; getWindow uses it to make a fresh instance for each request.
	 */
	public PlatePropertiesDialog(HttpServletRequest req, HttpServletResponse resp) {
		super(req, resp);
	}

	/**
	 * Returns a new instance of this window
	 * 
	 * @param req
	 * @param resp
	 * @return PlatePropertiesDialog
	 */
	@Override
	protected MerlinBaseWindow getWindow(HttpServletRequest req, HttpServletResponse resp) {
		return new PlatePropertiesDialog(req, resp);
	}

	/**
	 * Generate model used by this window type
	 * 
	 * @param req
	 * @return MerlinBaseModel
	 */
	@Override
	protected MerlinBaseModel getModel(HttpServletRequest req) {
		return new PlatePropertiesModel(req);
	}

	/**
	 * Renders the plate properties form
	 * 
	 * @param body
	 * @param model
	 */
	@Override
	public void performRequest(HTMLElement body, MerlinBaseModel model) {

		// The cast assumes getModel produced this model; any other MerlinBaseModel subtype here
		// throws ClassCastException.
		PlatePropertiesModel platePropertiesModel = (PlatePropertiesModel) model;
		// Each dialogSections.get(...) below is unboxed in an if, so a section name that is
		// reached but missing from the map throws NullPointerException. That covers DILUTIONS,
		// BARCODE, PLATE TYPE, SOLVENTS, NUMBER OF TRANSFORMS and RESIDUAL VOLUME TO WASTE, plus
		// PLATE LAYOUT when PLATE TYPE is true.
		Map<String, Boolean> dialogSections = platePropertiesModel.getDisplaySections();

		body.addMemberElement(new GenericHTMLElement("P")); // insert a paragraph before the form
		// The form gets no ACTION or METHOD here; the Submit button calls dialog.proceed()
		// instead.
		HTMLElement form = (HTMLElement) body.addMemberElement(new GenericHTMLElement("FORM"));
		// The outer table gets three rows in order: the banner, the field grid, then the
		// Submit/Cancel buttons.
		Table mainTable = (Table) form.addMemberElement(new Table("5", null));
		mainTable.addAttribute("WIDTH", "100%");
		// create title/banner row for this window
		Table labelTable = (Table) mainTable.addRow().addCell().addMemberElement(new Table("2", null));
		labelTable.addAttribute("WIDTH", "100%");
		Table.TableCell iconCell = labelTable.addRow().addCell();
		iconCell.addAttribute("WIDTH", "100%");
		iconCell.addAttribute("NOWRAP", "T");
		// This gradient filter is an Internet Explorer-only style; other browsers ignore it and
		// show a plain cell.
		iconCell.setStyle("filter:progid:DXImageTransform.Microsoft.Gradient(GradientType=1, StartColorStr=\"#BBCCF8\", EndColorStr=\"#FFFFFF\")");
		createBanner(iconCell, Images.PLATE_CELLS, platePropertiesModel.getDialogDisplayName());

		// Main layout table for this window
		Table gridTable = (Table) mainTable.addRow().addCell().addMemberElement(new Table("selectionGridBorder"));
		gridTable.addAttribute("WIDTH", "100%");
		// The text and select fields go in the first row of gridTable. When DILUTIONS is on, the
		// dilution spinners are added later as a second row.
		Table formTable = (Table) gridTable.addRow().addCell().addMemberElement(new Table("5", "5"));
		formTable.setClassName("buttonTable");

		// Both radios share NAME "serialdilutesource", so only one VALUE is submitted: "new",
		// which starts checked, or "existing". Only the first radio has an id.
		if (dialogSections.get("DILUTIONS")) {
			formTable.addRow().addCell(true).addMemberElement(new Span("Serially Dilute", "label"));
			Table diluteSourceTable = (Table) formTable.getCurrentRow().addCell(true).addMemberElement(new Table("2", "0"));
			HTMLElement serialSourceNewPlateInput = (HTMLElement) diluteSourceTable.addRow().addCell("input").addMemberElement(new GenericHTMLElement("INPUT"));
			serialSourceNewPlateInput.setId("serialdilutesource");
			serialSourceNewPlateInput.addAttribute("TYPE", "RADIO");
			serialSourceNewPlateInput.addAttribute("NAME", "serialdilutesource");
			serialSourceNewPlateInput.addAttribute("CHECKED", "true");
			serialSourceNewPlateInput.addAttribute("VALUE", "new");
			serialSourceNewPlateInput.setOnclick("dialog.onSerialPlateTypeClicked()");
			diluteSourceTable.getCurrentRow().addCell("input").setText("New Plate");

			HTMLElement serialSourceExistingPlateInput = (HTMLElement) diluteSourceTable.getCurrentRow().addCell("input").addMemberElement(new GenericHTMLElement("INPUT"));
			serialSourceExistingPlateInput.addAttribute("TYPE", "RADIO");
			serialSourceExistingPlateInput.addAttribute("NAME", "serialdilutesource");
			serialSourceExistingPlateInput.addAttribute("VALUE", "existing");
			serialSourceExistingPlateInput.setOnclick("dialog.onSerialPlateTypeClicked()");
			diluteSourceTable.getCurrentRow().addCell("input").setText("Existing Plate(s)");
		}

		if (dialogSections.get("BARCODE")) {
			formTable.addRow().addCell(true).addMemberElement(new Span("Enter Barcode (optional)", "label"));
			HTMLElement barCodeInput = (HTMLElement) formTable.getCurrentRow().addCell(true).addMemberElement(new GenericHTMLElement("INPUT", "input"));
			barCodeInput.addAttribute("TYPE", "TEXT");
			barCodeInput.setId("barcode");
			barCodeInput.addAttribute("NAME", "barcode");
		}

		// Replication, compress, decompress and serial dilution show "Destination Plate Type";
		// every other request type keeps "Plate Type".
		if (dialogSections.get("PLATE TYPE")) {

			// Destination plate type
			String plateTypeLabel = "Plate Type";
			switch (platePropertiesModel.getRequestType()) {
			case REPLICATION:
				plateTypeLabel = "Destination Plate Type";
				break;
			case COMPRESS:
				plateTypeLabel = "Destination Plate Type";
				break;
			case DECOMPRESS:
				plateTypeLabel = "Destination Plate Type";
				break;
			case SERIAL_DILUTION:
				plateTypeLabel = "Destination Plate Type";
				break;
			default:
				break;
			}

			formTable.addRow().addCell().addMemberElement(new Span(plateTypeLabel, "label"));
			SelectInput plateTypeInput = (SelectInput) formTable.getCurrentRow().addCell(3).addMemberElement(new SelectInput("plateType", "input"));
			plateTypeInput.setId("plateType");
			plateTypeInput.setStyle("width:60ex");
			List<LabwareType> plateTypes = platePropertiesModel.getPlateTypes();
			for (LabwareType plateType : plateTypes) {
				// Density is wells across times wells down; for example a 24 by 16 grid gives 384.
				// It is stored as GRIDFORMAT, the same attribute each layout entry below carries,
				// so a plate type can be paired with layouts of equal density.
				int density = plateType.getGridXPositions() * plateType.getGridYPositions();
				HTMLElement plateTypeOption = plateTypeInput.addOption(plateType.getDescription(), plateType.getLabwareTypeID() + "");
				plateTypeOption.addAttribute("GRIDFORMAT", density + "");
			}

			// add the available plate layouts
			HTMLElement plateLayoutDataIsland = (HTMLElement) body.addMemberElement(new GenericHTMLElement("XML"));
			plateLayoutDataIsland.setId("PLATELAYOUTS_XML");
			HTMLElement plateLayoutsElement = (HTMLElement) plateLayoutDataIsland.addMemberElement(new GenericHTMLElement("PLATELAYOUTS"));
			// Serial dilution lists serial layouts; every other request type lists general plate
			// layouts. Entries are emitted in the map's key order and, within each density, in
			// list order.
			switch (platePropertiesModel.getRequestType()) {
			case SERIAL_DILUTION:
				Map<Integer, List<SerialPlateLayout>> serialPlateLayoutsMap = merlinServerConnection.getSerialPlateLayoutsByDensity();
				for (Integer density : serialPlateLayoutsMap.keySet()) {
					List<SerialPlateLayout> plateLayouts = serialPlateLayoutsMap.get(density);
					for (SerialPlateLayout plateLayout : plateLayouts) {
						HTMLElement plateLayoutElement = (HTMLElement) plateLayoutsElement.addMemberElement(new GenericHTMLElement("PLATELAYOUT"));
						plateLayoutElement.addAttribute("GRIDFORMAT", density + "");
						plateLayoutElement.addAttribute("LAYOUT_ID", plateLayout.getLayoutID() + "");

						plateLayoutElement.setText(plateLayout.getLayoutName());
					}
				}
				break;
			default:
				Map<Integer, List<PlateLayout>> plateLayoutsMap = merlinServerConnection.getPlateLayoutsByDensity();
				for (Integer density : plateLayoutsMap.keySet()) {
					List<PlateLayout> plateLayouts = plateLayoutsMap.get(density);
					for (PlateLayout plateLayout : plateLayouts) {
						HTMLElement plateLayoutElement = (HTMLElement) plateLayoutsElement.addMemberElement(new GenericHTMLElement("PLATELAYOUT"));
						plateLayoutElement.addAttribute("GRIDFORMAT", density + "");
						plateLayoutElement.addAttribute("LAYOUT_ID", plateLayout.getLayoutID() + "");

						plateLayoutElement.setText(plateLayout.getLayoutName());
					}
				}
				break;
			}

			// PLATE LAYOUT is only consulted inside the PLATE TYPE section. The onchange hook is
			// attached only when the layout select exists, and that select is written with no
			// options.
			if (dialogSections.get("PLATE LAYOUT")) {

				plateTypeInput.setOnchange("dialog.onPlateTypeChange()");

				// destination plate layout
				formTable.addRow().addCell().addMemberElement(new Span("Plate Layout", "label"));
				SelectInput plateLayoutInput = (SelectInput) formTable.getCurrentRow().addCell(3).addMemberElement(new SelectInput("plateLayout", "input"));
				plateLayoutInput.setId("plateLayout");
				plateLayoutInput.setStyle("width:60ex");
			}
		}

		if (dialogSections.get("SOLVENTS")) {
			formTable.addRow().addCell().addMemberElement(new Span("Solvent", "label"));
			SelectInput solventInput = (SelectInput) formTable.getCurrentRow().addCell(3).addMemberElement(new SelectInput("solvent", "input"));
			solventInput.setId("solvent");
			solventInput.setOnchange("dialog.onSolventChange()");
			// The solvent select matches the 60ex width of the plate selects when they are shown;
			// otherwise it is narrowed to 23ex.
			if (dialogSections.get("PLATE TYPE")) {
				solventInput.setStyle("width:60ex");
			} else {
				solventInput.setStyle("width:23ex");
			}

			// Options follow the iteration order of the model's solvent map values.
			for (Solvent solvent : platePropertiesModel.getSolvents().values()) {
				solventInput.addOption(solvent.getDescription(), solvent.getSolventID() + "");
			}
		}

		if (dialogSections.get("NUMBER OF TRANSFORMS")) {
			// Number of transforms label
			String numTransformsLabel = "# of Transforms";
			// As with the plate type label, the request type picks the wording; unlisted types
			// keep "# of Transforms".
			switch (platePropertiesModel.getRequestType()) {
			case REPLICATION:
				numTransformsLabel = "# of Replications";
				break;
			case COMPRESS:
				numTransformsLabel = "# of Compressions";
				break;
			case DECOMPRESS:
				numTransformsLabel = "# of Decompressions";
				break;
			case SERIAL_DILUTION:
				numTransformsLabel = "# of Destination Plates";
				break;
			default:
				break;
			}

			// # of transforms text box
			formTable.addRow().addCell().addMemberElement(new Span(numTransformsLabel, "label"));
			HTMLElement numberOfTransform = (HTMLElement) formTable.getCurrentRow().addCell().addMemberElement(new GenericHTMLElement("INPUT", "input"));
			numberOfTransform.addAttribute("TYPE", "TEXT");
			numberOfTransform.setId("transforms");
			numberOfTransform.addAttribute("NAME", "transforms");
			// The field starts at the model's initial transform count. IMAGES, STEP, PAGE, MAX,
			// MIN, PRECISION and NOTATION configure the spinner.htc behavior attached by the style
			// below: whole numbers from 0 to 1000 in steps of 1.
			numberOfTransform.addAttribute("VALUE", platePropertiesModel.getInitialTransformCount() + "");
			numberOfTransform.addAttribute("IMAGES", request.getContextPath() + "/img");
			numberOfTransform.addAttribute("STEP", "1");
			numberOfTransform.addAttribute("PAGE", "1");
			numberOfTransform.addAttribute("MAX", "1000");
			numberOfTransform.addAttribute("MIN", "0");
			numberOfTransform.addAttribute("PRECISION", "0");
			numberOfTransform.addAttribute("NOTATION", "fixed");
			numberOfTransform.setStyle("behavior:url(" + request.getContextPath() + "/behaviors/spinner.htc)");
			// If this is a serial dilution, disable the number of transforms spinner
			if (platePropertiesModel.getRequestType().equals(PlatePropertiesModel.PlatePropertiesTypes.SERIAL_DILUTION))
				numberOfTransform.addAttribute("DISABLED", "true");

		}

		if (dialogSections.get("RESIDUAL VOLUME TO WASTE")) {
			// residual volume to waste checkbox
			formTable.addRow().addCell().addMemberElement(new Span("Residual Volume To Waste", "label"));
			// Browsers submit "true" only when it is checked and omit the field otherwise.
			HTMLElement residualVolWasteInput = (HTMLElement) formTable.getCurrentRow().addCell().addMemberElement(new GenericHTMLElement("INPUT", "input"));
			residualVolWasteInput.addAttribute("TYPE", "CHECKBOX");
			residualVolWasteInput.addAttribute("NAME", "residualVolWaste");
			residualVolWasteInput.addAttribute("VALUE", "true");
		} 
		
		if (dialogSections.get("DILUTIONS")) {
			// create dilutions table
			Table dilutionsTable = (Table) gridTable.addRow().addCell().addMemberElement(new Table("2", "2"));
			dilutionsTable.setClassName("buttonTable");

			// transfer volume label
			dilutionsTable.addRow().addCell(true).addMemberElement(new Span("Transfer Volume (&#xb5;L)", "label"));

			// transfer volume text box
			HTMLElement transferVolume = (HTMLElement) dilutionsTable.getCurrentRow().addCell().addMemberElement(new GenericHTMLElement("INPUT", "input"));
			transferVolume.addAttribute("TYPE", "TEXT");
			transferVolume.addAttribute("NAME", "transferVolume");
			transferVolume.addAttribute("VALUE", "0");
			transferVolume.addAttribute("IMAGES", request.getContextPath() + "/img");
			// Volumes step by 0.1 with up to six decimals, range 0 to 1000, and start at 0.
			transferVolume.addAttribute("STEP", "0.1");
			transferVolume.addAttribute("PAGE", "1");
			transferVolume.addAttribute("MAX", "1000");
			transferVolume.addAttribute("MIN", "0");
			transferVolume.addAttribute("PRECISION", "6");
			transferVolume.addAttribute("NOTATION", "precision");
			transferVolume.setStyle("behavior:url(" + request.getContextPath() + "/behaviors/spinner.htc)");

			// dilution solvent volume label
			dilutionsTable.getRow(0).addCell(true).addMemberElement(new Span("Dilution Solvent Volume (&#xb5;L)", "label"));

			// dilution solvent volume text box
			HTMLElement solventVolume = (HTMLElement) dilutionsTable.getRow(0).addCell().addMemberElement(new GenericHTMLElement("INPUT", "input"));
			solventVolume.addAttribute("TYPE", "TEXT");
			solventVolume.addAttribute("NAME", "solventVolume");
			solventVolume.addAttribute("VALUE", "0");
			solventVolume.addAttribute("IMAGES", request.getContextPath() + "/img");
			solventVolume.addAttribute("STEP", "0.1");
			solventVolume.addAttribute("PAGE", "1");
			solventVolume.addAttribute("MAX", "1000");
			solventVolume.addAttribute("MIN", "0");
			solventVolume.addAttribute("PRECISION", "6");
			solventVolume.addAttribute("NOTATION", "precision");
			solventVolume.setStyle("behavior:url(" + request.getContextPath() + "/behaviors/spinner.htc)");

			// # of dilution steps label
			dilutionsTable.addRow().addCell(true).addMemberElement(new Span("# of Dilution Steps", "label"));

			// # of dilution steps text box
			HTMLElement numberDilutions = (HTMLElement) dilutionsTable.getCurrentRow().addCell().addMemberElement(new GenericHTMLElement("INPUT", "input"));
			numberDilutions.addAttribute("TYPE", "TEXT");
			numberDilutions.addAttribute("NAME", "numberDilutions");
			numberDilutions.addAttribute("VALUE", "0");
			numberDilutions.addAttribute("IMAGES", request.getContextPath() + "/img");
			numberDilutions.addAttribute("STEP", "1");
			numberDilutions.addAttribute("PAGE", "1");
			numberDilutions.addAttribute("MAX", "1000");
			numberDilutions.addAttribute("MIN", "0");
			numberDilutions.addAttribute("PRECISION", "0");
			numberDilutions.addAttribute("NOTATION", "fixed");
			numberDilutions.setStyle("behavior:url(" + request.getContextPath() + "/behaviors/spinner.htc)");

			// dilution solvent concentration label
			dilutionsTable.getRow(1).addCell(true).addMemberElement(new Span("Dilution Solvent Concentration (%)", "label"));

			// dilution solvent concentration text box
			HTMLElement solventConcentration = (HTMLElement) dilutionsTable.getRow(1).addCell().addMemberElement(new GenericHTMLElement("INPUT", "input"));
			solventConcentration.addAttribute("TYPE", "TEXT");
			solventConcentration.setId("solventConcentration");
			solventConcentration.addAttribute("NAME", "solventConcentration");
			// Unlike the volumes, concentration starts at 100, with the same 0 to 1000 range and
			// 0.1 step.
			solventConcentration.addAttribute("VALUE", "100");
			solventConcentration.addAttribute("IMAGES", request.getContextPath() + "/img");
			solventConcentration.addAttribute("STEP", "0.1");
			solventConcentration.addAttribute("PAGE", "1");
			solventConcentration.addAttribute("MAX", "1000");
			solventConcentration.addAttribute("MIN", "0");
			solventConcentration.addAttribute("PRECISION", "6");
			solventConcentration.addAttribute("NOTATION", "precision");
			solventConcentration.setStyle("behavior:url(" + request.getContextPath() + "/behaviors/spinner.htc)");
		}

		// Request barcodes hidden input
		HTMLElement requestBarcodesInput = (HTMLElement) form.addMemberElement(new GenericHTMLElement("INPUT"));
		requestBarcodesInput.setName("requestBarcodes");
		requestBarcodesInput.addAttribute("TYPE", "HIDDEN");
		requestBarcodesInput.addAttribute("VALUE", ExtString.join(platePropertiesModel.getRequestBarcodes(), ','));

		// Create Submit/Cancel button table
		Table buttonTable = (Table) mainTable.addRow().addCell().addMemberElement(new Table("buttonTable"));

		// Submit button
		HTMLElement selectButton = (HTMLElement) buttonTable.addRow().addCell("buttonCell", null, "right", null, true).addMemberElement(
				new GenericHTMLElement("BUTTON", "button"));
		selectButton.setText("Submit");
		selectButton.setOnclick("dialog.proceed()");

		// Cancel button
		HTMLElement cancelButton = (HTMLElement) buttonTable.getCurrentRow().getCurrentCell().addMemberElement(new GenericHTMLElement("BUTTON", "button"));
		cancelButton.setText("Cancel");
		cancelButton.setOnclick("dialog.close()");

	}

	@Override
	protected String getTitle() {
		return "Plate Properties";
	}

	@Override
	protected WindowType getWindowType(MerlinBaseModel model) {
		// Always a dialog, whatever the model.
		return WindowType.DIALOG;
	}

	@Override
	protected String getWindowName() {
		return "Plate Properties";
	}
}
