/*
 * Runs replication, compression, decompression, serial dilution and cherry pick through their
 * windows and transformplates.go. It then reads the resulting plates through merlinServer() and
 * checks where each compound landed, with what volume and concentration. Further tests fill the
 * editors from import workbooks and cover a lost server connection, an invalid layout and an
 * unknown destination type. Helpers build the CELL and TRANSFORMATION XML and the xls bytes, and
 * make barcodes unique. well and assertWell find wells by their 1-based row and column.
 */
package pelbetor.ri.aldi.merlin.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import pelbetor.ri.aldi.merlin.MerlinTestBase;
import pelbetor.ri.aldi.merlin.net.ws.PlateMap;
import pelbetor.ri.aldi.merlin.net.ws.PlateWellContents;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.Test;

/**
 * The plate transforms as their pages run them: the editor window, then transformplates.go with the
 * editor's transformXML (or a cherry pick import file), checked against the wells the stand-in
 * server holds afterwards.
 */
public class TransformPlatesTest extends MerlinTestBase {
	/**
	 * Tolerance for volume and concentration checks, since values such as 10 × 0.2^6 are not exact
	 * in double arithmetic.
	 */
	private static final double DELTA = 1e-9;
	/**
	 * Shared by every call of unique(), which is synchronized so that concurrent calls still get
	 * distinct values.
	 */
	private static int uniqueCounter;

	@Test
	public void replicationCopiesTheSourceToA96And384WellChild() throws Exception {
		Browser alice = new Browser("alice");
		String source = registerPlate(alice, cell(1, 1, "100234#5", 50, 10) + cell(2, 3, "100235#1", 40, 5));

		// Opening the window with requestBarcodes lists the source plate in row 0 of the editor
		// grid.
		String editor = alice.get("replicationwindow.go", "plateType", "2", "plateLayout", "21", "solvent", "2", "transforms", "1", "requestBarcodes", source);
		assertTrue(editor, editor.contains("<grid:CELL ROW=\"0\" COLUMN=\"0\">" + source + "</grid:CELL>"));

		// Both transforms leave DESTINATIONBARCODE blank so that the server names each child
		// plate. The destination type name picks 96 or 384 wells.
		String result = transform(alice, "2", "2",
				"<REPLICATION SOURCEBARCODE=\"" + source + "\" DESTINATIONBARCODE=\"\" DESTINATIONPLATETYPENAME=\"96 Well Plate\" TRANSFERVOLUME=\"10\" SOLVENTVOLUME=\"30\" SOLVENTCONCENTRATION=\"100\"/>"
				+ "<REPLICATION SOURCEBARCODE=\"" + source + "\" DESTINATIONBARCODE=\"\" DESTINATIONPLATETYPENAME=\"384 Well Plate\" TRANSFERVOLUME=\"10\" SOLVENTVOLUME=\"30\" SOLVENTCONCENTRATION=\"100\"/>");
		// One matcher is advanced by find() on each pass, so the first pass gets the 96-well child
		// and the second the 384-well child.
		Matcher replicated = Pattern.compile("Replicated " + source + " -> (\\w+)").matcher(result);
		for (int rows : new int[] {8, 16}) {
			assertTrue(result, replicated.find());
			String destination = replicated.group(1);
			// rows / 8 − 1 maps 8 rows to result row 0 and 16 rows to result row 1.
			assertTrue(result, result.contains("<grid:CELL ROW=\"" + (rows / 8 - 1) + "\" COLUMN=\"0\">" + destination + "</grid:CELL>"));
			PlateMap plate = merlinServer().getPlateMap(destination);
			assertEquals(rows, plate.getNumRows());
			assertEquals(2, plate.getNonEmptyWells().length);
			// 10 of the solution plus 30 of DMSO: a quarter of the concentration
			assertWell(plate, 1, 1, "100234#5", 40, 2.5);
			// 5 × 10 / (10 + 30) = 1.25.
			assertWell(plate, 2, 3, "100235#1", 40, 1.25);
			assertEquals(2, well(plate, 1, 1).getSolventID());
			// The child records exactly one parent, the source.
			assertEquals(Arrays.asList(source), Arrays.asList(merlinServer().getParentPlateBarcodes(destination)));
		}
	}

