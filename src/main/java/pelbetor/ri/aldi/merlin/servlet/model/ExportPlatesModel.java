/*
 * Prepares plates for export. The constructor resolves the export destination, then gathers plates
 * either from a barcode list fetched in bulk from the server or from a plateXML parameter. It
 * stores each plate as a PlateDetails keyed by barcode and passes the found barcodes to the table
 * model. Views then read plate details by search item and, for structure exports, mol files that
 * are fetched once for every compound in the retrieved plates' non-empty wells. DestinationType
 * lists the destinations and their labels.
 */
package pelbetor.ri.aldi.merlin.servlet.model;

import pelbetor.ri.aldi.merlin.io.ProcessException;
import pelbetor.ri.aldi.merlin.net.PlateSearchItem;
import pelbetor.ri.aldi.merlin.net.ws.PlateInfo;
import pelbetor.ri.aldi.merlin.net.ws.PlateMap;
import pelbetor.ri.aldi.merlin.net.ws.PlateWellContents;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.jdom.Element;

public class ExportPlatesModel extends ViewPlatesTableModel {

    protected String[] barcodes;
    protected DestinationType destination;
    /**
     * Holds the barcodes that resolved to plates, in request order; a barcode listed twice appears
     * twice here but only once in plateDetailsMap.
     */
    private List<PlateSearchItem> retrievedBarcodeList;
    private Map<String, PlateDetails> plateDetailsMap = new HashMap<>();
    /**
     * Mol files by Pelbetor name, retrieved on first use and then cached.
     */
    private Map<String, String> molFileMap;

    public ExportPlatesModel(HttpServletRequest req) {
        super(req, true);
        retrievedBarcodeList = new ArrayList<>();

        try {
            if (getParameter("EXPORT_DESTINATION") != null) {
                // valueOf throws for a name it does not recognise; the catch then sets destination
                // to null, so no plates load and "Unknown destination" is shown.
                destination = DestinationType.valueOf(getParameter("EXPORT_DESTINATION"));
            } else {
                destination = DestinationType.EXCEL;
            }
        } catch (Exception e) {
            new ProcessException(merlinServerConnection).process(request, e);
            destination = null;
        }

        if (destination != null) {
            if (getParameter("barcodes") != null) {
                // Splits on runs of whitespace and commas, so "P1, P2\nP3" gives P1, P2 and P3;
                // leading separators produce an empty first entry.
                barcodes = getParameter("barcodes").split("[\\s,]+");
                if (barcodes != null && barcodes.length > 0) {
                    Map<String, PlateMap> plateMapTable = merlinServerConnection.getPlateMaps(barcodes);
                    Map<String, PlateInfo> plateInfoTable = merlinServerConnection.getPlateInfo(barcodes);

                    for(String barcode : barcodes) {
                        if (plateInfoTable.containsKey(barcode) && plateMapTable.containsKey(barcode)) {
                            // Only keep barcodes that have both plate info and a plate map
                            retrievedBarcodeList.add(new PlateSearchItem(barcode));
                            PlateInfo plateInfo = plateInfoTable.get(barcode);
                            PlateDetails plateDetails = new PlateDetails(barcode, plateInfo.getLabwareTypeID(), plateInfo.getLayoutID(), plateMapTable.get(barcode), merlinServerConnection);
                            plateDetailsMap.put(barcode, plateDetails );
                        }
                    }
                }
            } else if (getParameter("plateXML") != null) {
                Element plateXMLElement = getParameterXMLElement("plateXML");
                if (plateXMLElement == null) {
                    // This throw is not caught here, so the constructor fails whenever
                    // getParameterXMLElement returns null.
                    throw new IllegalArgumentException("Invalid plate information");
                } else {
                    List<PlateDetails> plateDetailsList = PlateDetails.createPlateDetailsFromXML(plateXMLElement, this);
                    for(PlateDetails plateDetails : plateDetailsList) {
                        retrievedBarcodeList.add(new PlateSearchItem(plateDetails.getBarcode()));
                        plateDetailsMap.put(plateDetails.getBarcode(), plateDetails);
                    }
                }
            }
        } else {
            addMessage("Unknown destination", UIMessage.MessageType.EXCEPTION);
        }
        // Ensure the table model can handle this search
        setPlateSearchItems(retrievedBarcodeList);
    }

    public Map<String, String> getMolFileMap() {
        // The map is built on the first call and reused afterwards. The name list may hold
        // duplicates, because every non-empty well of every retrieved plate adds its name.
        if (molFileMap == null) {
            List<String> pelbetorNames = new ArrayList<>();
            for (PlateSearchItem plateSearchItem: getRetrievedPlateSearchItems()) {
                PlateMap plateMap = getPlateDetails(plateSearchItem).getPlateMap();
                for (PlateWellContents plateWellContent : plateMap.getNonEmptyWells()) {
                    pelbetorNames.add(plateWellContent.getPelbetorName());
                }
            }
            ACRFMolFileRetrieval retrieval = new ACRFMolFileRetrieval(pelbetorNames);
            molFileMap = retrieval.getMols();
        }
        return molFileMap;
    }

    public DestinationType getDestination() {
        return destination;
    }

    public List<PlateSearchItem> getRetrievedPlateSearchItems() {
        return retrievedBarcodeList;
    }

    @Override
    public PlateDetails getPlateDetails(PlateSearchItem plateSearchItem) {
        // Returns null for a barcode that was not loaded.
        return plateDetailsMap.get(plateSearchItem.getBarcode());
    }

    public String getMol(String pelbetorName) {
        return getMolFileMap().get(pelbetorName);
    }


    public enum DestinationType {EXCEL, EXCEL_WSTRUCTURES;
        /**
         * Every current constant has its own case, so "Unknown" is returned only for a value
         * without one.
         */
        public static String getLabel(DestinationType destinationType) {
            switch(destinationType) {
                case EXCEL: return "MS Excel";
                case EXCEL_WSTRUCTURES: return "MS Excel with Structures";
            }
            return "Unknown";
        }
    }

}
