/*
 * Drives the plate-viewing pages through browser sessions on plates the tests register and
 * replicate themselves, then checks the returned HTML by substring, by order of appearance or by
 * regex. The table view is opened with barcodes and then reopened without them to bring back the
 * session's last search; the details page is checked after a second user updates a plate;
 * parentage is checked on a three-generation chain.
 */
package pelbetor.ri.aldi.merlin.servlet;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import pelbetor.ri.aldi.merlin.MerlinTestBase;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * Viewing plates, their details with the audit trail, and their parentage, as the pages ask for them.
 */
public class ViewPlatesTest extends MerlinTestBase {
	/**
	 * One filled well at row 1, column 1, used as the contents of every plate these tests register
	 * or update.
	 */
	private static final String WELL = "<CELL ROW=\"1\" COL=\"1\" COMPOUND=\"100234#5\" VOLUME=\"50\" CONCENTRATION=\"10\"/>";

	@Test
	public void viewListsTheFoundPlatesReportsTheMissingOneAndBringsBackTheLastSearch() throws Exception {
		Browser alice = new Browser("alice");
		String small = registerPlate(alice, WELL);
		String large = registerPlate(alice, 2, 22, WELL);

		// a session of its own, so that the last search is only this view's
		Browser viewer = new Browser("alice");
		// Two registered barcodes and one that is not registered; the unknown one should produce a
		// message instead of a row.
		String page = viewer.get("viewplatestablewindow.go", "barcodes", small + "," + large + ",NOPE");
		// Rows are numbered from 0 in the order asked, and the closing grid tag right after the
		// second row proves the unknown barcode got no row.
		String rows = "<grid:CELL ROW=\"0\" COLUMN=\"0\">" + small + "</grid:CELL><grid:CELL ROW=\"0\" COLUMN=\"1\">USSF</grid:CELL><grid:CELL ROW=\"0\" COLUMN=\"2\">96</grid:CELL>"
				+ "<grid:CELL ROW=\"0\" COLUMN=\"3\">96 Well Plate</grid:CELL><grid:CELL ROW=\"0\" COLUMN=\"4\">96W96S(COL)</grid:CELL>"
				+ "<grid:CELL ROW=\"1\" COLUMN=\"0\">" + large + "</grid:CELL><grid:CELL ROW=\"1\" COLUMN=\"1\">USSF</grid:CELL><grid:CELL ROW=\"1\" COLUMN=\"2\">384</grid:CELL>"
				+ "<grid:CELL ROW=\"1\" COLUMN=\"3\">384 Well Plate</grid:CELL><grid:CELL ROW=\"1\" COLUMN=\"4\">384W352S(COL)32C(2324)</grid:CELL></grid:GRID>";
		assertTrue(page, page.contains(rows));
		assertTrue(page, page.contains(">Unable to retrieve plate NOPE</TD>"));

		// Without barcodes the page shows the last search again: its rows come back, but the
		// missing-plate message is not kept.
		page = viewer.get("viewplatestablewindow.go");
		assertTrue(page, page.contains(rows));
		assertFalse(page, page.contains("NOPE"));
	}

	@Test
	public void plateDetailsShowTheInfoTableAndTheAuditTrailNewestFirst() throws Exception {
		String barcode = registerPlate(new Browser("alice"), WELL);
		// A short pause so the update's audit entries are stamped later than the registration's,
		// which makes the newest-first order well defined.
		Thread.sleep(20);
		// Registering an already registered barcode as another user updates that plate, here with
		// layout 12, which the details page checks below.
		String page = new Browser("bernd").post("registerplates.go", "registerXML", "<PLATES><PLATE BARCODE=\"" + barcode
				+ "\" ROWS=\"8\" COLS=\"12\" PLATETYPE_ID=\"1\" LAYOUT_ID=\"12\" SOLVENT_ID=\"1\"><CELLS>" + WELL + "</CELLS></PLATE></PLATES>");
		assertTrue(page, page.contains("Updated Plate " + barcode));

		// a new session: no last search to return to
		page = new Browser("alice").get("plateaudittrail.go", "barcodes", barcode);
		assertTrue(page, page.contains("<TD CLASS=\"plateDetailsTableHeader\" NOWRAP>Barcode</TD><TD CLASS=\"input\" NOWRAP>" + barcode + "</TD>"));
		assertTrue(page, page.contains("<TD CLASS=\"plateDetailsTableHeader\" NOWRAP>Site</TD><TD CLASS=\"plateDetailsTableRow\" NOWRAP>USSF</TD>"));
		assertTrue(page, page.contains("<TD CLASS=\"plateDetailsTableHeader\" NOWRAP>Plate Layout</TD><TD CLASS=\"plateDetailsTableRow\" NOWRAP>96W88S(COL)8C(12)</TD>"));
		assertFalse(page, page.contains("lastSearch_button"));
		// dates in the viewer's time zone (alice: Los Angeles), users by their ledger names, bernd's update first
		Matcher entry = Pattern.compile("<TD CLASS=\"(?:alt)?[aA]uditTableRow\" NOWRAP>(\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d P[SD]T)</TD><TD CLASS=\"(?:alt)?[aA]uditTableRow\" NOWRAP>([^<]+)</TD>").matcher(page);
		StringBuilder users = new StringBuilder();
		while (entry.find())
			users.append(entry.group(2)).append(';');
		// Every entry by the updating user must come before every entry by the registering user,
		// and each may have several entries.
		assertTrue(page, users.toString().matches("(Mueller, Bernd;)+(Smith, Alice;)+"));
	}

