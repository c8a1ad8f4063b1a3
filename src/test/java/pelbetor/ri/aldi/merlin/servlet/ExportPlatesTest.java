/*
 * Exercises exportplates.go end to end: it registers plates through registerplates.go, downloads
 * the .xls export, and reads it back with Apache POI. One test edits the workbook and imports it
 * again, then checks that the server holds the same wells under new barcodes. Other tests cover
 * the structure column, an unregistered plate sent as XML, an unsupported destination, and two
 * dialogs that only have to render.
 */
package pelbetor.ri.aldi.merlin.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import pelbetor.ri.aldi.merlin.MerlinTestBase;
import pelbetor.ri.aldi.merlin.net.ws.PlateWellContents;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.Test;

/**
 * Export of plates to Excel (with and without structures) as the export dialog and editor send it, and the
 * small dialogs that only render.
 */
public class ExportPlatesTest extends MerlinTestBase {

	@Test
	public void exportDownloadsTheWellsAndImportingTheFileRegistersTheSameWells() throws Exception {
		Browser alice = new Browser("alice");
		String first = registerPlate(alice, "<CELL ROW=\"1\" COL=\"1\" COMPOUND=\"100234#5\" VOLUME=\"50\" CONCENTRATION=\"10\"/>"
				+ "<CELL ROW=\"2\" COL=\"3\" COMPOUND=\"100235#1\" VOLUME=\"40\" CONCENTRATION=\"5\" SOLVENTCONCENTRATION=\"50\"/>");
		String second = registerPlate(alice, "<CELL ROW=\"3\" COL=\"4\" COMPOUND=\"100236#2\" VOLUME=\"30\" CONCENTRATION=\"7\" SOLVENTCONCENTRATION=\"25\"/>");

		String dialog = alice.get("exportdestinationdialog.go", "barcodes", first);
		assertTrue(dialog, dialog.contains("<SELECT CLASS=\"input\" NAME=\"EXPORT_DESTINATION\"><OPTION VALUE=\"EXCEL\" SELECTED>MS Excel</OPTION><OPTION VALUE=\"EXCEL_WSTRUCTURES\">MS Excel with Structures</OPTION></SELECT>"));

		HSSFWorkbook workbook = download(alice, "barcodes", first + "," + second, "EXPORT_DESTINATION", "EXCEL");
		Sheet sheet = workbook.getSheet("Plates");
		assertEquals("DestinationPlateBarcode|Root#Lot|RowSymbol|Column|TotalVolume|Concentration|SolventConcentration", text(sheet.getRow(0)));
		// getLastRowNum is zero-based: a header plus the three wells of both plates gives 3.
		assertEquals(3, sheet.getLastRowNum());
		// The sheet's third row is the second well of the first plate: row 2 prints as B, numeric
		// cells print as doubles, and SOLVENTCONCENTRATION 50 prints as 0.5.
		assertEquals(first + "|100235#1|B|3.0|40.0|5.0|0.5", text(sheet.getRow(2)));

		// the same rows under new barcodes register new plates with the same wells
		for (int i = 1; i <= 3; i++)
			sheet.getRow(i).getCell(0).setCellValue(sheet.getRow(i).getCell(0).getStringCellValue().equals(first) ? "J7REA" : "J7REB");
		ByteArrayOutputStream file = new ByteArrayOutputStream();
		workbook.write(file);
		// The form fields give the plate type, layout and solvent, which the sheet's columns lack;
		// 1, 11 and 1 match how registerPlate made the originals.
		String page = new String(alice.postFile("registerplates.go", "plateexport.xls", file.toByteArray(), "plateType", "1", "plateLayout", "11", "solvent", "1"), "UTF-8");
		assertTrue(page, page.contains("Created Plate J7REA") && page.contains("Created Plate J7REB"));
		// Both sides are sorted lists of text, so the wells and their values have to agree but
		// their order does not matter.
		assertEquals(wells(first), wells("J7REA"));
		assertEquals(wells(second), wells("J7REB"));
	}

	@Test
	public void exportWithStructuresAddsTheMolfileOfEachRootLot() throws Exception {
		Browser alice = new Browser("alice");
		String barcode = registerPlate(alice, "<CELL ROW=\"1\" COL=\"1\" COMPOUND=\"100234#5\" VOLUME=\"50\" CONCENTRATION=\"10\"/>"
				+ "<CELL ROW=\"1\" COL=\"2\" COMPOUND=\"100236#1\" VOLUME=\"50\" CONCENTRATION=\"10\"/>"
				+ "<CELL ROW=\"1\" COL=\"3\" COMPOUND=\"999999#1\" VOLUME=\"50\" CONCENTRATION=\"10\"/>");

		// With structures, the sheet is named after the barcode rather than Plates, and a
		// Structure column follows Root#Lot.
		Sheet sheet = download(alice, "barcodes", barcode, "EXPORT_DESTINATION", "EXCEL_WSTRUCTURES").getSheet(barcode);
		assertEquals("DestinationPlateBarcode|Root#Lot|Structure|RowSymbol|Column|TotalVolume|Concentration|SolventConcentration", text(sheet.getRow(0)));
		for (int i = 1; i <= 3; i++) {
			String name = sheet.getRow(i).getCell(1).getStringCellValue();
			String structure = sheet.getRow(i).getCell(2).getStringCellValue();
			// 999999#1 gets an empty structure cell; the other root#lots get a molfile that begins
			// with ethanol or benzene according to the root number, contains V2000 and ends with M
			// END.
			if (name.equals("999999#1"))
				assertEquals("", structure);
			else
				assertTrue(structure, structure.startsWith(name.startsWith("100234#") ? "ethanol\n" : "benzene\n") && structure.contains("V2000") && structure.trim().endsWith("M  END"));
		}
	}

