/*
 * Checks, through the pages' own requests, which site a session is connected to, the connection
 * messages it collects, the saving of user options, and the loading dialog. A "site" parameter on
 * any request moves the session to that site. The footer and the login dialog then show the
 * current site, and the messages dialog lists one line per connection. Options saved through
 * updateusersoptions.go are read back from the server with savedOption.
 */
package pelbetor.ri.aldi.merlin.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import pelbetor.ri.aldi.merlin.MerlinTestBase;
import pelbetor.ri.aldi.merlin.net.ws.StringPair;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * Footer, server messages, site choice, options and the loading dialog, as the pages request them.
 * Each test logs in a user of its own (anna, bernd, tom) in a new session.
 */
public class SessionAndSiteTest extends MerlinTestBase {
	/**
	 * Matches a message timestamp as hour:minute AM/PM, a three-letter month, a two-digit day and
	 * the year, then a space. The zone is matched after it as C[SD]T, so both standard and
	 * daylight time pass.
	 */
	private static final String DATE = "\\d\\d:\\d\\d [AP]M \\w{3} \\d\\d \\d{4} ";

	@Test
	public void siteChoiceSwitchesTheSessionAndListsItsMessagesNewestFirst() throws Exception {
		// anna (USAM) logs on at the default site USTO and is moved to her home site.
		Browser anna = new Browser("anna");
		String footer = anna.get("footer.go");
		assertTrue(footer, footer.contains("<SPAN>Anna Lee</SPAN>"));
		assertTrue(footer, footer.contains("connected to the Merlin server, USAM (Mosaic Instance: MOSAIC_USAM)"));

		String login = anna.get("merlinserverlogindialog.go");
		// The login dialog lists every site in a fixed order and marks only the session's current
		// site SELECTED.
		assertTrue(login, login.contains("<OPTION VALUE=\"USTO\">USTO</OPTION><OPTION VALUE=\"USSF\">USSF</OPTION>"
				+ "<OPTION VALUE=\"USAM\" SELECTED>USAM</OPTION><OPTION VALUE=\"GERB\">GERB</OPTION>"));

		// A site parameter on the launch page switches the session to that site.
		anna.get("merlin.go", "site", "GERB");
		footer = anna.get("footer.go");
		assertTrue(footer, footer.contains("connected to the Merlin server, GERB (Mosaic Instance: MOSAIC_GERB)"));
		// The last message, dated in anna's zone (America/Chicago).
		assertTrue(footer, Pattern.compile("Successfully connected to GERB \\(Mosaic Instance: MOSAIC_GERB\\) \\[" + DATE + "C[SD]T\\]").matcher(footer).find());
		login = anna.get("merlinserverlogindialog.go");
		assertTrue(login, login.contains("<OPTION VALUE=\"GERB\" SELECTED>GERB</OPTION>") && !login.contains("\"USAM\" SELECTED"));

		String messages = anna.get("servermessagesdialog.go");
		// Each message row holds the text and its timestamp; the group captures the site name.
		Matcher rows = Pattern.compile("<TD CLASS=\"normal\" NOWRAP>Successfully connected to (\\w+) [^<]*</TD><TD CLASS=\"normal\" NOWRAP>" + DATE + "C[SD]T</TD>").matcher(messages);
		StringBuilder sites = new StringBuilder();
		while (rows.find())
			sites.append(rows.group(1)).append(' ');
		// The session connected to USTO, then USAM, then GERB, so newest first reads GERB USAM
		// USTO.
		assertEquals(messages, "GERB USAM USTO ", sites.toString());
	}

	@Test
	public void gerbUserLoggingOnAtGerbStaysOnGerb() throws Exception {
		Browser bernd = new Browser("bernd");
		// Asking for a site on the first request connects there directly; no USTO message shows
		// that the default site was never used.
		String footer = bernd.get("footer.go", "site", "GERB");
		assertTrue(footer, footer.contains("<SPAN>Bernd Mueller</SPAN>"));
		assertTrue(footer, footer.contains("connected to the Merlin server, GERB (Mosaic Instance: MOSAIC_GERB)"));
		String messages = bernd.get("servermessagesdialog.go");
		assertFalse(messages, messages.contains("USTO"));
	}

	@Test
	public void optionsAreSavedThroughTheServer() throws Exception {
		Browser tom = new Browser("tom");
		String options = tom.get("optionsdialog.go");
		assertTrue(options, options.contains("<SELECT CLASS=\"normal\" NAME=\"SHOWWELLDETAILSWINDOW\"><OPTION VALUE=\"true\" SELECTED>Show Window</OPTION><OPTION VALUE=\"false\">Hide Window</OPTION></SELECT>"));

		// The answer is the saved options as XML, sent as text/xml.
		String answer = tom.get("updateusersoptions.go", "SHOWWELLDETAILSWINDOW", "false");
		assertTrue(tom.contentType, tom.contentType.startsWith("text/xml"));
		assertEquals("<UserOptions><UserOption name=\"SHOWWELLDETAILSWINDOW\" value=\"false\" /></UserOptions>", answer.trim());
		// Reads the stored preference from the server rather than trusting the answer.
		assertEquals("false", savedOption(103));
		// The launch page embeds the same options XML in its USER_OPTIONS island.
		String launch = tom.get("merlin.go");
		assertTrue(launch, launch.contains("<XML ID=\"USER_OPTIONS\"><UserOptions><UserOption name=\"SHOWWELLDETAILSWINDOW\" value=\"false\" /></UserOptions></XML>"));
		// A new session reads the saved value from the server.
		options = new Browser("tom").get("optionsdialog.go");
		assertTrue(options, options.contains("<OPTION VALUE=\"true\">Show Window</OPTION><OPTION VALUE=\"false\" SELECTED>Hide Window</OPTION>"));

		// A session opened at a site the server does not list is not connected: nothing is saved.
		answer = new Browser("tom").get("updateusersoptions.go", "site", "USFM", "SHOWWELLDETAILSWINDOW", "true");
		// The unconnected session answers <FAILURE/>, and the stored value stays "false".
		assertEquals("<FAILURE/>", answer.trim());
		assertEquals("false", savedOption(103));

		// The first session is still connected, so its save goes through.
		tom.get("updateusersoptions.go", "SHOWWELLDETAILSWINDOW", "true");
		assertEquals("true", savedOption(103));
	}

	@Test
	public void loadingDialogShowsTheEscapedMessage() throws Exception {
		Browser tom = new Browser("tom");
		String dialog = tom.get("loadingdialog.go", "message", "Saving <b>& 'x'");
		// The message is HTML-escaped (<, >, & and ' become entities) and " ..." is appended; with
		// no message the text is "Loading".
		assertTrue(dialog, dialog.contains(">Saving &lt;b&gt;&amp; &#39;x&#39; ...</TD>"));
		dialog = tom.get("loadingdialog.go");
		assertTrue(dialog, dialog.contains(">Loading ...</TD>"));
	}

	private static String savedOption(int personID) throws Exception {
		// Returns the value stored under the well-details key for this person, or null if the
		// server holds none.
		for (StringPair pair : merlinServer().getUserPreferences(personID))
			if (pair.getKey().equals("SHOWWELLDETAILSWINDOW"))
				return pair.getValue();
		return null;
	}
}
