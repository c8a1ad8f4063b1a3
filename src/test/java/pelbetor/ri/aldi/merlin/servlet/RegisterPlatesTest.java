/*
 * Drives the plate registration pages through a Browser session with requests shaped like the
 * pages' own. It then checks fragments of the returned HTML and reads the resulting plates back
 * through merlinServer(). Manual registration posts registerXML, and updates post the same XML
 * with an existing BARCODE. File import uploads a workbook or tab-separated text that importFile
 * builds from IMPORT_HEADERS and row arrays. plateInfo and assertWell query the server after each
 * request, so every check covers what was stored as well as what the page shows.
 */
package pelbetor.ri.aldi.merlin.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import pelbetor.ri.aldi.merlin.MerlinTestBase;
import pelbetor.ri.aldi.merlin.net.ws.PlateInfo;
import pelbetor.ri.aldi.merlin.net.ws.PlateMap;
import pelbetor.ri.aldi.merlin.net.ws.PlateWellContents;

import java.io.ByteArrayOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;

/**
 * Plate properties, manual registration, update and file import, run as their pages send them, checked against
 * the page and the wells the stand-in server holds afterwards.
 */
public class RegisterPlatesTest extends MerlinTestBase {
	/**
	 * Column headers of an import file, in the order importFile and the workbook test write them;
	 * the value at index i of each data row belongs under header i.
	 */
	private static final String[] IMPORT_HEADERS = {"Destination Plate Barcode", "Root#Lot", "Row Symbol", "Column", "Total Volume", "Concentration", "Solvent Concentration"};

	@Test
	public void platePropertiesAndTransformDialogsListTheServersChoices() throws Exception {
		Browser alice = new Browser("alice");
		String properties = alice.get("platepropertiesdialog.go", "dialogType", "CUSTOM");
		// The plate type options are matched as one string, so their order and adjacency count: an
		// extra option between them fails this check, and each option carries its GRIDFORMAT.
		assertTrue(properties, properties.contains("<OPTION VALUE=\"1\" GRIDFORMAT=\"96\">96 Well Plate</OPTION><OPTION VALUE=\"2\" GRIDFORMAT=\"384\">384 Well Plate</OPTION><OPTION VALUE=\"4\" GRIDFORMAT=\"1536\">1536 Well Plate</OPTION></SELECT>"));
		// plate class only: the tip rack is labware of another class
		assertFalse(properties, properties.contains("Tip Rack"));
		// Layouts reach the page as an XML island keyed by grid format, and the solvent choices
		// follow as options 1 and 2.
		assertTrue(properties, properties.contains("<XML ID=\"PLATELAYOUTS_XML\"><PLATELAYOUTS>"));
		assertTrue(properties, properties.contains("<PLATELAYOUT GRIDFORMAT=\"384\" LAYOUT_ID=\"22\">384W352S(COL)32C(2324)</PLATELAYOUT>"));
		assertTrue(properties, properties.contains("<OPTION VALUE=\"1\">Water</OPTION><OPTION VALUE=\"2\">DMSO</OPTION>"));

		String select = alice.get("selectplatetransformdialog.go");
		// The transform chooser is a grid with the transform name in column 0 and its picture in
		// column 1; Replication is row 0 and Custom is row 4.
		assertTrue(select, select.contains("<grid:CELL ROW=\"0\" COLUMN=\"0\">Replication</grid:CELL><grid:CELL ROW=\"0\" COLUMN=\"1\"><grid:IMG SRC=\"/merlin/img/1_to_n.gif\""));
		assertTrue(select, select.contains("<grid:CELL ROW=\"4\" COLUMN=\"0\">Custom</grid:CELL>"));

		String importDialog = alice.get("importplatesdialog.go");
		assertTrue(importDialog, importDialog.contains("<grid:CELL ROW=\"5\" COLUMN=\"0\">Multi-Plate Registration</grid:CELL><grid:CELL ROW=\"5\" COLUMN=\"1\"><grid:IMG SRC="));
		assertTrue(importDialog, importDialog.contains("<grid:CELL ROW=\"5\" COLUMN=\"2\">Registers multiple plates from a file.</grid:CELL>"));
	}