	@Test
	public void exportOfAnUnregisteredPlateFromTheEditorsPlateXML() throws Exception {
		Browser alice = new Browser("alice");
		// This plate has no barcode, so the first column is empty and the row's text begins with a
		// bar.
		Sheet sheet = download(alice, "plateXML", "<PLATES><PLATE ROWS=\"8\" COLS=\"12\" PLATETYPE_ID=\"1\" LAYOUT_ID=\"11\" SOLVENT_ID=\"1\"><CELLS>"
				+ "<CELL ROW=\"2\" COL=\"5\" COMPOUND=\"100235#3\" VOLUME=\"20\" CONCENTRATION=\"1\" SOLVENTCONCENTRATION=\"80\"/></CELLS></PLATE></PLATES>",
				"EXPORT_DESTINATION", "EXCEL").getSheet("Plates");
		assertEquals(1, sheet.getLastRowNum());
		// Row 2 becomes B, column 5 prints as 5.0, and SOLVENTCONCENTRATION 80 prints as 0.8.
		assertEquals("|100235#3|B|5.0|20.0|1.0|0.8", text(sheet.getRow(1)));
	}

	@Test
	public void anUnknownDestinationShowsItsMessage() throws Exception {
		Browser alice = new Browser("alice");
		String barcode = registerPlate(alice, "<CELL ROW=\"1\" COL=\"1\" COMPOUND=\"100234#5\" VOLUME=\"50\" CONCENTRATION=\"10\"/>");
		// ACTIVITYBASE is not among the dialog's options; the page has to show the
		// unknown-destination message and not the offline one.
		String page = alice.get("exportplates.go", "barcodes", barcode, "EXPORT_DESTINATION", "ACTIVITYBASE");
		assertTrue(page, page.contains(">Unknown destination</TD>"));
		assertFalse(page, page.contains("Merlin is currently offline."));
	}

	@Test
	public void enterBarcodesAndGridToolTipDialogsRender() throws Exception {
		Browser alice = new Browser("alice");
		String page = alice.get("enterbarcodesdialog.go");
		// Neither dialog takes parameters; the status check fails on an error response before the
		// content checks run.
		assertEquals(200, alice.status);
		assertTrue(page, page.contains("<DIV CLASS=\"iconlabel\" STYLE=\"padding:5px\">Enter or Paste Barcodes</DIV>") && page.contains("<TEXTAREA CLASS=\"input\" NAME=\"barcodes\""));
		page = alice.get("gridtooltip.go");
		assertEquals(200, alice.status);
		assertTrue(page, page.contains("<TITLE>Well Details</TITLE>") && page.contains("ID=\"STRUCTURE_TABLE\"") && page.contains("ID=\"STRUCTURE_SOLVENTCONCENTRATION\""));
	}

	/** GET of exportplates.go with these parameters, checked to be the Excel download, as a workbook. */
	private static HSSFWorkbook download(Browser browser, String... params) throws Exception {
		// Encodes the query the same way as Browser.query but posts it through send, which records
		// the status, content type and disposition that the checks below read.
		String query = "";
		for (int i = 0; i < params.length; i += 2)
			query += (i > 0 ? "&" : "") + params[i] + "=" + URLEncoder.encode(params[i + 1], "UTF-8");
		byte[] body = browser.send("exportplates.go", "application/x-www-form-urlencoded", query.getBytes("UTF-8"));
		assertEquals(200, browser.status);
		assertEquals("application/vnd.ms-excel", browser.contentType);
		assertEquals("attachment; filename=plateexport.xls", browser.disposition);
		return new HSSFWorkbook(new ByteArrayInputStream(body));
	}

	/** The row's cells as text joined by '|'. */
	private static String text(Row row) {
		List<String> cells = new ArrayList<String>();
		// getLastCellNum is one past the last cell index; missing cells become empty strings, so
		// later columns keep their positions.
		for (int i = 0; i < row.getLastCellNum(); i++)
			cells.add(row.getCell(i) == null ? "" : row.getCell(i).toString());
		return String.join("|", cells);
	}

	/** The server's wells of a plate as comparable text. */
	private static List<String> wells(String barcode) throws Exception {
		List<String> wells = new ArrayList<String>();
		// Each well becomes its row and column, root#lot, volume, concentration and solvent
		// fraction; sorting makes the list independent of the order the server returns.
		for (PlateWellContents well : merlinServer().getPlateMap(barcode).getNonEmptyWells())
			wells.add(well.getRow() + "," + well.getCol() + " " + well.getPelbetorName() + " " + well.getVolume() + " " + well.getConcentration() + " " + well.getSolventConcentration());
		Collections.sort(wells);
		return wells;
	}
}
