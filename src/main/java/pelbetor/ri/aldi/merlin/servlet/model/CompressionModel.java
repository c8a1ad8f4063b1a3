/*
 * Turns rows of an Excel import into CompressionTransform objects. Each row pairs four source
 * plate barcodes, labeled QA1, QA2, QB1 and QB2, with one destination barcode, a transfer volume,
 * a solvent volume and a solvent concentration. loadTransforms implements the TransformBaseModel
 * hook, which supplies the solvent and the destination plate type. getPlateTypes offers only plate
 * types with 384 positions. validateImport checks that the barcode columns exist and are the same
 * length.
 */
package pelbetor.ri.aldi.merlin.servlet.model;

import pelbetor.ri.aldi.merlin.io.ExcelReader;
import pelbetor.ri.aldi.merlin.io.ProcessException;
import pelbetor.ri.aldi.merlin.net.ws.LabwareType;
import pelbetor.ri.aldi.merlin.net.ws.Solvent;
import pelbetor.ri.aldi.merlin.servlet.model.transform.CompressionTransform;
import pelbetor.ri.aldi.merlin.servlet.model.transform.Transform;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * Model that loads compression transforms from an Excel import
 *
 * @see MerlinBaseModel
 */
public class CompressionModel extends TransformBaseModel {

    /**
     * Constructor
     *
     * @param request HttpServletRequest
     */
    public CompressionModel(HttpServletRequest request) {
        super(request);
    }

    @Override
    protected List<Transform> loadTransforms(ExcelReader excelReader, Solvent solvent, LabwareType destinationPlateType) throws IOException {
        List<Transform> compressionTransforms = new ArrayList<Transform>();

        // Columns are found by regex header patterns. The \W* between words allows spaces or
        // punctuation, so "Destination Plate Barcode" and "Destination-Plate-Barcode" both match,
        // but underscores do not because they are word characters.
        List<String> destinationPlateBarcodes = excelReader.getColumnValuesAsStrings("Destination\\W*Plate\\W*Barcode", 0);
        List<String> sourcePlateBarcodesQA1 = excelReader.getColumnValuesAsStrings("Source\\W*Plate\\W*Barcode\\W*QA1", 0);
        List<String> sourcePlateBarcodesQA2 = excelReader.getColumnValuesAsStrings("Source\\W*Plate\\W*Barcode\\W*QA2", 0);
        List<String> sourcePlateBarcodesQB1 = excelReader.getColumnValuesAsStrings("Source\\W*Plate\\W*Barcode\\W*QB1", 0);
        List<String> sourcePlateBarcodesQB2 = excelReader.getColumnValuesAsStrings("Source\\W*Plate\\W*Barcode\\W*QB2", 0);

        // The volume columns are read as raw values and converted to numbers row by row with
        // getValueAsNumber.
        List transferVolumeValues = excelReader.getColumnValues("Transfer\\W*Volume", 0);
        List solventVolumeValues = excelReader.getColumnValues("Solvent\\W*Volume", 0);
        List solventPercentConcentrationValues = excelReader.getColumnValues("Solvent\\W*Concentration", 0);

        // The number of transforms comes from the destination barcode column. The other lists are
        // indexed at the same position through the getValueAs helpers.
        for (int i = 0; i < destinationPlateBarcodes.size(); i++) {
            try {
                //get data
                double transferVolume = getValueAsNumber(transferVolumeValues, i).doubleValue();
                double solventVolume = getValueAsNumber(solventVolumeValues, i).doubleValue();
                double solventPercentConcentration = getValueAsNumber(solventPercentConcentrationValues, i).doubleValue();

                String sourcePlateBarcodeQA1 = getValueAsString(sourcePlateBarcodesQA1, i);
                String sourcePlateBarcodeQA2 = getValueAsString(sourcePlateBarcodesQA2, i);
                String sourcePlateBarcodeQB1 = getValueAsString(sourcePlateBarcodesQB1, i);
                String sourcePlateBarcodeQB2 = getValueAsString(sourcePlateBarcodesQB2, i);

                String destinationPlateBarcode = getValueAsString(destinationPlateBarcodes, i);
                //create transform
                compressionTransforms.add(new CompressionTransform(sourcePlateBarcodeQA1, sourcePlateBarcodeQA2, sourcePlateBarcodeQB1, sourcePlateBarcodeQB2, destinationPlateBarcode, transferVolume, solventVolume, solventPercentConcentration, solvent, destinationPlateType));
            } catch (Exception e) {
                new ProcessException(merlinServerConnection).process(request, e);
                addMessage("Unable to load transform #" + (i + 1) + "- " + e.getMessage(), UIMessage.MessageType.EXCEPTION);
            }
        }
        return compressionTransforms;
    }


    private void validateImport(List<String> destinationPlateBarcodes, List<String> sourcePlateBarcodeQA1,
                                List<String> sourcePlateBarcodeQA2, List<String> sourcePlateBarcodeQB1,
                                List<String> sourcePlateBarcodeQB2) throws IllegalArgumentException {

        // Null lists produce the generic "Unknown error". An empty list is reported next, and then
        // mismatched lengths, in that order.
        if ((destinationPlateBarcodes == null) || (sourcePlateBarcodeQA1 == null) || (sourcePlateBarcodeQA2 == null)
                || (sourcePlateBarcodeQB1 == null)
                || (sourcePlateBarcodeQB2 == null)) {
            throw new IllegalArgumentException("Unknown error");
        }
        if (destinationPlateBarcodes.size() == 0) {
            throw new IllegalArgumentException("No destination plates found");
        }
        if (sourcePlateBarcodeQA1.size() == 0) {
            throw new IllegalArgumentException("No source plates found");
        }
        if (sourcePlateBarcodeQA2.size() == 0) {
            throw new IllegalArgumentException("No source plates found");
        }
        if (sourcePlateBarcodeQB1.size() == 0) {
            throw new IllegalArgumentException("No source plates found");
        }
        if (sourcePlateBarcodeQB2.size() == 0) {
            throw new IllegalArgumentException("No source plates found");
        }

        // All four source columns must have as many entries as the destination column, because
        // each destination row takes one plate from every source column.
        if (!(sourcePlateBarcodeQA1.size() == destinationPlateBarcodes.size() &&
              sourcePlateBarcodeQA2.size() == destinationPlateBarcodes.size() &&
              sourcePlateBarcodeQB1.size() == destinationPlateBarcodes.size() &&
              sourcePlateBarcodeQB2.size() == destinationPlateBarcodes.size())) {
            throw new IllegalArgumentException("Same number of source and destination plates required.");
        }

    }

    /*
    Lists only 384 well plate types
     */
    public List<LabwareType> getPlateTypes() {
        LabwareType[] allPlateTypes = merlinServerConnection.getPlateTypes();
        List<LabwareType> plateTypes = new ArrayList<LabwareType>();
        for (LabwareType plateType : allPlateTypes) {
            // Only types whose grid X times grid Y equals 384 are kept. For example, 24 × 16 = 384
            // is listed, while 12 × 8 = 96 is not.
            if (plateType.getGridXPositions() * plateType.getGridYPositions() == 384) {
                plateTypes.add(plateType);
            }
        }
        return plateTypes;
    }
}