	@Test
	public void registerManuallyCreatesThePlateWithItsWells() throws Exception {
		Browser alice = new Browser("alice");
		// Type 2 is the 384-well type, so the new unregistered editor is 16 rows by 24 columns (16
		// × 24 = 384).
		String editor = alice.get("editplatewindow.go", "plateType", "2", "plateLayout", "21", "solvent", "2");
		assertTrue(editor, editor.contains("<XML ID=\"PLATES_XML\"><PLATES><PLATE REGISTERED=\"false\" ROWS=\"16\" COLS=\"24\" PLATETYPE_ID=\"2\" LAYOUT_ID=\"21\" SOLVENT_ID=\"2\">"));
		assertTrue(editor, editor.contains("<grid:GRID ID=\"Compounds_grid\" CLASS=\"grid\" EDITABLE=\"true\" ROWSELECTIONS=\"false\" ROWS=\"16\" COLS=\"24\""));
		// The editor page holds one form that posts to registerplates.go and one that posts to
		// exportplates.go.
		assertTrue(editor, editor.contains("ACTION=\"/merlin/registerplates.go\"><INPUT NAME=\"registerXML\""));
		assertTrue(editor, editor.contains("ACTION=\"/merlin/exportplates.go\"><INPUT NAME=\"plateXML\""));

		// Five cells are sent. The cell with a blank COMPOUND is skipped and the spaces around "
		// 100235#1 " are trimmed, so four wells are stored.
		String page = alice.post("registerplates.go", "registerXML", "<PLATES><PLATE ROWS=\"8\" COLS=\"12\" PLATETYPE_ID=\"1\" LAYOUT_ID=\"13\" SOLVENT_ID=\"2\"><CELLS>"
				+ "<CELL ROW=\"1\" COL=\"1\" COMPOUND=\"100234#5\" VOLUME=\"50\" CONCENTRATION=\"10\" SOLVENTCONCENTRATION=\"100\"/>"
				+ "<CELL ROW=\"2\" COL=\"3\" COMPOUND=\" 100235#1 \" VOLUME=\"40\" CONCENTRATION=\"5\" SOLVENTCONCENTRATION=\"50\"/>"
				+ "<CELL ROW=\"3\" COL=\"3\" COMPOUND=\"\"/>"
				// a solvent volume alone gives the fraction of the well volume; a percentage given with it is kept
				+ "<CELL ROW=\"4\" COL=\"1\" COMPOUND=\"100237#1\" VOLUME=\"40\" CONCENTRATION=\"5\" SOLVENTVOLUME=\"10\"/>"
				+ "<CELL ROW=\"4\" COL=\"2\" COMPOUND=\"100237#2\" VOLUME=\"40\" CONCENTRATION=\"5\" SOLVENTVOLUME=\"20\" SOLVENTCONCENTRATION=\"50\"/></CELLS></PLATE></PLATES>");
		// No BARCODE is sent, so the server picks one; the regex takes it from the "Created Plate"
		// cell in column 5 of the result grid.
		Matcher created = Pattern.compile("<grid:CELL ROW=\"0\" COLUMN=\"5\">Created Plate (\\w+)</grid:CELL>").matcher(page);
		assertTrue(page, created.find());
		String barcode = created.group(1);
		// Columns 0 to 4 of the result row hold the barcode, the site, the grid format, the type
		// name and the layout name of type 1 and layout 13.
		assertTrue(page, page.contains("<grid:CELL ROW=\"0\" COLUMN=\"0\">" + barcode + "</grid:CELL><grid:CELL ROW=\"0\" COLUMN=\"1\">USSF</grid:CELL><grid:CELL ROW=\"0\" COLUMN=\"2\">96</grid:CELL>"
				+ "<grid:CELL ROW=\"0\" COLUMN=\"3\">96 Well Plate</grid:CELL><grid:CELL ROW=\"0\" COLUMN=\"4\">96W80S(COL)16C(612)</grid:CELL>"));

		PlateMap plate = merlinServer().getPlateMap(barcode);
		// A count of 4, not 5, proves that the blank cell produced no well.
		assertEquals(4, plate.getNonEmptyWells().length);
		// Every well takes solvent 2 from the plate's SOLVENT_ID, and the fraction is the
		// percentage over 100: 100 gives 1.0 and 50 gives 0.5.
		assertWell(plate, 1, 1, "100234#5", 50, 10, 2, 1.0);
		assertWell(plate, 2, 3, "100235#1", 40, 5, 2, 0.5);
		// A solvent volume of 10 in a well volume of 40 gives 10 / 40 = 0.25.
		assertWell(plate, 4, 1, "100237#1", 40, 5, 2, 0.25);
		assertWell(plate, 4, 2, "100237#2", 40, 5, 2, 0.5);
		PlateInfo info = plateInfo(barcode);
		// PLATETYPE_ID is stored as the labware type ID, and LAYOUT_ID as the layout ID.
		assertEquals(1, info.getLabwareTypeID());
		assertEquals(13, info.getLayoutID());
	}

