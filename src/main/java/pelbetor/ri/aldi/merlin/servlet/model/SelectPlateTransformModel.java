package pelbetor.ri.aldi.merlin.servlet.model;

import pelbetor.ri.aldi.merlin.net.ws.LabwareType;
import pelbetor.ri.aldi.merlin.servlet.util.Images;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * Data maintained about the plate transforms in the SelectPlateTransform form
 */
public class SelectPlateTransformModel extends PlatePropertiesModel {

    // Images of the available plate transforms
    protected Images[] transformImages;

    /** Holds any barcode IDs requested by the user as part of the plate creation request */
    private List <String> requestBarcodes;

    public SelectPlateTransformModel(HttpServletRequest req) {
        super(req);

        // Get requested barcodes
        if (getParameter("requestBarcodes") != null  && getParameter("requestBarcodes").length() > 0) {
            // Splits on any run of whitespace and/or commas, so "A1, A2  A3" gives three barcodes.
            // A leading separator leaves an empty first entry.
            String[] requestBarcodes = getParameter("requestBarcodes").split("[\\s,]+");
            // Arrays.asList is fixed-size, so add or remove on this list throws. The else branch
            // gives an empty growable list instead.
            this.requestBarcodes = Arrays.asList(requestBarcodes);
        } else {
            requestBarcodes = new ArrayList<>();
        }

        // Add custom plate transform if at most one barcode is requested
        switch (getRequestBarcodes().size()) {
            case 0:
            case 1:
                transformImages = new Images[] {Images.TR_REPLICATION,
                                                Images.TR_COMPRESS,
                                                Images.TR_DECOMPRESS,
                                                Images.TR_SERIALDILUTION,
                                                Images.TR_CUSTOM};
                break;
            default:
                // Do not add custom plate transform
                transformImages = new Images[] {Images.TR_REPLICATION,
                                                Images.TR_COMPRESS,
                                                Images.TR_DECOMPRESS,
                                                Images.TR_SERIALDILUTION};
        }
    }

    /** Returns the plate transform list */
    public List<PlateTransform> getPlateTransforms() {
        // Builds one entry per image, in the order the constructor set, so the form lists
        // transforms in that order.
        List<PlateTransform> plateTransforms = new ArrayList<>();
        for (Images transformImage : transformImages) {
            plateTransforms.add(new PlateTransform(Images.getImageLabel(transformImage), transformImage, Images.getImageDescription(transformImage)));
        }
        return plateTransforms;
    }

    /** Returns any requested barcodes passed in the request */
    public List <String> getRequestedBarcodes() {
        return this.requestBarcodes;
    }

    /**
     * Returns every plate type from the server, unfiltered, in server order, as a new list.
     */
    @Override
    public List<LabwareType> getPlateTypes() {
        LabwareType[] allPlateTypes = merlinServerConnection.getPlateTypes();
        List<LabwareType> plateTypes = new ArrayList<>();
        for (LabwareType plateType : allPlateTypes) {
            plateTypes.add(plateType);
        }
        return plateTypes;
    }
}