	@Test
	public void compressionPutsFour96WellSourcesIntoTheQuadrantsOfOne384WellPlate() throws Exception {
		Browser alice = new Browser("alice");
		// Type 2 with layout 21 makes a 384-well plate, which the compression window must leave
		// out of its sources.
		String large = registerPlate(alice, 2, 21, cell(1, 1, "100300#1", 50, 10));
		String[] sources = new String[4];
		for (int i = 0; i < 4; i++)
			sources[i] = registerPlate(alice, cell(1, 1, "10031" + i + "#1", 50, 10) + cell(8, 12, "10032" + i + "#1", 50, 10));

		// Only 96-well plates of requestBarcodes are taken as sources, in order
		String editor = alice.get("compressionwindow.go", "plateType", "2", "plateLayout", "21", "solvent", "1", "transforms", "1",
				"requestBarcodes", large + "," + String.join(",", sources));
		for (int i = 0; i < 4; i++)
			assertTrue(editor, editor.contains("<grid:CELL ROW=\"0\" COLUMN=\"" + i + "\">" + sources[i] + "</grid:CELL>"));
		// The compression editor offers a quadrant definitions button, and its dialog page loads
		// with status 200.
		assertTrue(editor, editor.contains("quadrantDefinitions_button"));
		String dialog = alice.get("quadrantdefinitionsdialog.go");
		assertEquals(200, alice.status);
		assertTrue(dialog, dialog.contains("<TITLE>Quadrant Definitions</TITLE>") && dialog.contains("quadrant_definitions.gif"));

		String result = transform(alice, "1", "2", "<COMPRESSION SOURCEBARCODEA1=\"" + sources[0] + "\" SOURCEBARCODEA2=\"" + sources[1]
				+ "\" SOURCEBARCODEB1=\"" + sources[2] + "\" SOURCEBARCODEB2=\"" + sources[3]
				+ "\" DESTINATIONBARCODE=\"\" DESTINATIONPLATETYPENAME=\"384 Well Plate\" TRANSFERVOLUME=\"5\" SOLVENTVOLUME=\"0\" SOLVENTCONCENTRATION=\"100\"/>");
		// The result message lists the sources in A1, A2, B1, B2 order, joined by ", ".
		Matcher compressed = Pattern.compile("Transformed \\(Compression\\) " + String.join(", ", sources) + " -> (\\w+)").matcher(result);
		assertTrue(result, compressed.find());
		PlateMap plate = merlinServer().getPlateMap(compressed.group(1));
		assertEquals(16, plate.getNumRows());
		// Four sources with two wells each give 8 wells.
		assertEquals(8, plate.getNonEmptyWells().length);
		// A 96-well position (r,c) goes to (2r−1, 2c−1), plus one row for B quadrants and one
		// column for quadrant 2. So A1's (1,1) lands at (1,1), A2's at (1,2) and B1's at (2,1).
		// With no solvent added, the volume is the transfer of 5 and the concentration stays 10.
		assertWell(plate, 1, 1, "100310#1", 5, 10);
		assertWell(plate, 1, 2, "100311#1", 5, 10);
		assertWell(plate, 2, 1, "100312#1", 5, 10);
		assertWell(plate, 2, 2, "100313#1", 5, 10);
		// (8,12) from A1 goes to (2×8−1, 2×12−1) = (15,23); from B2 it goes to (16,24).
		assertWell(plate, 15, 23, "100320#1", 5, 10);
		assertWell(plate, 16, 24, "100323#1", 5, 10);
		String plateEditor = alice.get("editplatewindow.go", "barcode", compressed.group(1), "retrieve", "1");
		// Destination well (2,2) appears at zero-based ROW 1 COLUMN 1 of the editor and holds B2's
		// compound.
		assertTrue(plateEditor, plateEditor.contains("<grid:CELL ROW=\"1\" COLUMN=\"1\">100313#1</grid:CELL>"));
	}