	@Test
	public void aBadPlateIsDroppedWithItsMessageAndTheOthersAreRegistered() throws Exception {
		Browser alice = new Browser("alice");
		// The same valid cell goes into all three plates, so only each plate's own fault decides
		// whether it is registered.
		String good = "<CELL ROW=\"1\" COL=\"1\" COMPOUND=\"100234#1\" VOLUME=\"50\" CONCENTRATION=\"10\"/>";
		// The first plate has a row 0 cell, which is outside the 1-based rows, so the whole plate
		// is dropped, its good cell included. The second plate has no PLATETYPE_ID. Only the third
		// plate is registered.
		String page = alice.post("registerplates.go", "registerXML", "<PLATES>"
				+ "<PLATE ROWS=\"8\" COLS=\"12\" PLATETYPE_ID=\"1\" LAYOUT_ID=\"11\" SOLVENT_ID=\"1\"><CELLS>" + good + "<CELL ROW=\"0\" COL=\"2\" COMPOUND=\"100234#2\" VOLUME=\"50\" CONCENTRATION=\"10\"/></CELLS></PLATE>"
				+ "<PLATE ROWS=\"8\" COLS=\"12\" LAYOUT_ID=\"11\" SOLVENT_ID=\"1\"><CELLS>" + good + "</CELLS></PLATE>"
				+ "<PLATE ROWS=\"8\" COLS=\"12\" PLATETYPE_ID=\"1\" LAYOUT_ID=\"11\" SOLVENT_ID=\"1\"><CELLS>" + good + "</CELLS></PLATE></PLATES>");
		assertTrue(page, page.contains(">Invalid entry specified</TD>"));
		assertTrue(page, page.contains(">No plate type specified</TD>"));
		// Splitting on the marker and subtracting one counts its occurrences; exactly one plate
		// was created.
		assertEquals(page, 1, page.split("Created Plate ").length - 1);

		// Truncated XML gives the plate-information message, and no plate is created.
		page = alice.post("registerplates.go", "registerXML", "<PLATES><PLATE>");
		assertTrue(page, page.contains(">Invalid plate information</TD>") && !page.contains("Created Plate"));
	}

	@Test
	public void updateReplacesTheWellsAndSendsTheLayoutChange() throws Exception {
		Browser alice = new Browser("alice");
		// registerPlate makes a plate from these cells; the editor check below shows it gets type
		// 1, layout 11 and solvent 1.
		String barcode = registerPlate(alice, "<CELL ROW=\"1\" COL=\"1\" COMPOUND=\"100234#5\" VOLUME=\"50\" CONCENTRATION=\"10\"/>"
				+ "<CELL ROW=\"2\" COL=\"3\" COMPOUND=\"100235#1\" VOLUME=\"40\" CONCENTRATION=\"5\" SOLVENTCONCENTRATION=\"50\"/>");

		// With a barcode and retrieve=1, the editor loads the stored plate, marked REGISTERED with
		// its BARCODE.
		String editor = alice.get("editplatewindow.go", "barcode", barcode, "retrieve", "1");
		assertTrue(editor, editor.contains("<PLATE REGISTERED=\"true\" ROWS=\"8\" COLS=\"12\" BARCODE=\"" + barcode + "\" PLATETYPE_ID=\"1\" LAYOUT_ID=\"11\" SOLVENT_ID=\"1\">"));
		// Editor grid positions are zero-based, so well row 2, column 3 appears at ROW 1 COLUMN 2.
		// That coordinate is matched several times because the page holds more than one grid.
		assertTrue(editor, editor.contains("<grid:CELL ROW=\"1\" COLUMN=\"2\">100235#1</grid:CELL>"));
		assertTrue(editor, editor.contains("<grid:CELL ROW=\"1\" COLUMN=\"2\">40.0</grid:CELL>"));
		// a registered plate shows the solvent volume: 50% of 40
		assertTrue(editor, editor.contains("<grid:CELL ROW=\"1\" COLUMN=\"2\">20.0</grid:CELL>"));

		// Sending the existing BARCODE makes this an update: the layout goes from 11 to 12 and the
		// one new cell is sent.
		String page = alice.post("registerplates.go", "registerXML", "<PLATES><PLATE BARCODE=\"" + barcode + "\" ROWS=\"8\" COLS=\"12\" PLATETYPE_ID=\"1\" LAYOUT_ID=\"12\" SOLVENT_ID=\"1\"><CELLS>"
				+ "<CELL ROW=\"3\" COL=\"4\" COMPOUND=\"100236#2\" VOLUME=\"30\" CONCENTRATION=\"7\"/></CELLS></PLATE></PLATES>");
		assertTrue(page, page.contains("<grid:CELL ROW=\"0\" COLUMN=\"5\">Updated Plate " + barcode + "</grid:CELL>"));
		assertFalse(page, page.contains("Created Plate"));

		PlateMap plate = merlinServer().getPlateMap(barcode);
		// Only the new well remains, so an update replaces the plate's wells instead of adding to
		// them.
		assertEquals(1, plate.getNonEmptyWells().length);
		// This cell has no solvent percentage or volume, so its fraction is 1.0, and solvent 1
		// comes from the plate.
		assertWell(plate, 3, 4, "100236#2", 30, 7, 1, 1.0);
		assertEquals(12, plateInfo(barcode).getLayoutID());
	}

