/*
 * Checks that the metadata factory's getters return empty maps while the server is stopped, and
 * the server's reference data once it runs again, so an empty answer is never cached.
 */
package pelbetor.ri.aldi.merlin.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import pelbetor.ri.aldi.merlin.MerlinTestBase;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

/**
 * The metadata lookups, called as a library; the code's host metadata-services.example:81 reaches
 * the stand-in through the proxy setting.
 */
public class MerlinMetadataFactoryTest extends MerlinTestBase {

	@Test
	public void gettersReturnTheServersMetadataOnceTheServerAnswers() throws Exception {
		MerlinMetadataFactory metadata = MerlinMetadataFactory.getInstance();
		// While the server is down every getter answers empty, and nothing of that is kept.
		merlin.standin.MerlinServer.stop();
		try {
			assertTrue(metadata.getLabwareTypes().isEmpty() && metadata.getPlateLayouts().isEmpty() && metadata.getSerialPlateLayouts().isEmpty()
					&& metadata.getCherryPickPlateLayouts().isEmpty() && metadata.getTipLayouts().isEmpty() && metadata.getGridFormats().isEmpty()
					&& metadata.getSolvents().isEmpty());
		} finally {
			// Restarted in finally, so later tests still have a server even if the assertion
			// fails; start also reloads the reference data and clears stored plates.
			merlin.standin.MerlinServer.start(merlinServerPort);
		}
		// The same instance is asked again after the restart, so these values prove a fresh fetch.
		assertEquals("96 Well Plate", metadata.getLabwareTypes().get(1).getDescription());
		assertEquals(16, metadata.getLabwareTypes().get(2).getGridYPositions());
		assertEquals("Tip Rack 96 x 200ul", metadata.getLabwareTypes().get(3).getDescription());
		assertEquals("96W88S(COL)8C(12)", metadata.getPlateLayouts().get(12).getLayoutName());
		// Results are maps keyed by ID, and grid formats by name, so the key sets check exactly
		// which entries arrived.
		assertEquals(new HashSet<Integer>(Arrays.asList(41, 42, 43, 44)), metadata.getSerialPlateLayouts().keySet());
		assertEquals("384W16S(1)22D32C(2324)", metadata.getSerialPlateLayouts().get(43).getLayoutName());
		assertEquals(new HashSet<Integer>(Arrays.asList(51, 52)), metadata.getCherryPickPlateLayouts().keySet());
		// Control columns are parsed from a comma-separated list, here columns 23 and 24.
		assertTrue(Arrays.equals(new int[] {23, 24}, metadata.getCherryPickPlateLayouts().get(52).getControlColumns()));
		assertEquals(new HashSet<Integer>(Arrays.asList(1, 2)), metadata.getTipLayouts().keySet());
		assertEquals(new HashSet<String>(Arrays.asList("96", "384", "1536")), metadata.getGridFormats().keySet());
		assertEquals("DMSO", metadata.getSolvents().get(2).getDescription());
		assertEquals(3, metadata.getSolvents().size());
	}
}