	@Test
	public void decompressionFillsTheFourNamed96WellPlatesFromA384WellSource() throws Exception {
		Browser alice = new Browser("alice");
		String small = registerPlate(alice, cell(1, 1, "100400#1", 50, 10));
		String source = registerPlate(alice, 2, 21, cell(1, 1, "100401#1", 50, 10) + cell(1, 2, "100402#1", 50, 10)
				+ cell(2, 1, "100403#1", 50, 10) + cell(2, 2, "100404#1", 50, 10) + cell(16, 24, "100405#1", 50, 10));

		String editor = alice.get("decompressionwindow.go", "plateType", "1", "plateLayout", "11", "solvent", "1", "transforms", "1",
				"requestBarcodes", small + "," + source);
		// The 96-well plate listed first is skipped, so the 384-well source is in row 0.
		assertTrue(editor, editor.contains("<grid:CELL ROW=\"0\" COLUMN=\"0\">" + source + "</grid:CELL>"));

		// Named destinations get unique barcodes so that each run creates new plates.
		String[] destinations = {unique("DQA1"), unique("DQA2"), unique("DQB1"), unique("DQB2")};
		// Transfer 10 plus solvent 10 gives 20, half the source concentration: 10 becomes 5.
		String result = transform(alice, "1", "1", "<DECOMPRESSION SOURCEBARCODE=\"" + source + "\" DESTINATIONBARCODEA1=\"" + destinations[0]
				+ "\" DESTINATIONBARCODEA2=\"" + destinations[1] + "\" DESTINATIONBARCODEB1=\"" + destinations[2] + "\" DESTINATIONBARCODEB2=\"" + destinations[3]
				+ "\" DESTINATIONPLATETYPENAME=\"96 Well Plate\" TRANSFERVOLUME=\"10\" SOLVENTVOLUME=\"10\" SOLVENTCONCENTRATION=\"100\"/>");
		assertTrue(result, result.contains("Transformed (Decompression) " + source + " -> " + String.join(", ", destinations)));
		String[] compounds = {"100401#1", "100402#1", "100403#1", "100404#1"};
		// The mapping runs the other way: odd row and odd column go to A1, odd row and even column
		// to A2, even row and odd column to B1, even row and even column to B2. Each position is
		// halved, rounding up.
		for (int i = 0; i < 4; i++) {
			PlateMap plate = merlinServer().getPlateMap(destinations[i]);
			assertEquals(8, plate.getNumRows());
			assertWell(plate, 1, 1, compounds[i], 20, 5);
		}
		// (16,24) has an even row and an even column, so it goes to B2 at (16/2, 24/2) = (8,12).
		assertWell(merlinServer().getPlateMap(destinations[3]), 8, 12, "100405#1", 20, 5);
		// (1,1) is the only source well with an odd row and an odd column, so A1 holds one well.
		assertEquals(1, merlinServer().getPlateMap(destinations[0]).getNonEmptyWells().length);
		String plateEditor = alice.get("editplatewindow.go", "barcode", destinations[1], "retrieve", "1");
		assertTrue(plateEditor, plateEditor.contains("<grid:CELL ROW=\"0\" COLUMN=\"0\">100402#1</grid:CELL>"));
	}