	@Test
	public void importRegistersOnePlatePerDestinationBarcodeFromXlsXlsxAndText() throws Exception {
		Browser alice = new Browser("alice");
		// Each format gets its own barcodes, such as J7XLSA and J7XLSB, so the three passes never
		// write to the same plates.
		for (String type : new String[] {"xls", "xlsx", "txt"}) {
			String first = "J7" + type.toUpperCase() + "A";
			String second = "J7" + type.toUpperCase() + "B";
			// Rows 1 and 3 share a barcode and so become two wells on one plate. The lower-case
			// row symbol "c" is read as row 3, and the empty last value becomes an empty field or
			// cell.
			Object[][] rows = {
					{first, "100234#1", "A", 1, 50, 10, 100},
					{second, "100236#3", "c", 3, 30, 2, ""},
					{first, "100235#2", "B", 2, 40, 5, 50}};
			// The plate type, layout and solvent come from the form and apply to every plate in
			// the file.
			String page = new String(alice.postFile("registerplates.go", "plates." + type, importFile(type, rows), "plateType", "1", "plateLayout", "12", "solvent", "2"), "UTF-8");
			// Result rows follow the order in which each barcode first appears in the file: the
			// first barcode in row 0, the second in row 1.
			assertTrue(page, page.contains("<grid:CELL ROW=\"0\" COLUMN=\"5\">Created Plate " + first + "</grid:CELL>"));
			assertTrue(page, page.contains("<grid:CELL ROW=\"1\" COLUMN=\"5\">Created Plate " + second + "</grid:CELL>"));

			PlateMap plate = merlinServer().getPlateMap(first);
			assertEquals(type, 2, plate.getNonEmptyWells().length);
			assertWell(plate, 1, 1, "100234#1", 50, 10, 2, 1.0);
			assertWell(plate, 2, 2, "100235#2", 40, 5, 2, 0.5);
			plate = merlinServer().getPlateMap(second);
			assertEquals(type, 1, plate.getNonEmptyWells().length);
			// a blank solvent concentration is taken as 100%
			assertWell(plate, 3, 3, "100236#3", 30, 2, 2, 1.0);
			assertEquals(12, plateInfo(second).getLayoutID());
		}
	}

	@Test
	public void importReadsDoubleLetterRowsFormulaResultsAndPercentCells() throws Exception {
		// A workbook built by hand for the cell kinds importFile does not make: a two-letter row
		// symbol, a formula and a percent-formatted number.
		Workbook workbook = new HSSFWorkbook();
		Row header = workbook.createSheet("Plates").createRow(0);
		for (int i = 0; i < IMPORT_HEADERS.length; i++)
			header.createCell(i).setCellValue(IMPORT_HEADERS[i]);
		Row row = workbook.getSheetAt(0).createRow(1);
		row.createCell(0).setCellValue("J7SHEET");
		row.createCell(1).setCellValue("100238#1");
		row.createCell(2).setCellValue("ab");
		row.createCell(3).setCellValue(3);
		row.createCell(4).setCellFormula("20+25");
		row.createCell(5).setCellValue(10);
		row.createCell(6).setCellValue(0.25);
		// A new style is given to this cell alone so that the percent format touches no other
		// cell.
		row.getCell(6).setCellStyle(workbook.createCellStyle());
		row.getCell(6).getCellStyle().setDataFormat(workbook.createDataFormat().getFormat("0.00%"));
		// Evaluating stores the formula's result, 45, in the cell, so the written file carries it
		// along with the formula.
		workbook.getCreationHelper().createFormulaEvaluator().evaluateAll();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		workbook.write(bytes);

		// Uploading to the editor window fills the editor from the file without registering
		// anything. Type 4 is the 1536-well type.
		String editor = new String(new Browser("alice").postFile("editplatewindow.go", "plate.xls", bytes.toByteArray(), "plateType", "4", "plateLayout", "31", "solvent", "2"), "UTF-8");
		// 32 rows × 48 columns = 1536 wells.
		assertTrue(editor, editor.contains("<grid:GRID ID=\"Compounds_grid\" CLASS=\"grid\" EDITABLE=\"true\" ROWSELECTIONS=\"false\" ROWS=\"32\" COLS=\"48\""));
		// row AB is the 28th row, the volume is the formula's result, 0.25 shown as 25.00% is 25%
		assertTrue(editor, editor.contains("<grid:CELL ROW=\"27\" COLUMN=\"2\">100238#1</grid:CELL>"));
		assertTrue(editor, editor.contains("<grid:CELL ROW=\"27\" COLUMN=\"2\">45.0</grid:CELL>"));
		assertTrue(editor, editor.contains("<grid:CELL ROW=\"27\" COLUMN=\"2\">25.0</grid:CELL>"));
	}

