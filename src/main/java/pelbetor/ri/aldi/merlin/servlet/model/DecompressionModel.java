/*
 * Builds decompression transforms from an uploaded spreadsheet. loadTransforms, which overrides
 * the TransformBaseModel hook, reads one column per field and turns each row into a single
 * DecompressionTransform that sends one source plate to four destination plates (QA1, QA2, QB1,
 * QB2). The solvent and destination plate type passed in are shared by every row. A row that fails
 * is reported through ProcessException and a UI message, and the remaining rows still load.
 * validateImport holds the barcode-column checks: all present, none empty, all of equal length.
 */
package pelbetor.ri.aldi.merlin.servlet.model;

import pelbetor.ri.aldi.merlin.io.ExcelReader;
import pelbetor.ri.aldi.merlin.io.ProcessException;
import pelbetor.ri.aldi.merlin.net.ws.LabwareType;
import pelbetor.ri.aldi.merlin.net.ws.Solvent;
import pelbetor.ri.aldi.merlin.servlet.model.transform.DecompressionTransform;
import pelbetor.ri.aldi.merlin.servlet.model.transform.Transform;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class DecompressionModel extends TransformBaseModel {

    public DecompressionModel(HttpServletRequest req) {
        super(req);
    }

    @Override
    protected List<Transform> loadTransforms(ExcelReader excelReader, Solvent solvent, LabwareType destinationPlateType) throws IOException {
        // Decompression specific fields
        List<Transform> decompressionTransforms = new ArrayList<>();
        // Headers are matched by pattern, and \W* lets any run of spaces or punctuation sit
        // between the words, so "Source Plate Barcode" and "Source-Plate-Barcode" both match.
        List<String> sourcePlateBarcodes = excelReader.getColumnValuesAsStrings("Source\\W*Plate\\W*Barcode", 0);
        // The four destination columns differ only in their QA1/QA2/QB1/QB2 suffix, and each row
        // reads from all four.
        List<String> destinationPlateBarcodesQA1 = excelReader.getColumnValuesAsStrings("Destination\\W*Plate\\W*Barcode\\W*QA1", 0);
        List<String> destinationPlateBarcodesQA2 = excelReader.getColumnValuesAsStrings("Destination\\W*Plate\\W*Barcode\\W*QA2", 0);
        List<String> destinationPlateBarcodesQB1 = excelReader.getColumnValuesAsStrings("Destination\\W*Plate\\W*Barcode\\W*QB1", 0);
        List<String> destinationPlateBarcodesQB2 = excelReader.getColumnValuesAsStrings("Destination\\W*Plate\\W*Barcode\\W*QB2", 0);
        // The numeric columns are read as raw lists and converted row by row by getValueAsNumber
        // inside the try, so a bad cell affects only its own row.
        List transferVolumeValues = excelReader.getColumnValues("Transfer\\W*Volume", 0);
        List solventVolumeValues = excelReader.getColumnValues("Solvent\\W*Volume", 0);
        List solventPercentConcentrationValues = excelReader.getColumnValues("Solvent\\W*Concentration", 0);

        // Load Transforms
        for(int i=0; i<sourcePlateBarcodes.size(); i++) {
            // The size of the source barcode column sets the row count, and each row is converted
            // inside its own try so that one failure does not stop the loop.
            try {
                double transferVolume = getValueAsNumber(transferVolumeValues, i).doubleValue();
                double solventVolume = getValueAsNumber(solventVolumeValues, i).doubleValue();
                double solventPercentConcentration = getValueAsNumber(solventPercentConcentrationValues, i).doubleValue();
                String sourcePlateBarcode = getValueAsString(sourcePlateBarcodes, i);
                // Add all four Destination Plate Barcodes
                String destinationPlateBarcodeQA1 = getValueAsString(destinationPlateBarcodesQA1, i);
                String destinationPlateBarcodeQA2 = getValueAsString(destinationPlateBarcodesQA2, i);
                String destinationPlateBarcodeQB1 = getValueAsString(destinationPlateBarcodesQB1, i);
                String destinationPlateBarcodeQB2 = getValueAsString(destinationPlateBarcodesQB2, i);

                // One transform covering the four different output plates
                decompressionTransforms.add(new DecompressionTransform(
                	sourcePlateBarcode, 
                	destinationPlateBarcodeQA1,
                	destinationPlateBarcodeQA2,
                	destinationPlateBarcodeQB1,
                	destinationPlateBarcodeQB2,
                	transferVolume, 
                	solventVolume, 
                	solventPercentConcentration, 
                	solvent, 
                	destinationPlateType));
            } catch(Exception e) {
                // The failure is logged through ProcessException and reported with a 1-based row
                // number: an error at i = 2 produces "Unable to load transform #3- ...", and that
                // row is left out of the returned list.
                new ProcessException(merlinServerConnection).process(request, e);
                addMessage("Unable to load transform #"+(i+1)+"- "+e.getMessage(), UIMessage.MessageType.EXCEPTION);
            }
        }

        // When the source column is empty the loop never runs and an empty list is returned.
        return decompressionTransforms;
    }

    /**
     * Throws IllegalArgumentException, checking in this order: any list null, the source list
     * empty, any destination list empty, then any destination list whose size differs from the
     * source list. For example, 3 sources with 3, 3, 2 and 3 destinations fails with the
     * same-count message.
     */
    private void validateImport(List<String> sourcePlateBarcodes,
                                List<String> destinationPlateBarcodeQA1,
                                List<String> destinationPlateBarcodeQA2,
                                List<String> destinationPlateBarcodeQB1,
                                List<String> destinationPlateBarcodeQB2)
        throws IllegalArgumentException {
        if (sourcePlateBarcodes == null || 
            destinationPlateBarcodeQA1 == null ||
            destinationPlateBarcodeQA2 == null ||
            destinationPlateBarcodeQB1 == null ||
            destinationPlateBarcodeQB2 == null) {
            throw new IllegalArgumentException("Unknown error");
        }
        if (sourcePlateBarcodes.size() == 0) {
            throw new IllegalArgumentException("No source plates found");
        }
        if (destinationPlateBarcodeQA1.size() == 0) {
            throw new IllegalArgumentException("No destination plates found");
        }
        if (destinationPlateBarcodeQA2.size() == 0) {
            throw new IllegalArgumentException("No destination plates found");
        }
        if (destinationPlateBarcodeQB1.size() == 0) {
            throw new IllegalArgumentException("No destination plates found");
        }
        if (destinationPlateBarcodeQB2.size() == 0) {
            throw new IllegalArgumentException("No destination plates found");
        }
        if ((sourcePlateBarcodes.size() == destinationPlateBarcodeQA1.size()) &&
            (sourcePlateBarcodes.size() == destinationPlateBarcodeQA2.size()) &&
            (sourcePlateBarcodes.size() == destinationPlateBarcodeQB1.size()) &&
            (sourcePlateBarcodes.size() == destinationPlateBarcodeQB2.size())) {
            // Nothing required, expected path
        } else {
            throw new IllegalArgumentException("Same number of source and destination plates required.");
        }
    }
}