	@Test
	public void serialDilutionReplacesTheSourceWellsWithTheSeries() throws Exception {
		Browser alice = new Browser("alice");
		// Layout 41 (96W8S(1)10D16C(612)) has the control columns 6 and 12
		String source = registerPlate(alice, 1, 41, cell(1, 1, "100500#1", 100, 10) + cell(3, 1, "100501#1", 100, 50) + cell(4, 4, "100502#1", 100, 1));

		// The transfer and solvent volumes and the number of dilutions passed here are shown in
		// the serial dilution editor.
		String editor = alice.get("serialdilutionwindow.go", "plateType", "1", "plateLayout", "41", "solvent", "1", "transforms", "1", "requestBarcodes", source,
				"transferVolume", "20", "solventVolume", "80", "numberDilutions", "7");
		assertTrue(editor, editor.contains("<grid:CELL ROW=\"0\" COLUMN=\"0\">" + source + "</grid:CELL>"));
		assertTrue(editor, editor.contains("<grid:CELL ROW=\"0\" COLUMN=\"1\">96W8S(1)10D16C(612)</grid:CELL>"));
		String plateEditor = alice.get("editplatewindow.go", "serialdilution", "1", "barcode", source, "retrieve", "1", "plateLayout", "41",
				"transferVolume", "20", "solventVolume", "80", "numberDilutions", "7", "residualVolWaste", "false");
		// The dilution settings come back as XML with the volumes printed as doubles ("20.0"),
		// followed by the layout's control columns.
		assertTrue(plateEditor, plateEditor.contains("<XML ID=\"SERIALDILUTIONINFO_XML\"><SERIALDILUTIONINFO><SERIALDILUTION transferVolume=\"20.0\" solventVolume=\"80.0\" numberDilutions=\"7\""));
		assertTrue(plateEditor, plateEditor.contains("<CONTROLCOLUMN>6</CONTROLCOLUMN><CONTROLCOLUMN>12</CONTROLCOLUMN>"));

		String result = transform(alice, "1", "1", "<SERIALDILUTION SOURCEBARCODE=\"" + source + "\" SOURCEPLATELAYOUT=\"96W8S(1)10D16C(612)\""
				+ " TRANSFERVOLUME=\"20\" SOLVENTVOLUME=\"80\" SOLVENTCONCENTRATION=\"100\" DILUTIONSTEPS=\"7\" RESIDUALVOLUMETOWASTE=\"false\"/>");
		assertTrue(result, result.contains("Transformed (Serial Dilution) " + source));
		PlateMap plate = merlinServer().getPlateMap(source);
		// Column 1 and six dilutions of a fifth each, skipping control column 6; D4 is dropped
		assertEquals(14, plate.getNonEmptyWells().length);
		// Seven positions for DILUTIONSTEPS 7, with column 6 skipped.
		int[] columns = {1, 2, 3, 4, 5, 7, 8};
		for (int i = 0; i < columns.length; i++) {
			// Each column hands 20 on and keeps 80. The last column receives 20 plus 80 of solvent
			// and passes nothing on, so it keeps 100.
			double volume = i == columns.length - 1 ? 100 : 80;
			// Each step dilutes by 20 / (20 + 80) = 0.2, so at i = 2 the concentration is 10 ×
			// 0.04 = 0.4.
			assertWell(plate, 1, columns[i], "100500#1", volume, 10 * Math.pow(0.2, i));
			assertWell(plate, 3, columns[i], "100501#1", volume, 50 * Math.pow(0.2, i));
		}
		assertNull(well(plate, 1, 6));
		assertNull(well(plate, 4, 4));
	}

