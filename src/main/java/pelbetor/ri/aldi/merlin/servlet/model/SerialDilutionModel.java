/*
 * Builds serial dilution transforms from spreadsheet rows and lists the server's serial plate
 * layouts for selection. loadTransforms reads one column per setting. For each source plate row it
 * looks up the named layout through the server connection and creates a SerialDilutionTransform,
 * which also keeps that connection. A row that cannot be read or built is reported as a message
 * and skipped, so the result may hold fewer transforms than the sheet has rows.
 */
package pelbetor.ri.aldi.merlin.servlet.model;

import pelbetor.ri.aldi.merlin.io.ExcelReader;
import pelbetor.ri.aldi.merlin.io.ProcessException;
import pelbetor.ri.aldi.merlin.net.ws.LabwareType;
import pelbetor.ri.aldi.merlin.net.ws.SerialPlateLayout;
import pelbetor.ri.aldi.merlin.net.ws.Solvent;
import pelbetor.ri.aldi.merlin.servlet.model.transform.SerialDilutionTransform;
import pelbetor.ri.aldi.merlin.servlet.model.transform.Transform;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class SerialDilutionModel extends TransformBaseModel {
    public SerialDilutionModel(HttpServletRequest req) {
        super(req);
    }

    @Override
    protected List<Transform> loadTransforms(ExcelReader excelReader, Solvent solvent, LabwareType destinationPlateType) throws IOException {
        // The supplied solvent applies to every row. Each row brings its own layout name, volumes,
        // concentration, dilution count and waste flag.
        List<Transform> serialDilutionTransforms = new ArrayList<Transform>();
        List<String> sourcePlateBarcodes     = excelReader.getColumnValuesAsStrings("Source\\W*Plate\\W*Barcode", 0);
        List<String> plateLayouts            = excelReader.getColumnValuesAsStrings("Plate\\W*Layout", 0);
        List         transferVolumeValues    = excelReader.getColumnValues("Transfer\\W*Volume", 0);
        List         solventVolumeValues     = excelReader.getColumnValues("Solvent\\W*Volume", 0);
        List         solventPercentConcentrationValues = excelReader.getColumnValues("Solvent\\W*Concentration", 0);
        // The header regex uses alternation: a column headed just "#" matches, as does one like
        // "Number Dilutions" or "Number-Dilutions".
        List         numberOfDilutionsValues = excelReader.getColumnValues("#|Number\\W*Dilutions", 0);
        // Raw cells; each row's flag is converted by getValueAsBoolean.
        List         residualVolWasteValues  = excelReader.getColumnValues("Residual\\W*Volume\\W*To\\W*Waste", 0);

        // The source barcode column sets the row count, so the other columns are indexed by the
        // same i.
        for(int i=0; i<sourcePlateBarcodes.size(); i++) {
            try {
                // The layout is found by its name in the sheet, matched against the names of the
                // server's layouts.
                String sourcePlateBarcode   = getValueAsString(sourcePlateBarcodes, i);
                String plateLayoutName      = getValueAsString(plateLayouts, i);
                double transferVolume       = getValueAsNumber(transferVolumeValues, i).doubleValue();
                double solventVolume        = getValueAsNumber(solventVolumeValues, i).doubleValue();
                double solventPercentConcentration  = getValueAsNumber(solventPercentConcentrationValues, i).doubleValue();
                // The dilution count is converted with intValue before it is passed to the
                // transform.
                int numberOfDilutions       = getValueAsNumber(numberOfDilutionsValues, i).intValue();
                boolean residualVolWaste    = getValueAsBoolean(residualVolWasteValues, i);
                // The layout lookup and the transform construction run inside the try, so an
                // exception from either one skips only this row.
                serialDilutionTransforms.add(new SerialDilutionTransform(
                        merlinServerConnection.getPlateLayoutByName(plateLayoutName), sourcePlateBarcode, solvent, transferVolume, solventVolume,
                        solventPercentConcentration, numberOfDilutions, residualVolWaste, merlinServerConnection));
            } catch (Exception e) {
                // Failures are reported and shown with a 1-based row number; i = 0 appears as
                // "transform #1".
                new ProcessException(merlinServerConnection).process(request, e);
                addMessage("Unable to load transform #" + (i+1) + "- " + e.getMessage(), UIMessage.MessageType.EXCEPTION);
            }
        }
        // The list may be empty when every row failed.
        return serialDilutionTransforms;
    }

    private void validateImport(List<String> destinationPlateBarcodes, List<String> sourcePlateBarcodeQA1, List<String> sourcePlateBarcodeQA2,
                                List<String> sourcePlateBarcodeQB1, List<String> sourcePlateBarcodeQB2
    ) throws IllegalArgumentException {

        if (destinationPlateBarcodes == null || sourcePlateBarcodeQA1 == null || sourcePlateBarcodeQA2 == null || sourcePlateBarcodeQB1 == null || sourcePlateBarcodeQB2 == null)
            throw new IllegalArgumentException("Unknown error");
        if (destinationPlateBarcodes.size() == 0)
            throw new IllegalArgumentException("No destination plates found");
        if (sourcePlateBarcodeQA1.size() == 0)
            throw new IllegalArgumentException("No source plates found");
        if (sourcePlateBarcodeQA2.size() == 0)
            throw new IllegalArgumentException("No source plates found");
        if (sourcePlateBarcodeQB1.size() == 0)
            throw new IllegalArgumentException("No source plates found");
        if (sourcePlateBarcodeQB2.size() == 0)
            throw new IllegalArgumentException("No source plates found");
        if (sourcePlateBarcodeQA1.size() != destinationPlateBarcodes.size() || sourcePlateBarcodeQA2.size() != destinationPlateBarcodes.size() || sourcePlateBarcodeQB1.size() != destinationPlateBarcodes.size() || sourcePlateBarcodeQB2.size() != destinationPlateBarcodes.size())
            throw new IllegalArgumentException("Same number of source and destination plates required.");
    }

    /**
     * Returns a new list of the map's values, in the map's iteration order, with the integer keys
     * dropped. Changing the list does not change the map.
     */
    public List<SerialPlateLayout> getPlateLayouts() {
        Map<Integer, SerialPlateLayout> allPlateLayouts = merlinServerConnection.getSerialPlateLayouts();
        List<SerialPlateLayout> plateLayouts = new ArrayList<>();
        for (SerialPlateLayout plateLayout : allPlateLayouts.values()) {
            plateLayouts.add(plateLayout);
        }
        return plateLayouts;
    }
}
