/*
 * Drives barcode reservation the way the page requests it: it checks the dialog's fields, reserves
 * a uniquely named range, and checks the listed barcodes, the server's stored range end, the
 * rejected counts and both export formats against the range start parsed from the page.
 */
package pelbetor.ri.aldi.merlin.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import pelbetor.ri.aldi.merlin.MerlinTestBase;
import pelbetor.ri.aldi.merlin.net.ws.BarcodeReservation;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * Reserving barcodes and exporting a reservation, as the Reserve Barcodes page requests them
 * (user tom, person ID 103 on the stand-in).
 */
public class BarcodeReservationTest extends MerlinTestBase {

	@Test
	public void reserveBarcodesListsTheReservationAndItsBarcodes() throws Exception {
		Browser tom = new Browser("tom");
		String dialog = tom.get("createnewbarcodereservationdialog.go");
		assertTrue(dialog, dialog.contains("NAME=\"SET_DESCRIPTION\"") && dialog.contains("NAME=\"SET_COUNT\""));

		// nanoTime makes the description unique, so reservationStart finds this run's row among
		// earlier reservations by the same user.
		String name = "Screen A " + System.nanoTime();
		String page = tom.get("reservebarcodeswindow.go", "req", "newreservation", "description", name, "count", "5");
		long start = reservationStart(page, name, 5);
		StringBuilder barcodes = new StringBuilder();
		// Each barcode is MP plus the range number zero-padded to eight digits: a start of 1234
		// gives MP00001234 through MP00001238.
		for (long number = start; number < start + 5; number++)
			barcodes.append("<BARCODE>").append(String.format("MP%08d", number)).append("</BARCODE>");
		assertTrue(page, page.contains("<NAME>" + name + "</NAME><RESERVATIONSTART>" + start + "</RESERVATIONSTART>" + barcodes + "</BARCODE_RESERVATION>"));
		// The stored range end is inclusive: five barcodes that begin at start end at start + 4.
		assertEquals(start + 4, reservationEnd(start));
	}

	@Test
	public void invalidCountsReserveNothing() throws Exception {
		Browser tom = new Browser("tom");
		// Counts person 103's reservations before the attempts, so the final assertion proves that
		// neither rejected count created one.
		int reservations = merlinServer().getBarcodeReservationsForPerson(103).length;
		for (String count : new String[] {"0", "1001"}) {
			String page = tom.get("reservebarcodeswindow.go", "req", "newreservation", "description", "Too many", "count", count);
			assertTrue(page, page.contains(">Unable to reserve barcode: Invalid number of barcodes requested. " + count + "</TD>"));
		}
		assertEquals(reservations, merlinServer().getBarcodeReservationsForPerson(103).length);
	}

	@Test
	public void exportBarcodesDownloadsTheReservation() throws Exception {
		Browser tom = new Browser("tom");
		String dialog = tom.get("exportbarcodesfiletypedialog.go");
		assertTrue(dialog, dialog.contains("<OPTION VALUE=\"TEXT\" SELECTED>Text</OPTION><OPTION VALUE=\"V11\">V11</OPTION>"));

		String name = "Export " + System.nanoTime();
		long start = reservationStart(tom.get("reservebarcodeswindow.go", "req", "newreservation", "description", name, "count", "3"), name, 3);
		String lines = String.format("MP%08d\r\nMP%08d\r\nMP%08d\r\n", start, start + 1, start + 2);

		// The V11 file starts with a <name>set1 line; the TEXT file holds only the barcode lines,
		// each ended by CRLF.
		String file = tom.get("exportbarcodes.go", "reservationStart", start + "", "exportFileType", "V11");
		assertEquals("attachment; filename=barcodes.bar", tom.disposition);
		assertEquals("<name>set1\r\n" + lines, file);

		file = tom.get("exportbarcodes.go", "reservationStart", start + "", "exportFileType", "TEXT");
		assertEquals("attachment; filename=barcodes.txt", tom.disposition);
		assertEquals(lines, file);
	}

	/** The range start of the reservation the page lists under name (with its date and count). */
	private static long reservationStart(String page, String name, int count) {
		// Pattern.quote keeps the description literal; the row must also show a date in MM/DD/YYYY
		// HH:MM form with EST or EDT, and the exact count.
		Matcher row = Pattern.compile("<TR ReservationStart=\"(\\d+)\" CLASS=\"unselectedSelectableCell\"><TD NOWRAP>" + Pattern.quote(name)
				+ "</TD><TD NOWRAP>\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d E[SD]T</TD><TD ALIGN=\"CENTER\" NOWRAP>" + count + "</TD></TR>").matcher(page);
		assertTrue(page, row.find());
		return Long.parseLong(row.group(1));
	}

	/**
	 * Returns -1 when no reservation of person 103 starts at start, which makes the caller's
	 * range-end assertion fail.
	 */
	private static long reservationEnd(long start) throws Exception {
		for (BarcodeReservation reservation : merlinServer().getBarcodeReservationsForPerson(103))
			if (reservation.getRangeStart() == start)
				return reservation.getRangeEnd();
		return -1;
	}
}