	@Test
	public void cherryPickFromAFileMakesTheDestinationWithThePickedWellsAndLayout() throws Exception {
		Browser alice = new Browser("alice");
		// Three source wells; the one at (5,5) is not picked.
		String source = registerPlate(alice, cell(1, 1, "100600#1", 50, 10) + cell(2, 3, "100601#1", 50, 8) + cell(5, 5, "100602#1", 50, 1));
		String destination = unique("CP");
		String refused = unique("CP");
		// The first pick moves A1 to H12 with 10 + 10, giving volume 20 and concentration 5. The
		// second moves B3 to D5 with 20 + 0, giving volume 20 and concentration 8.
		byte[] file = workbook(new Object[] {"Source Plate Barcode", "Source Row Symbol", "Source Column", "Destination Plate Barcode",
				"Destination Row Symbol", "Destination Column", "Transfer Volume", "Solvent Volume", "Solvent Concentration"},
				new Object[] {source, "A", 1, destination, "H", 12, 10, 10, 100},
				new Object[] {source, "B", 3, destination, "D", 5, 20, 0, 100},
				// a row without its source row symbol is refused alone
				new Object[] {source, "", 1, refused, "C", 1, 10, 10, 100});

		// The cherry pick comes from an uploaded file rather than transformXML; its destination
		// takes the layout 12 from the form.
		String result = new String(alice.postFile("transformplates.go", "picks.xls", file, "transform", "Cherry Pick", "solvent", "2", "plateType", "1", "plateLayout", "12"), "UTF-8");
		assertTrue(result, result.contains("Transformed (Cherry Pick) " + source + " -> " + destination));
		assertTrue(result, result.contains("Unable to perform transform to barcode " + refused + ". Invalid specification in the import file."));
		// The refused row creates no plate, while the other rows still go through.
		assertEquals(0, merlinServer().getPlateInfo(new String[] {refused}, 0).length);
		PlateMap plate = merlinServer().getPlateMap(destination);
		assertEquals(2, plate.getNonEmptyWells().length);
		assertWell(plate, 8, 12, "100600#1", 20, 5);
		assertWell(plate, 4, 5, "100601#1", 20, 8);
		assertEquals(12, merlinServer().getPlateInfo(new String[] {destination}, 0)[0].getLayoutID());
	}

	@Test
	public void anErrorReportNamesTheSessionsUser() throws Exception {
		Browser alice = new Browser("alice");
		// Loads the session first, so that the error report has a user to name.
		alice.get("merlin.go");
		// System.err is replaced so that the error report can be read. It is restored in finally
		// so that later tests print normally.
		java.io.PrintStream err = System.err;
		ByteArrayOutputStream report = new ByteArrayOutputStream();
		System.setErr(new java.io.PrintStream(report, true));
		try {
			// Layout 99 makes the page fail: the user sees the offline message while the report
			// holds the exception.
			String page = alice.get("editplatewindow.go", "serialdilution", "1", "plateLayout", "99");
			assertTrue(page, page.contains("Merlin is currently offline."));
		} finally {
			System.setErr(err);
		}
		assertTrue(report.toString(), report.toString().contains("User: Alice Smith\n\tCaused By:\njava.lang.IllegalArgumentException: Invalid plate layout"));
	}

	@Test
	public void aSessionThatLosesTheServerReportsEachTransformInsteadOfFailing() throws Exception {
		Browser alice = new Browser("alice");
		alice.get("merlin.go");
		// Stops the server; finally restarts it on merlinServerPort so that later tests have it
		// again.
		merlin.standin.MerlinServer.stop();
		try {
			// the site change cannot log on again, so the session stays without a connection
			alice.get("merlin.go", "site", "USTO");
			String result = transform(alice, "1", "1", "<REPLICATION SOURCEBARCODE=\"MP1\" DESTINATIONBARCODE=\"\" DESTINATIONPLATETYPENAME=\"96 Well Plate\""
					+ " TRANSFERVOLUME=\"10\" SOLVENTVOLUME=\"30\" SOLVENTCONCENTRATION=\"100\"/>");
			// Without a connection, the destination type name cannot be resolved, so the transform
			// is reported as type null rather than failing the page.
			assertTrue(result, result.contains("Unable to perform transform #1. Invalid destination plate type: null"));
			String serialDilution = editor(alice, "serialdilutionwindow.go", new Object[] {"Source Plate Barcode", "Plate Layout", "Number Dilutions"},
					new Object[] {"SS1", "96W8S(1)10D16C(612)", 4});
			assertTrue(serialDilution, serialDilution.contains("Unable to load transform #1- Invalid plate layout"));
		} finally {
			merlin.standin.MerlinServer.start(merlinServerPort);
		}
	}