	@Test
	public void parentageShowsTheParentsAndChildrenOfAReplicatedPlate() throws Exception {
		Browser alice = new Browser("alice");
		String source = registerPlate(alice, WELL);
		String child = replicate(alice, source);
		String grandchild = replicate(alice, child);

		String page = alice.get("plateparentagewindow.go", "barcode", child);
		// The page lists parents first, then the plate itself, then its children; parentAt > 0
		// also proves that the source appears at all.
		int parentAt = page.indexOf(">" + source + "</TD>");
		int plateAt = page.indexOf(">" + child + "</TD>");
		int childAt = page.indexOf(">" + grandchild + "</TD>");
		assertTrue(page, page.contains(">Parent Plate(s)</TD>") && parentAt > 0 && parentAt < plateAt && plateAt < childAt);
		assertFalse(page, page.contains("No Parent Plates") || page.contains("No Child Plates"));
		// The grandchild's row carries its site in the next cell; the server gives a new plate the
		// home site of the user who made it.
		assertTrue(page, page.contains(">" + grandchild + "</TD><TD CLASS=\"parentageSubTableCell\" STYLE=\"width:15ex\" ALIGN=\"LEFT\" NOWRAP onselectstart=\"return false\">USSF</TD>"));

		page = alice.get("plateparentagewindow.go", "barcode", source);
		// The source is the root of the chain: it has no parents, yet it still lists the child
		// after itself.
		assertTrue(page, page.contains(">No Parent Plates</TD>") && page.indexOf(">" + source + "</TD>") < page.indexOf(">" + child + "</TD>"));
	}

	@Test
	public void parentageWithoutAKnownBarcodeShowsTheMessage() throws Exception {
		Browser alice = new Browser("alice");
		String page = alice.get("plateparentagewindow.go");
		// A missing or unknown barcode must give a message in the page, not the offline page.
		assertTrue(page, page.contains(">No barcode provided</TD>") && !page.contains("Merlin is currently offline."));
		page = alice.get("plateparentagewindow.go", "barcode", "NOPE");
		assertTrue(page, page.contains(">Unable to retrieve plate NOPE</TD>") && !page.contains("Merlin is currently offline."));
	}

	/** Replicates the plate into a new 96 well plate through transformplates.go and returns the new barcode. */
	private static String replicate(Browser browser, String source) throws Exception {
		// Replicates into a 96 well plate type; the result page reports "Replicated <source> ->
		// <new barcode>", and the regex below reads that.
		String page = browser.post("transformplates.go", "transform", "Replication", "transformXML", "<TRANSFORMATION><SOLVENT>1</SOLVENT><PLATETYPE>1</PLATETYPE>"
				+ "<REPLICATION SOURCEBARCODE=\"" + source + "\" DESTINATIONPLATETYPENAME=\"96 Well Plate\" TRANSFERVOLUME=\"5\" SOLVENTVOLUME=\"5\" SOLVENTCONCENTRATION=\"100\"/></TRANSFORMATION>");
		Matcher replicated = Pattern.compile("Replicated " + source + " -> (\\w+)").matcher(page);
		assertTrue(page, replicated.find());
		return replicated.group(1);
	}
}
