/*
 * Serves plate contents as XML. On construction it connects to the Merlin SOAP port and caches
 * every solvent by ID. For each requested barcode it fetches the plate map and turns the non-empty
 * wells into Plate, Well, Substance and Solvent elements. performRequest reads the barcodes
 * parameter, writePlateMaps builds the document through getPlateMaps and streams it to the
 * response writer, and getServlet makes a fresh instance for each request. The solvent map filled
 * by setup has to be in place before getPlateMaps runs, because it decides whether each well gets
 * a Solvent element.
 */
package pelbetor.ri.aldi.merlin.service;

import pelbetor.ri.aldi.merlin.net.ws.MerlinServices;
import pelbetor.ri.aldi.merlin.net.ws.MerlinServicesLocator;
import pelbetor.ri.aldi.merlin.net.ws.MerlinServicesSoap_PortType;
import pelbetor.ri.aldi.merlin.net.ws.PlateMap;
import pelbetor.ri.aldi.merlin.net.ws.PlateWellContents;
import pelbetor.ri.aldi.merlin.net.ws.Solvent;
import pelbetor.ri.servlet.ServletBase;
import pelbetor.ri.xml.ExtXMLElement;

import java.io.IOException;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.rpc.ServiceException;

import org.jdom.Document;
import org.jdom.Element;

public class PlateLookupService extends ServletBase {
    /**
     * SOAP port used for every plate-map lookup and for the solvent list; it is assigned only in
     * setup.
     */
    private MerlinServicesSoap_PortType merlin;
    /**
     * Solvents keyed by solvent ID, filled once per instance in setup and only read afterwards. A
     * well whose solvent ID is absent here gets no Solvent element.
     */
    private Map<Integer, Solvent> solvents;

    /**
     * Each constructor runs setup and logs any failure at SEVERE instead of throwing, so the
     * instance is still created when the service cannot be reached.
     */
    public PlateLookupService() {
        try {
            setup();
        }catch(Exception ex) {
            Logger.getLogger(PlateLookupService.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public PlateLookupService(HttpServletRequest req, HttpServletResponse resp, String responseEncoding) {
        super(req, resp, responseEncoding);
        try {
            setup();
        }catch(Exception ex) {
            Logger.getLogger(PlateLookupService.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    public PlateLookupService(HttpServletRequest req, HttpServletResponse resp) {
        super(req, resp);
        try {
            setup();
        }catch(Exception ex) {
            Logger.getLogger(PlateLookupService.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Opens the port at a fixed endpoint, then loads all solvents into a new map. If two solvents
     * share an ID, the later one overwrites the earlier entry.
     */
    private void setup()
            throws MalformedURLException, ServiceException, RemoteException {
        MerlinServices service = new MerlinServicesLocator();
        merlin = service.getMerlinServicesSoap(new URL("http://merlin-host.example:81/MerlinServices.asmx"));
        solvents = new HashMap<Integer, Solvent>();
        for (Solvent solvent : merlin.getSolvents())
            solvents.put(solvent.getSolventID(), solvent);
    }



    /**
     * The whole document is built before anything is written. The flush pushes any buffered XML
     * through the writer once writing is done.
     */
    public void writePlateMaps(Collection<String> barcodes, Writer writer)
            throws RemoteException, IOException {
        Document doc = getPlateMaps(barcodes);
        ExtXMLElement.write(doc, writer);
        writer.flush();
    }

    public Document getPlateMaps(Collection<String> barcodes)
            throws RemoteException {
        Document plateDoc = new Document();
        Element platesEl = new Element("Plates");
        plateDoc.addContent(platesEl);
        // Barcodes are looked up in input order, one remote call each. A barcode for which the
        // service returns null produces no Plate element, so the output can list fewer plates than
        // were asked for.
        for (String barcode : barcodes) {
            PlateMap map = merlin.getPlateMap(barcode);
            if (map != null) {
                Element plateEl = new Element("Plate");
                platesEl.addContent(plateEl);
                plateEl.setAttribute("barcode", barcode);
                PlateWellContents[] nonEmptyWells = map.getNonEmptyWells();
                // Each well's row number becomes letters through the next statements, e.g. row 28
                // gives (28 - 1) % 26 = 1, which is 'B', and since 28 > 26 it gets the prefix "A",
                // so "AB".
                for (PlateWellContents nonEmptyWell : nonEmptyWells) {
                    Element wellEl = new Element("Well");
                    plateEl.addContent(wellEl);
                    wellEl.setAttribute("column", nonEmptyWell.getCol() + "");
                    // 1-based row index mapped to letters (1 -> 'A', 27 -> 'AA')
                    wellEl.setAttribute("row", (nonEmptyWell.getRow() > 26 ? "A" : "") + (char) ('A' + (nonEmptyWell.getRow() - 1) % 26));
                    Element substanceEl = new Element("Substance");
                    wellEl.addContent(substanceEl);
                    substanceEl.setAttribute("id", nonEmptyWell.getSubstanceID() + "");
                    substanceEl.setAttribute("rootlot", nonEmptyWell.getPelbetorName());
                    substanceEl.setAttribute("concentration", nonEmptyWell.getConcentration() + "");
                    // Solvent lookup uses the cache from setup. An unknown ID skips only the
                    // Solvent element; the Substance element has already been written.
                    if (solvents.containsKey(nonEmptyWell.getSolventID())) {
                        Element solventEl = new Element("Solvent");
                        wellEl.addContent(solventEl);
                        solventEl.setAttribute("id", nonEmptyWell.getSolventID() + "");
                        solventEl.setAttribute("name", solvents.get(nonEmptyWell.getSolventID()).getDescription());
                        solventEl.setAttribute("concentration", nonEmptyWell.getSolventConcentration() + "");
                    }
                }
            }
        }
        return plateDoc;
    }

    /**
     * Each request gets its own instance, whose constructor runs setup again, so the port is
     * opened and the solvent list fetched per request.
     */
    @Override
    protected ServletBase getServlet(HttpServletRequest req, HttpServletResponse resp) {
        return new PlateLookupService(req, resp);
    }

    @Override
    protected void performRequest()
            throws Exception {
        // A missing parameter defaults to the empty string. Splitting on runs of non-word
        // characters lets barcodes be separated by commas, spaces or newlines, e.g. "P1, P2\nP3"
        // gives [P1, P2, P3].
        String barcodes = getParameter("barcodes", "");
        writePlateMaps(Arrays.asList(barcodes.split("\\W+")), response.getWriter());
    }

    @Override
    protected String getServletMimeType() {
        return "text/xml";
    }

}
