/*
 * Builds replication transforms, each moving a volume from a source plate to a destination plate
 * with solvent settings. The transforms come either from a single supplied Replicate or from the
 * rows of a spreadsheet. loadTransforms overrides the base model's hook: it receives a reader, a
 * solvent and a plate type, returns one Replicate per readable row, and records a page message for
 * each row that fails.
 */
package pelbetor.ri.aldi.merlin.servlet.model;

import pelbetor.ri.aldi.merlin.io.ExcelReader;
import pelbetor.ri.aldi.merlin.io.ProcessException;
import pelbetor.ri.aldi.merlin.net.ws.LabwareType;
import pelbetor.ri.aldi.merlin.net.ws.Solvent;
import pelbetor.ri.aldi.merlin.servlet.model.transform.Replicate;
import pelbetor.ri.aldi.merlin.servlet.model.transform.Transform;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * A TransformModel that implements replication.
 */
public class ReplicationModel extends TransformBaseModel {
    /**
     * Builds the model from a request; all setup is left to TransformBaseModel.
     */
    public ReplicationModel(HttpServletRequest req) {
        super(req);
    }

    /**
     * Wraps one already built Replicate, so no request or spreadsheet is read; the superclass
     * no-argument constructor runs implicitly first.
     */
    public ReplicationModel (Replicate transform) {
        addTransform(transform);
    }

    @Override
    protected List<Transform> loadTransforms(ExcelReader excelReader, Solvent solvent, LabwareType plateType) throws IOException {
        List<Transform> replicateTransforms = new ArrayList<Transform>();
        // Columns are found by header regex; \W* allows any run of non-word characters between the
        // words, so "Destination Plate Barcode" and "Destination-Plate-Barcode" both match.
        List <String>   destinationPlateBarcodes = excelReader.getColumnValuesAsStrings("Destination\\W*Plate\\W*Barcode", 0);
        List <String> sourcePlateBarcodes        = excelReader.getColumnValuesAsStrings("Source\\W*Plate\\W*Barcode", 0);
        // These lists stay raw; each cell is converted per row by getValueAsNumber.
        List          transferVolumeValues      = excelReader.getColumnValues("Transfer\\W*Volume", 0);
        List          solventVolumeValues = excelReader.getColumnValues("Solvent\\W*Volume", 0);
        List          solventPercentConcentrationValues = excelReader.getColumnValues("Solvent\\W*Concentration", 0);

//        Transfer replicate transforms
        for(int i=0; i<destinationPlateBarcodes.size(); i++) {
            // The destination barcode column sets the row count. Each row is converted inside its
            // own try, so a bad row is skipped and the rows after it still load.
            try {
                double transferVolume      = getValueAsNumber(transferVolumeValues, i).doubleValue();
                double solventVolume       = getValueAsNumber(solventVolumeValues, i).doubleValue();
                double solventPercentConcentration = getValueAsNumber(solventPercentConcentrationValues, i).doubleValue();
                String sourcePlateBarcode      = getValueAsString(sourcePlateBarcodes, i);
                String destinationPlateBarcode = getValueAsString(destinationPlateBarcodes, i);
                // Every row shares the solvent and plate type passed in; only the barcodes,
                // volumes and concentration vary by row.
                Replicate replicate = new Replicate(sourcePlateBarcode, destinationPlateBarcode, transferVolume, solventVolume, solventPercentConcentration,
                                                    solvent, plateType);
                replicateTransforms.add(replicate);
            } catch (Exception e) {
                // The failure is handed to ProcessException and also shown to the user. Rows are
                // numbered from 1, so a failure at i = 2 reads "Unable to load transform #3- ...".
                new ProcessException(merlinServerConnection).process(request, e);
                addMessage("Unable to load transform #" + (i+1) + "- " + e.getMessage(), UIMessage.MessageType.EXCEPTION);
            }
        }
        // The list can be shorter than the sheet, or empty, when rows failed.
        return replicateTransforms;
    }

    private void validateImport(List destinationPlateBarcodes, List sourcePlateBarcodes) throws IllegalArgumentException {
        if (destinationPlateBarcodes == null || sourcePlateBarcodes == null)
           throw new IllegalArgumentException("Unknown error");
        if (destinationPlateBarcodes.size() == 0)
            throw new IllegalArgumentException("No destination plates found");
        if (sourcePlateBarcodes.size() == 0)
            throw new IllegalArgumentException("No source plates found");
        if (sourcePlateBarcodes.size() != destinationPlateBarcodes.size() )
            throw new IllegalArgumentException("Same number of source and destination plates required.");
    }
}