	@Test
	public void anImportFileOfAnotherTypeIsRefusedWithAMessage() throws Exception {
		Browser alice = new Browser("alice");
		// A comma-separated file uploaded under a .csv name, with the same headers minus the
		// solvent concentration.
		byte[] csv = "Destination Plate Barcode,Root#Lot,Row Symbol,Column,Total Volume,Concentration\nJ7CSV,100234#1,A,1,50,10\n".getBytes("UTF-8");
		String page = new String(alice.postFile("registerplates.go", "plates.csv", csv, "plateType", "1", "plateLayout", "11", "solvent", "1"), "UTF-8");
		assertTrue(page, page.contains("CLASS=\"messageTable\""));
		assertFalse(page, page.contains("Created Plate"));
		// An empty lookup for the file's barcode shows that no plate was made from it.
		assertEquals(0, merlinServer().getPlateInfo(new String[] {"J7CSV"}, 101).length);
	}

	/** The import file of the given type (xls, xlsx or tab-separated txt) with the import headers and these rows. */
	private static byte[] importFile(String type, Object[][] rows) throws Exception {
		// For text, a tab-joined header line is followed by one line per row. Values are printed
		// with their toString, so 50 becomes "50" and "" becomes an empty field.
		if (type.equals("txt")) {
			StringBuilder text = new StringBuilder(String.join("\t", IMPORT_HEADERS)).append('\n');
			for (Object[] row : rows) {
				for (int i = 0; i < row.length; i++)
					text.append(i > 0 ? "\t" : "").append(row[i]);
				text.append('\n');
			}
			return text.toString().getBytes("UTF-8");
		}
		// "xls" gives the older binary workbook and any other type gives an xlsx workbook.
		Workbook workbook = type.equals("xls") ? new HSSFWorkbook() : new XSSFWorkbook();
		Row header = workbook.createSheet("Plates").createRow(0);
		for (int i = 0; i < IMPORT_HEADERS.length; i++)
			header.createCell(i).setCellValue(IMPORT_HEADERS[i]);
		for (int r = 0; r < rows.length; r++) {
			// Data rows start at row 1 because row 0 holds the headers.
			Row row = workbook.getSheetAt(0).createRow(r + 1);
			for (int i = 0; i < rows[r].length; i++) {
				// Numbers are stored as doubles and empty strings leave the cell absent. Any other
				// value must be a String, because of the cast.
				if (rows[r][i] instanceof Number)
					row.createCell(i).setCellValue(((Number) rows[r][i]).doubleValue());
				else if (!"".equals(rows[r][i]))
					row.createCell(i).setCellValue((String) rows[r][i]);
			}
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		workbook.write(bytes);
		return bytes.toByteArray();
	}

	private static PlateInfo plateInfo(String barcode) throws Exception {
		// Takes the first entry of the lookup for one barcode; if no plate matches, the empty
		// array makes the index fail.
		return merlinServer().getPlateInfo(new String[] {barcode}, 101)[0];
	}

	/**
	 * Finds the well by its 1-based row and column among the non-empty wells and compares every
	 * field. Doubles are compared within 1e-9, and the solvent is checked as a fraction. A missing
	 * well fails with its position.
	 */
	private static void assertWell(PlateMap plate, int row, int col, String compound, double volume, double concentration, int solventID, double solventFraction) {
		for (PlateWellContents well : plate.getNonEmptyWells()) {
			if (well.getRow() == row && well.getCol() == col) {
				assertEquals(compound, well.getPelbetorName());
				assertEquals(volume, well.getVolume(), 1e-9);
				assertEquals(concentration, well.getConcentration(), 1e-9);
				assertEquals(solventID, well.getSolventID());
				assertEquals(solventFraction, well.getSolventConcentration(), 1e-9);
				return;
			}
		}
		throw new AssertionError("no well " + row + "," + col);
	}
}