	@Test
	public void editorsListOneTransformPerRowOfTheirImportFile() throws Exception {
		Browser alice = new Browser("alice");
		// Every transform sheet ends with these three volume columns.
		String[] volumes = {"Transfer Volume", "Solvent Volume", "Solvent Concentration"};

		// The second row leaves its destination blank but is still listed, giving one editor row
		// per data row.
		String replication = editor(alice, "replicationwindow.go", concat(new Object[] {"Source Plate Barcode", "Destination Plate Barcode"}, volumes),
				new Object[] {"RS1", "RD1", 10, 20, 100}, new Object[] {"RS2", "", 10, 20, 100});
		assertTrue(replication, replication.contains("ROWS=\"2\""));
		assertTrue(replication, replication.contains("<grid:CELL ROW=\"0\" COLUMN=\"1\">RD1</grid:CELL>")
				&& replication.contains("<grid:CELL ROW=\"1\" COLUMN=\"0\">RS2</grid:CELL>"));

		String compression = editor(alice, "compressionwindow.go", concat(new Object[] {"Source Plate Barcode QA1", "Source Plate Barcode QA2",
				"Source Plate Barcode QB1", "Source Plate Barcode QB2", "Destination Plate Barcode"}, volumes),
				new Object[] {"CA1", "CA2", "CB1", "CB2", "CD", 5, 0, 100}, new Object[] {"CA3", "", "", "", "", 5, 0, 100});
		assertTrue(compression, compression.contains("ROWS=\"2\""));
		assertTrue(compression, compression.contains("<grid:CELL ROW=\"0\" COLUMN=\"3\">CB2</grid:CELL>")
				&& compression.contains("<grid:CELL ROW=\"1\" COLUMN=\"0\">CA3</grid:CELL>"));

		String decompression = editor(alice, "decompressionwindow.go", concat(new Object[] {"Source Plate Barcode", "Destination Plate Barcode QA1",
				"Destination Plate Barcode QA2", "Destination Plate Barcode QB1", "Destination Plate Barcode QB2"}, volumes),
				new Object[] {"DS1", "DA1", "DA2", "DB1", "DB2", 5, 5, 100}, new Object[] {"DS2", "DA3", "", "", "", 5, 5, 100});
		assertTrue(decompression, decompression.contains("ROWS=\"2\""));
		assertTrue(decompression, decompression.contains("<grid:CELL ROW=\"0\" COLUMN=\"4\">DB2</grid:CELL>")
				&& decompression.contains("<grid:CELL ROW=\"1\" COLUMN=\"0\">DS2</grid:CELL>"));

		// The layout is named in the sheet
		String serialDilution = editor(alice, "serialdilutionwindow.go", concat(new Object[] {"Source Plate Barcode", "Plate Layout", "Number Dilutions"}, volumes),
				new Object[] {"SS1", "96W8S(1)10D16C(612)", 4, 20, 80, 100}, new Object[] {"SS2", "384W16S(1)22D32C(2324)", 6, 20, 80, 100});
		assertTrue(serialDilution, serialDilution.contains("ROWS=\"2\""));
		assertTrue(serialDilution, serialDilution.contains("<grid:CELL ROW=\"0\" COLUMN=\"1\">96W8S(1)10D16C(612)</grid:CELL>")
				&& serialDilution.contains("<grid:CELL ROW=\"1\" COLUMN=\"0\">SS2</grid:CELL>")
				&& serialDilution.contains("<grid:CELL ROW=\"1\" COLUMN=\"1\">384W16S(1)22D32C(2324)</grid:CELL>"));
	}

	@Test
	public void replicationToAnUnknownPlateTypeNameCreatesNothing() throws Exception {
		Browser alice = new Browser("alice");
		String source = registerPlate(alice, cell(1, 1, "100700#1", 50, 10));

		String result = transform(alice, "1", "1", "<REPLICATION SOURCEBARCODE=\"" + source + "\" DESTINATIONBARCODE=\"\" DESTINATIONPLATETYPENAME=\"Petri Dish\""
				+ " TRANSFERVOLUME=\"10\" SOLVENTVOLUME=\"30\" SOLVENTCONCENTRATION=\"100\"/>");
		assertTrue(result, result.contains("Unable to perform transform #1. Invalid destination plate type: null"));
		assertTrue(result, !result.contains("Replicated"));
		// An unresolved type name leaves the source without any child plate.
		assertEquals(0, merlinServer().getChildPlateBarcodes(source, 0).length);
	}

