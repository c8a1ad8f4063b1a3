/*
 * Registers two plates in DMSO, asks platelookupservice.go for them plus one unknown barcode, and
 * parses the XML answer with JDOM into one line per plate to compare with the expected wells.
 */
package pelbetor.ri.aldi.merlin.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import pelbetor.ri.aldi.merlin.MerlinTestBase;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.junit.Test;

/**
 * The plate lookup service answers for plates registered through registerplates.go; the code's
 * host merlin-host.example:81 reaches the stand-in through the proxy setting.
 */
public class PlateLookupServiceTest extends MerlinTestBase {

	@Test
	public void lookupAnswersEachKnownPlateWithItsWells() throws Exception {
		Browser anna = new Browser("anna");
		// Solvent ID 2 is DMSO, which is why each expected well names DMSO.
		String first = registerPlate(anna, 1, 11, 2, "<CELL ROW=\"1\" COL=\"1\" COMPOUND=\"100234#5\" VOLUME=\"50\" CONCENTRATION=\"10\" SOLVENTCONCENTRATION=\"100\"/>"
				+ "<CELL ROW=\"2\" COL=\"3\" COMPOUND=\"100777#1\" VOLUME=\"20\" CONCENTRATION=\"5\" SOLVENTCONCENTRATION=\"50\"/>");
		String second = registerPlate(anna, 1, 11, 2, "<CELL ROW=\"8\" COL=\"12\" COMPOUND=\"100999#2\" VOLUME=\"30\" CONCENTRATION=\"2.5\" SOLVENTCONCENTRATION=\"100\"/>");

		// NOPE matches no plate; the assertions expect it to be dropped silently, leaving exactly
		// two Plate elements in the order requested.
		String answer = anna.get("platelookupservice.go", "barcodes", first + "," + second + ",NOPE");
		assertTrue(anna.contentType, anna.contentType.startsWith("text/xml"));
		List<String> plates = new ArrayList<String>();
		for (Object plate : new SAXBuilder().build(new StringReader(answer)).getRootElement().getChildren("Plate")) {
			StringBuilder wells = new StringBuilder();
			for (Object well : ((Element) plate).getChildren("Well"))
				wells.append(' ').append(describe((Element) well));
			// Each entry reads barcode, a colon, then one space-prefixed description for each Well
			// child.
			plates.add(((Element) plate).getAttributeValue("barcode") + ":" + wells);
		}
		assertEquals(answer, 2, plates.size());
		// Row 1 column 1 shows as A1 and row 2 column 3 as B3; solvent concentrations 100 and 50
		// come back as 1.0 and 0.5.
		assertEquals(first + ": A1 100234#5 10.0 DMSO 1.0 B3 100777#1 5.0 DMSO 0.5", plates.get(0));
		assertEquals(second + ": H12 100999#2 2.5 DMSO 1.0", plates.get(1));
	}

	/**
	 * Joins the row letter and column into a well name, then adds the root#lot, the substance
	 * concentration, the solvent name and the solvent fraction.
	 */
	private static String describe(Element well) {
		Element substance = well.getChild("Substance");
		Element solvent = well.getChild("Solvent");
		return well.getAttributeValue("row") + well.getAttributeValue("column") + " " + substance.getAttributeValue("rootlot") + " "
				+ substance.getAttributeValue("concentration") + " " + solvent.getAttributeValue("name") + " " + solvent.getAttributeValue("concentration");
	}
}
