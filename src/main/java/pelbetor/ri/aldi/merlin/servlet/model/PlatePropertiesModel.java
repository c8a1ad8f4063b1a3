/*
 * Drives a plate-properties dialog whose mode comes from the dialogType parameter and defaults to
 * CUSTOM. The mode decides which form sections show, the dialog title, which plate types are
 * offered, which requested barcodes are kept and the starting transform count. The constructor
 * filters the barcodes once against server plate info, and both getRequestBarcodes and
 * getInitialTransformCount read that filtered list.
 */
package pelbetor.ri.aldi.merlin.servlet.model;

import pelbetor.ri.aldi.merlin.net.ws.LabwareType;
import pelbetor.ri.aldi.merlin.net.ws.PlateInfo;
import pelbetor.ri.aldi.merlin.net.ws.Solvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class PlatePropertiesModel extends MerlinBaseModel {
    public static enum PlatePropertiesTypes {
        CUSTOM,
        REPLICATION,
        COMPRESS,
        DECOMPRESS,
        SERIAL_DILUTION;

        /**
         * A null name gives the default. Any other name goes to the standard valueOf, which throws
         * IllegalArgumentException for an empty or unknown name.
         */
        public static PlatePropertiesTypes valueOf(String s, PlatePropertiesTypes defaultValue) {
            return s == null ? defaultValue : valueOf(s);
        }
    }

    private List<String> requestBarcodes;
    private PlatePropertiesTypes requestType;

    public PlatePropertiesModel(HttpServletRequest req) {
        super(req);

        this.requestBarcodes = new ArrayList<String>();
        this.requestType = PlatePropertiesTypes.valueOf(getParameter("dialogType"), PlatePropertiesTypes.CUSTOM);

        setRequestedBarcodes();
    }

    public Map<String, Boolean> getDisplaySections() {
        // Every key starts false so the map always holds all seven sections; the switch only turns
        // some of them on.
        Map<String, Boolean> displaySections = new HashMap<String, Boolean>();
        displaySections.put("DILUTIONS", false);
        displaySections.put("BARCODE", false);
        displaySections.put("PLATE TYPE", false);
        displaySections.put("PLATE LAYOUT", false);
        displaySections.put("SOLVENTS", false);
        displaySections.put("NUMBER OF TRANSFORMS", false);
        displaySections.put("RESIDUAL VOLUME TO WASTE", false);

        switch (requestType) {
            case CUSTOM:
                displaySections.put("PLATE TYPE", true);
                displaySections.put("PLATE LAYOUT", true);
                displaySections.put("SOLVENTS", true);
                displaySections.put("BARCODE", true);
                break;
            // REPLICATION, COMPRESS and DECOMPRESS show the same sections: plate type, solvents
            // and number of transforms.
            case REPLICATION:
                displaySections.put("PLATE TYPE", true);
                displaySections.put("SOLVENTS", true);
                displaySections.put("NUMBER OF TRANSFORMS", true);
                break;
            case COMPRESS:
                displaySections.put("PLATE TYPE", true);
                displaySections.put("SOLVENTS", true);
                displaySections.put("NUMBER OF TRANSFORMS", true);
                break;
            case DECOMPRESS:
                displaySections.put("PLATE TYPE", true);
                displaySections.put("SOLVENTS", true);
                displaySections.put("NUMBER OF TRANSFORMS", true);
                break;
            case SERIAL_DILUTION:
                displaySections.put("BARCODE", true);
                displaySections.put("PLATE TYPE", true);
                displaySections.put("PLATE LAYOUT", true);
                displaySections.put("SOLVENTS", true);
                displaySections.put("DILUTIONS", true);
                displaySections.put("NUMBER OF TRANSFORMS", true);
                displaySections.put("RESIDUAL VOLUME TO WASTE", true);
                break;
        }

        return displaySections;
    }

    public String getDialogDisplayName() {
        switch (requestType) {
            case CUSTOM:
                return "Enter Plate Properties";
            case REPLICATION:
                return "Enter Replicate Properties";
            case COMPRESS:
                return "Enter Compression Properties";
            case DECOMPRESS:
                return "Enter Decompression Properties";
            case SERIAL_DILUTION:
                return "Enter Serial Dilution Properties";
        }

        return "Enter Plate Properties";
    }

    public Map<Integer, Solvent> getSolvents() {
        return merlinServerConnection.getSolvents();
    }

    public List<LabwareType> getPlateTypes() {
        LabwareType[] allPlateTypes = merlinServerConnection.getPlateTypes();

        List<LabwareType> plateTypes = new ArrayList<LabwareType>();
        for (LabwareType plateType : allPlateTypes) {
            switch (requestType) {
                case CUSTOM:
                case REPLICATION:
                case SERIAL_DILUTION:
                    plateTypes.add(plateType);
                    break;
                case COMPRESS:
                    // COMPRESS offers only 384-well targets and DECOMPRESS only 96-well ones, the
                    // reverse of the source filter in setRequestedBarcodes.
                    if (plateType.getGridXPositions() * plateType.getGridYPositions() == 384) {
                        plateTypes.add(plateType);
                    }
                    break;
                case DECOMPRESS:
                    if (plateType.getGridXPositions() * plateType.getGridYPositions() == 96) {
                        plateTypes.add(plateType);
                    }
                    break;
            }
        }

        return plateTypes;
    }

    public PlatePropertiesTypes getRequestType() {
        return requestType;
    }

    private void setRequestedBarcodes() {
        // Without the parameter the list stays empty, and getInitialTransformCount falls back to
        // its default of 10.
        if (getParameter("requestBarcodes") == null || getParameter("requestBarcodes").length() == 0)
            return;

        // Splits on runs of whitespace and commas, so "A1, B2  C3" gives three barcodes.
        String[] requestBarcodes = getParameter("requestBarcodes").split("[\\s,]+");
        List<String> requestBarcodeList = Arrays.asList(requestBarcodes);
        // Makes one batch lookup; a barcode missing from the result is dropped in every mode.
        Map<String, PlateInfo> plateInfos = merlinServerConnection.getPlateInfo(requestBarcodes);

        switch (requestType) {
            case CUSTOM:
            case REPLICATION:
            case SERIAL_DILUTION:
                // Keeps the order the barcodes were entered in, and a barcode entered twice is
                // kept twice.
                for (String requestBarcode : requestBarcodeList) {
                    if (plateInfos.containsKey(requestBarcode))
                        this.requestBarcodes.add(requestBarcode);
                }
                break;
            case COMPRESS:
                // Compression sources must be 96-well plates; a plate whose type cannot be fetched
                // is dropped.
                for (String requestBarcode : requestBarcodes) {
                    PlateInfo plateInfo = plateInfos.get(requestBarcode);
                    if (plateInfo != null) {
                        LabwareType plateType = merlinServerConnection.getPlateType(plateInfo.getLabwareTypeID());
                        if (plateType != null && plateType.getGridXPositions() * plateType.getGridYPositions() == 96) {
                            this.requestBarcodes.add(requestBarcode);
                        }
                    }
                }
                break;
            case DECOMPRESS:
                // Decompression sources must be 384-well plates.
                for (String requestBarcode : requestBarcodes) {
                    PlateInfo plateInfo = plateInfos.get(requestBarcode);
                    if (plateInfo != null) {
                        LabwareType plateType = merlinServerConnection.getPlateType(plateInfo.getLabwareTypeID());
                        if (plateType != null && plateType.getGridXPositions() * plateType.getGridYPositions() == 384) {
                            this.requestBarcodes.add(requestBarcode);
                        }
                    }
                }
                break;
        }
    }

    public List<String> getRequestBarcodes() {
        return requestBarcodes;
    }

    /**
     * With no kept barcodes, every mode starts at 10. Otherwise replication and decompression use
     * one transform per barcode, and compression uses one per group of four.
     */
    public int getInitialTransformCount() {
        switch (requestType) {
            case REPLICATION:
                return requestBarcodes.size() == 0 ? 10 : requestBarcodes.size();
            case COMPRESS:
                // Takes the ceiling of the count over four: 9 barcodes give 2 complete groups and
                // a remainder of 1, so 3 transforms.
                int completeTransforms = requestBarcodes.size() / 4;
                int remainder = (requestBarcodes.size() - (4 * completeTransforms)) % 4;
                int transformCount = completeTransforms + (remainder > 0 ? 1 : 0);
                return requestBarcodes.size() == 0 ? 10 : transformCount;
            case DECOMPRESS:
                return requestBarcodes.size() == 0 ? 10 : requestBarcodes.size();
        }

        // CUSTOM and SERIAL_DILUTION always start at 10.
        return 10;
    }
}