	// ---- Helpers

	private static String cell(int row, int col, String compound, double volume, double concentration) {
		// Every cell is 100% solvent. Volumes and concentrations are doubles, so 50 is written as
		// "50.0".
		return "<CELL ROW=\"" + row + "\" COL=\"" + col + "\" COMPOUND=\"" + compound + "\" VOLUME=\"" + volume + "\" CONCENTRATION=\"" + concentration + "\" SOLVENTCONCENTRATION=\"100\"/>";
	}

	/** Posts the transformXML an editor page would send: its solvent and plate type, then the transforms. */
	private static String transform(Browser browser, String solventID, String plateTypeID, String transforms) throws Exception {
		// SOLVENT and PLATETYPE come before the transform elements inside TRANSFORMATION.
		return browser.post("transformplates.go", "transformXML",
				"<TRANSFORMATION><SOLVENT>" + solventID + "</SOLVENT><PLATETYPE>" + plateTypeID + "</PLATETYPE>" + transforms + "</TRANSFORMATION>");
	}

	/** An editor window opened with an import file (Water, 96-well type and layout). */
	private static String editor(Browser browser, String path, Object[] headers, Object[]... rows) throws Exception {
		// Layout 41 is sent in the form, and the file bytes are decoded as UTF-8.
		return new String(browser.postFile(path, "transforms.xls", workbook(headers, rows), "solvent", "1", "plateType", "1", "plateLayout", "41"), "UTF-8");
	}

	private static byte[] workbook(Object[] headers, Object[]... rows) throws Exception {
		HSSFWorkbook workbook = new HSSFWorkbook();
		Sheet sheet = workbook.createSheet();
		// r runs up to rows.length, so row 0 takes the headers and row r takes rows[r − 1].
		for (int r = 0; r <= rows.length; r++) {
			Object[] values = r == 0 ? headers : rows[r - 1];
			Row row = sheet.createRow(r);
			for (int c = 0; c < values.length; c++) {
				// Numbers become double cells and empty strings leave no cell, so those columns
				// read as blank. Any other value must be a String.
				if (values[c] instanceof Number)
					row.createCell(c).setCellValue(((Number) values[c]).doubleValue());
				else if (!"".equals(values[c]))
					row.createCell(c).setCellValue((String) values[c]);
			}
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		workbook.write(bytes);
		return bytes.toByteArray();
	}

	private static Object[] concat(Object[] first, Object[] second) {
		Object[] all = Arrays.copyOf(first, first.length + second.length);
		System.arraycopy(second, 0, all, first.length, second.length);
		return all;
	}

	private static synchronized String unique(String prefix) {
		// The prefix plus the clock in milliseconds modulo 1000000, then "X" and the counter. For
		// example, "CP" at 123456 with counter 3 gives "CP123456X3". The counter keeps two calls
		// in the same millisecond apart.
		return prefix + System.currentTimeMillis() % 1000000 + "X" + ++uniqueCounter;
	}

	private static PlateWellContents well(PlateMap plate, int row, int col) {
		// Returns the well at the 1-based position, or null when no non-empty well is there.
		for (PlateWellContents well : plate.getNonEmptyWells())
			if (well.getRow() == row && well.getCol() == col)
				return well;
		return null;
	}

	private static void assertWell(PlateMap plate, int row, int col, String compound, double volume, double concentration) {
		// Checks only the compound, volume and concentration; the solvent is checked separately
		// where a test needs it.
		PlateWellContents well = well(plate, row, col);
		String at = "well (" + row + "," + col + ")";
		assertTrue(at + " is empty", well != null);
		assertEquals(at, compound, well.getPelbetorName());
		assertEquals(at, volume, well.getVolume(), DELTA);
		assertEquals(at, concentration, well.getConcentration(), DELTA);
	}
}
