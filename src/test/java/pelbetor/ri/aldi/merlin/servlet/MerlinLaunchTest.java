/*
 * Opens Merlin as alice and checks the frame page, the launch page's Export link, user options and
 * context-menu script, and the footer's user name and server text.
 */
package pelbetor.ri.aldi.merlin.servlet;

import static org.junit.Assert.assertTrue;

import pelbetor.ri.aldi.merlin.MerlinTestBase;

import org.junit.Test;

public class MerlinLaunchTest extends MerlinTestBase {

	@Test
	public void openMerlinGivesFramesLaunchPageAndFooter() throws Exception {
		Browser alice = new Browser("alice");
		// An empty path requests /merlin/?, the frame set that loads merlin.go and footer.go.
		String frames = alice.get("");
		assertTrue(frames, frames.contains("/merlin/merlin.go") && frames.contains("/merlin/footer.go"));

		String launch = alice.get("merlin.go");
		assertTrue(launch, launch.contains("moduleRequestHandler(&quot;Export&quot;)\">Export</A>"));
		assertTrue(launch, launch.contains("USER_OPTIONS"));
		// No control on alice's launch page may be disabled.
		assertTrue(launch, !launch.contains("DISABLED"));
		assertTrue(launch, launch.contains("EVENT=\"oncontextmenu\">merlinmenu.hideMenu();if (!event.ctrlKey) {event.returnValue=false;}</SCRIPT>"));

		String footer = alice.get("footer.go");
		assertTrue(footer, footer.contains("Alice Smith"));
		assertTrue(footer, footer.contains("connected to the Merlin server, USSF"));
	}
}
