/*
 * Builds the state for editing one plate from request parameters. The constructor creates a
 * PlateDetails for the barcode parameter and applies any numeric plate type, layout and solvent
 * choices. It then fills the plate from an uploaded spreadsheet, or from the server's plate map
 * and info, or, when neither is requested and the barcode is already registered, clears the
 * barcode. Pages read plateDetails and the per-well helpers, and isModelValid checks that type,
 * layout and solvent all resolve. init copies plate state from another instance and pairs with the
 * protected no-argument constructor.
 */
package pelbetor.ri.aldi.merlin.servlet.model;

import pelbetor.ri.aldi.merlin.io.ExcelReader;
import pelbetor.ri.aldi.merlin.io.ProcessException;
import pelbetor.ri.aldi.merlin.net.ws.PlateInfo;
import pelbetor.ri.aldi.merlin.net.ws.PlateMap;
import pelbetor.ri.aldi.merlin.net.ws.PlateWellContents;
import pelbetor.ri.aldi.merlin.net.ws.Solvent;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class EditPlateModel extends MerlinBaseModel {
    /**
     * The PlateDetails being edited; the constructor may replace it with the first plate read from
     * an import.
     */
    protected PlateDetails plateDetails;
    /**
     * Set only by init; the constructor reads the barcode into a local variable instead.
     */
    protected String barcode;

    protected EditPlateModel() {}
    public EditPlateModel(HttpServletRequest req) {
        super(req);
        String barcode = getParameter("barcode");

        plateDetails = new PlateDetails(barcode, merlinServerConnection);

        // Set the plate type if specified
        if (!Double.isNaN(getParameterNumber("plateType").doubleValue())) {
            plateDetails.setPlateTypeID(getParameterNumber("plateType").intValue());
        }
        // Set the plate layout if specified
        if (!Double.isNaN(getParameterNumber("plateLayout").doubleValue())) {
            plateDetails.setPlateLayoutID(getParameterNumber("plateLayout").intValue());
        }
        // Set the solvent if specified
        if (!Double.isNaN(getParameterNumber("solvent").doubleValue())) {
            plateDetails.setSolventID(getParameterNumber("solvent").intValue());
        }

        // Import plate data?
        if (getParameter("importFile") != null) {
            // Pull the data out of the file
            try {
                // When no solvent has been chosen, the server's solvent 0 is used so that the
                // reader still gets a solvent ID.
                Solvent solvent = plateDetails.getSolvent();
                if (solvent == null) {
                    solvent = merlinServerConnection.getSolvent(0);
                }
                List<PlateDetails> excelPlateDetailsList = new ExcelReader(this, "importFile").getPlateDetails(solvent.getSolventID(), merlinServerConnection);
                if (excelPlateDetailsList.size() == 0) {
                    throw new IOException("Plate import failed");
                }
                // Only the first imported plate is kept, and the type, layout and solvent chosen
                // on the form are copied onto it before it replaces plateDetails.
                excelPlateDetailsList.get(0).setPlateTypeID(plateDetails.getPlateTypeID());
                excelPlateDetailsList.get(0).setPlateLayoutID(plateDetails.getPlateLayoutID());
                excelPlateDetailsList.get(0).setSolventID(plateDetails.getSolventID());
                
                // The assignment comes last, so any failure above leaves the constructor-built
                // plateDetails in place.
                plateDetails = excelPlateDetailsList.get(0);
            } catch(Exception ex) {
                new ProcessException(merlinServerConnection).process(request, ex);
            }
        // Retrieve the plate data from the server instead?
        } else if (getParameter("retrieve") != null && barcode != null) {
            // Both lookups must succeed before the plate is filled in; the solvent is then taken
            // from the first non-empty well, if there is one.
            PlateMap plateMap = merlinServerConnection.getPlateMap(barcode);
            PlateInfo plateInfo = merlinServerConnection.getPlateInfo(barcode);
            if (plateInfo != null && plateMap != null) {
                plateDetails.setPlateMap(plateMap);
                if (plateMap.getNonEmptyWells() != null && plateMap.getNonEmptyWells().length > 0) {
                    plateDetails.setSolventID(plateMap.getNonEmptyWells()[0].getSolventID());
                }
                plateDetails.setPlateTypeID(plateInfo.getLabwareTypeID());
                plateDetails.setPlateLayoutID(plateInfo.getLayoutID());
            }
            // The plate is marked registered even when either lookup came back null.
            plateDetails.setRegistered(true);
        //o.w. clear out the barcode if it is already registered
        } else if (plateDetails.isRegistered()) {
            // This branch runs only when neither import nor retrieve was requested: an already
            // registered barcode is dropped and the user is told why.
            plateDetails.setBarcode(null);
            plateDetails.setRegistered(false);
            addMessage("Unable to use barcode "+barcode+". This barcode is already in use.", UIMessage.MessageType.EXCEPTION);
        }
        // This runs after whichever of the three branches was taken.
        plateDetails.setEditable(false);
    }

    public PlateDetails getPlateDetails() {
        return plateDetails;
    }

    /**
     * A null well counts as empty, so this helper and the four after it return 0 for it.
     */
    public double getWellConcentration(PlateWellContents wellContents) {
        if (wellContents == null) return 0;
        return wellContents.getConcentration();
    }
    public double getWellVolume(PlateWellContents wellContents) {
        if (wellContents == null) return 0;
        return wellContents.getVolume();
    }
    public double getWellSolventVolume(PlateWellContents wellContents) {
        if (wellContents == null) return 0;
        // Solvent volume is the solvent fraction times the well volume: 0.1 solvent in 50 gives 5.
        return wellContents.getSolventConcentration() * wellContents.getVolume();
    }
    public double getWellSolventFractionalConcentration(PlateWellContents wellContents) {
        if (wellContents == null) return 0;
        return wellContents.getSolventConcentration();
    }
    public double getWellSolventPercentageConcentration(PlateWellContents wellContents) {
        if (wellContents == null) return 0;
        // Converts the stored fraction to a percentage, so 0.1 becomes 10.
        return 100*wellContents.getSolventConcentration();
    }

    public String getBarcode() {
        if (getPlateDetails() == null) return null;
        return getPlateDetails().getBarcode();
    }

    @Override
    public boolean isModelValid() {
        // The checks stop at the first failure, so each call adds at most one message.
        if (plateDetails.getPlateType() == null) {
            addMessage("Invalid plate type "+plateDetails.getPlateTypeID(), UIMessage.MessageType.EXCEPTION);
            return false;
        }
        if (plateDetails.getPlateLayout() == null) {
            addMessage("Invalid plate layout", UIMessage.MessageType.EXCEPTION);
            return false;
        }
        if (plateDetails.getSolvent() == null) {
            addMessage("Invalid solvent", UIMessage.MessageType.EXCEPTION);
            return false;
        }
        return true;
    }

    /**
     * Calls super.init first, then takes over the other model's plate details object and barcode
     * field by reference.
     */
    protected void init(EditPlateModel model) {
        super.init(model);
        this.plateDetails = model.plateDetails;
        this.barcode = model.barcode;
    }



}
