/*
 * Models a serial dilution carried out in place on a source plate. It stores the source barcode, a
 * serial plate layout resolved through the server connection, a dilution count and a
 * residual-to-waste flag, and passes solvent and volume checks to the base class's
 * addTransferDetails. calculateDilutions fetches the source plate map and plate type from the
 * server. For each non-empty well in column 1, it walks rightward past the layout's control
 * columns and creates one diluted well per step, scaling concentrations by
 * transferVolume/totalVolume. The resulting wells replace the fetched map's non-empty wells, and
 * ExtPlateMap gives row/column lookups for occupancy checks.
 */
package pelbetor.ri.aldi.merlin.servlet.model.transform;

import pelbetor.ri.aldi.merlin.net.MerlinServerConnection;
import pelbetor.ri.aldi.merlin.net.TransformPlateResponse;
import pelbetor.ri.aldi.merlin.net.ws.LabwareType;
import pelbetor.ri.aldi.merlin.net.ws.PlateInfo;
import pelbetor.ri.aldi.merlin.net.ws.PlateLayout;
import pelbetor.ri.aldi.merlin.net.ws.PlateMap;
import pelbetor.ri.aldi.merlin.net.ws.PlateWellContents;
import pelbetor.ri.aldi.merlin.net.ws.SerialPlateLayout;
import pelbetor.ri.aldi.merlin.net.ws.Solvent;
import pelbetor.ri.aldi.merlin.net.ws.TransferDetails;
import pelbetor.ri.xml.ExtXMLElement;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

public class SerialDilutionTransform extends Transform {
    /**
     * setSourcePlateLayout queries this connection, so it must be assigned before that setter
     * runs.
     */
    private MerlinServerConnection merlinServerConnection;
    private String sourcePlateBarcode;
    /**
     * calculateDilutions makes at most numberOfDilutions - 1 new wells per row; zero leaves the
     * plate map untouched.
     */
    private int numberOfDilutions;
    private SerialPlateLayout sourcePlateLayout;
    /**
     * When true, calculateDilutions subtracts one more transfer volume from the last well of each
     * row after the dilution steps.
     */
    private boolean residualVolWaste;

    /**
     * Uses the no-argument base constructor, so the destination plate type stays null and no
     * transfer details exist yet.
     */
    public SerialDilutionTransform(MerlinServerConnection merlinServerConnection) {
        this.merlinServerConnection = merlinServerConnection;
    }

    public SerialDilutionTransform(PlateLayout sourcePlateLayout, String sourcePlateBarcode,
                                   Solvent solvent, double transferVolume, double solventVolume,
                                   double solventPercentConcentration, int numberOfDilutions,
                                   boolean residualVolWaste, MerlinServerConnection merlinServerConnection) {
        // Chained first so the connection field is set before setSourcePlateLayout uses it.
        this(merlinServerConnection);
        setSourcePlateLayout(sourcePlateLayout);
        setSourcePlateBarcode(sourcePlateBarcode);
        addTransferDetails(solvent, transferVolume, solventVolume, solventPercentConcentration, numberOfDilutions, residualVolWaste);
    }

    public SerialDilutionTransform(Element serialDilutionElement, MerlinServerConnection merlinServerConnection,
                                   Solvent solvent, LabwareType destinationPlateType) {
        // Unlike the other constructors, this one goes through setDestinationPlateType, which
        // throws IllegalArgumentException on a null plate type.
        super(destinationPlateType);

        // Must precede setSourcePlateLayout below, which looks the layout up through this field.
        this.merlinServerConnection = merlinServerConnection;

        String sourcePlateBarcode = serialDilutionElement.getAttributeValue("SOURCEBARCODE");
        String sourcePlateLayoutName = serialDilutionElement.getAttributeValue("SOURCEPLATELAYOUT");
        // If no layout has this name and the lookup yields null, setSourcePlateLayout rejects it
        // with IllegalArgumentException.
        PlateLayout sourcePlateLayout = merlinServerConnection.getPlateLayoutByName(sourcePlateLayoutName);
        double transferVolume = ExtXMLElement.getAttributeNumber(serialDilutionElement, "TRANSFERVOLUME").doubleValue();
        double solventVolume = ExtXMLElement.getAttributeNumber(serialDilutionElement, "SOLVENTVOLUME").doubleValue();
        double solventPercentConcentration = ExtXMLElement.getAttributeNumber(serialDilutionElement, "SOLVENTCONCENTRATION").doubleValue();
        // intValue truncates a fractional attribute, so a DILUTIONSTEPS of 4.7 gives 4 dilutions.
        int numberOfDilutions = ExtXMLElement.getAttributeNumber(serialDilutionElement, "DILUTIONSTEPS").intValue();
        boolean residualVolWaste = ExtXMLElement.getAttributeBoolean(serialDilutionElement, "RESIDUALVOLUMETOWASTE");
        setSourcePlateBarcode(sourcePlateBarcode);
        setSourcePlateLayout(sourcePlateLayout);
        addTransferDetails(solvent, transferVolume, solventVolume, solventPercentConcentration, numberOfDilutions, residualVolWaste);
    }

    /**
     * The serial settings and reference solvent are stored before the base validation, so a
     * rejected call still leaves them changed. The base method turns NaN volumes into 0 and a NaN
     * percent into 1.0, and converts a percent to a fraction (75 becomes 0.75). It rejects a null
     * solvent, a negative solvent volume or a fraction outside 0..1. Each call appends another
     * TransferDetails, but calculateDilutions reads only the first.
     */
    public TransferDetails addTransferDetails(Solvent solvent, double transferVolume, double solventVolume,
                                              double solventPercentConcentration, int numberOfDilutions,
                                              boolean residualVolWaste) {
        setReferenceSolvent(solvent);
        setNumberOfDilutions(numberOfDilutions);
        setResidualVolWaste(residualVolWaste);
        return super.addTransferDetails(solvent, transferVolume, solventVolume, solventPercentConcentration);
    }

    public String getSourcePlateBarcode() {
        return sourcePlateBarcode;
    }

    public int getNumberOfDilutions() {
        return numberOfDilutions;
    }

    public SerialPlateLayout getSourcePlateLayout() {
        return sourcePlateLayout;
    }

    public boolean isResidualVolWaste() {
        return residualVolWaste;
    }

    /**
     * trim with removeEmpty set turns a blank or whitespace-only barcode into null.
     */
    public void setSourcePlateBarcode(String sourceBarcode) {
        this.sourcePlateBarcode = trim(sourceBarcode, true);
    }

    public void setNumberOfDilutions(int numberOfDilutions) {
        this.numberOfDilutions = numberOfDilutions;
    }

    /**
     * Rejects null, then rejects any layout whose ID the server does not know as a serial layout.
     * A SerialPlateLayout is kept as given; any other PlateLayout is replaced by the server's
     * serial layout with the same ID.
     */
    public void setSourcePlateLayout(PlateLayout sourcePlateLayout) {
        if (sourcePlateLayout == null)
            throw new IllegalArgumentException("Invalid plate layout");

        if (merlinServerConnection.getSerialPlateLayout(sourcePlateLayout.getLayoutID()) == null)
            throw new IllegalArgumentException("Invalid plate layout- not a serial dilution layout");

        if (sourcePlateLayout instanceof SerialPlateLayout)
            this.sourcePlateLayout = (SerialPlateLayout) sourcePlateLayout;
        else
            this.sourcePlateLayout = merlinServerConnection.getSerialPlateLayout(sourcePlateLayout.getLayoutID());
    }

    public void setResidualVolWaste(boolean residualVolWaste) {
        this.residualVolWaste = residualVolWaste;
    }

    /**
     * @inheritDoc
     */
    @Override
    public void isTransformValid() throws IllegalArgumentException {
    }

    /**
     * @inheritDoc
     */
    @Override
    public TransformPlateResponse generateTransformPlateResponse() {
        // Only the source barcode is recorded; no destination barcode is added.
        TransformPlateResponse transformPlateResponse = new TransformPlateResponse("Transformed (Serial Dilution)");
        transformPlateResponse.addSourceBarcode(getSourcePlateBarcode());
        return transformPlateResponse;
    }

    /**
     * Calculate the contents of the source plate after dilutions are performed based on the transfer
     * information of this serial dilutions transform.
     *
     * @param merlinServerConnection Connection to the server to use.
     * @return PlateMap instance representing the resulting plate contents.
     */
    public PlateMap calculateDilutions(MerlinServerConnection merlinServerConnection) {

        // Uses the connection passed in, not the stored field, for the plate map, plate info and
        // plate type.
        PlateMap plateMap = merlinServerConnection.getPlateMap(this.sourcePlateBarcode);
        // Wrapped before the null check so the early return below can hand back the plate map,
        // null or not, through the wrapper.
        ExtPlateMap extPlateMap = new ExtPlateMap(plateMap);
        PlateInfo plateInfo = merlinServerConnection.getPlateInfo(this.sourcePlateBarcode);
        LabwareType plateType = merlinServerConnection.getPlateType(plateInfo.getLabwareTypeID());
        SerialPlateLayout plateLayout = getSourcePlateLayout();
        // Copied into a list so contains() can be used while skipping control columns.
        List<Integer> controlColumns = new ArrayList<Integer>();
        if (plateLayout.getControlColumns() != null) {
            for (int control : plateLayout.getControlColumns())
                controlColumns.add(control);
        }

        // Water's ID selects which solvent-concentration case applies at each step.
        Solvent water = merlinServerConnection.getSolventByName("water");
        // Only the first transfer detail drives the calculation.
        TransferDetails transferDetails = getTransferDetails().size() == 0 ? null : getTransferDetails().get(0);

        // Returns the map unchanged, or null, when there is no map, no transfer detail, zero
        // dilutions, a NaN solution volume or no water solvent.
        if (plateMap == null || transferDetails == null || getNumberOfDilutions() == 0 ||
            Double.isNaN(transferDetails.getSolutionVolume()) || water == null)
            return extPlateMap.getPlateMap();

        int waterID = water.getSolventID();
        int dilutionSolventID = transferDetails.getSolventID();
        double transferVolume = transferDetails.getSolutionVolume();
        double dilutionSolventFractConcentration = transferDetails.getSolventConcentration();
        double dilutionSolventVolume = transferDetails.getSolventVolume();
        // Each new well holds this volume; for example, 10 transferred plus 40 of solvent gives
        // 50.
        double totalVolume = transferVolume + dilutionSolventVolume;
        List<PlateWellContents> dilutedColumnContents = new ArrayList<PlateWellContents>();

        /*
         * Collect all contents of first column of the incoming plate.
         */

        List<PlateWellContents> firstColumnContents = new ArrayList<PlateWellContents>();
        // Only column-1 wells seed dilution rows, and only seeds and created wells go into the
        // result, so other non-empty wells are absent from the returned map.
        for (PlateWellContents plateWellContent : plateMap.getNonEmptyWells()) {
            if (plateWellContent.getCol() == 1)
                firstColumnContents.add(plateWellContent);
        }

        /*
         * For each content on the first column,  create a new (serial) plate well where their dilutions will be stored
         */
        for (PlateWellContents firstColumnContent : firstColumnContents) {

            // For each first column well, keep a reference to the new plate dilutions we create
            dilutedColumnContents.add(firstColumnContent);
            // The whole series stays on the seed well's row.
            int row = firstColumnContent.getRow();
            // Tracks the well aspirated in the current step; it starts at the seed and advances to
            // each new well.
            PlateWellContents previousWellContents = firstColumnContent;

            // Starts at 1 because the seed well counts as the first member of the series.
            for (int i=1; i < getNumberOfDilutions(); i++) {
                // Control columns are skipped while inside the grid width; for example, with
                // control column 2 and a previous well in column 1, the target is column 3.
                int column = previousWellContents.getCol() + 1;
                while (column <= plateType.getGridXPositions() && controlColumns.contains(column))
                    column++;

                // Returns null for coordinates outside the stored grid, so a column past the plate
                // edge reads as empty.
                PlateWellContents newWellCurrentContents = extPlateMap.getPlateWellContents(row, column);

                // If new well to receive dilution is not empty, then it must only contain previous dilution- else fail!!
                if (newWellCurrentContents != null && !newWellCurrentContents.getPelbetorName().equals(previousWellContents.getPelbetorName()))
                    throw new IllegalArgumentException("Non-empty well already contains different material");


                // The new well inherits the previous well's material name but takes the dilution
                // solvent's ID.
                PlateWellContents newWellContents = new PlateWellContents();
                newWellContents.setRow(row);
                newWellContents.setCol(column);
                newWellContents.setPelbetorName(previousWellContents.getPelbetorName());
                newWellContents.setSolventID(dilutionSolventID);
                // If this is zero or less, the step is skipped and the previous well is unchanged,
                // so every later step sees the same volume and is skipped too.
                double updatedPrevWellContentsVolume = previousWellContents.getVolume() - transferVolume;

                if (updatedPrevWellContentsVolume > 0) {

                    // Calculation strategy to covert previous plate (source plate) . . .
                    double updatedSolventFractConcentration;
                    // Fractional solvent concentration by case. Water into water gives 1. Water
                    // into a solvent dilutes it, for example 0.5 * 10 / 50 = 0.1. A solvent into
                    // water keeps only the added solvent. The same solvent on both sides merges
                    // them, for example (1.0 * 40 + 0.5 * 10) / 50 = 0.9. Two different non-water
                    // solvents throw.
                    if (dilutionSolventID == waterID && previousWellContents.getSolventID() == waterID) {
                        // 1. If Dilution solvent is h20 and source well solvent is h20 then concentrations are not changed

                        updatedSolventFractConcentration = 1;    //Updated concentration
                    } else if (dilutionSolventID == waterID && previousWellContents.getSolventID() != waterID) {
                        // 2. If Dilution solvent is h20 and source well solvent is non-h20 then source well concentrations are diluted down

                        updatedSolventFractConcentration = (previousWellContents.getSolventConcentration() * transferVolume) / totalVolume; //Updated concentration
                    } else if (dilutionSolventID != waterID && previousWellContents.getSolventID() == waterID) {
                        // 3. If Dilution solvent is non-h20 and source well solvent is h20 then only dilution solvent is sourced

                        // Updated concentration of dilution solvent
                        updatedSolventFractConcentration = (dilutionSolventFractConcentration * dilutionSolventVolume) / totalVolume; //Updated concentration
                    } else if (dilutionSolventID != waterID && previousWellContents.getSolventID() == dilutionSolventID) {
                        // 4. If Dilution solvent is non-h20 and source well solvent is non-h20 then both sources will be merged

                        // Compute percentage contribution of dilution solvent and plate well contents to the new well concentration
                        updatedSolventFractConcentration = ((dilutionSolventFractConcentration * dilutionSolventVolume) +
                                                            (previousWellContents.getSolventConcentration() * transferVolume)) / totalVolume;
                    } else
                        throw new IllegalArgumentException("Invalid solvent combination- source well and dilution solvents can not be different and not water");


                    // Compound concentration scales by transfer/total at each step, so 10 * 10 /
                    // 50 = 2, and the next step takes 2 down to 0.4.
                    double updatedConcentration = previousWellContents.getConcentration() * transferVolume /
                                (transferVolume + dilutionSolventVolume);

                    // Modifies the well object in place, so seed wells in the returned map show
                    // their reduced volume.
                    previousWellContents.setVolume(updatedPrevWellContentsVolume);

                    newWellContents.setVolume(totalVolume);
                    newWellContents.setSolventConcentration(updatedSolventFractConcentration);
                    newWellContents.setConcentration(updatedConcentration);

                    // A well past the grid edge is left out of the result but still becomes the
                    // source for the next step.
                    if (newWellContents.getCol() <= plateType.getGridXPositions())
                        dilutedColumnContents.add(newWellContents);

                    // The next step aspirates from this new well.
                    previousWellContents = newWellContents;
                }
            }

            // If indicated, subtract the transfer volume to get info on resulting volume in designated waste plate
            if (isResidualVolWaste())
                previousWellContents.setVolume(previousWellContents.getVolume() - transferVolume);
        }

        // Replaces the fetched map's non-empty wells and returns that same map object.
        plateMap.setNonEmptyWells(dilutedColumnContents.toArray(new PlateWellContents [0]));
        return plateMap;
    }


    /**
     * Grid lookup over a plate map's non-empty wells, used to check whether a target well is
     * already occupied.
     */
    class ExtPlateMap {
        PlateMap plateMap;
        PlateWellContents[][] plateWells;

        ExtPlateMap(PlateMap plateMap) {
            this.plateMap = plateMap;
            if (this.plateMap != null) {
                // One extra row and column let the 1-based row and column numbers index directly,
                // leaving index 0 unused.
                this.plateWells = new PlateWellContents[this.plateMap.getNumRows() + 1][this.plateMap.getNumCols() + 1];
                for (PlateWellContents plateWellContents : plateMap.getNonEmptyWells())
                    plateWells[plateWellContents.getRow()][plateWellContents.getCol()] = plateWellContents;
            } else
                this.plateWells = new PlateWellContents[0][0];

        }

        public PlateMap getPlateMap() {
            return plateMap;
        }

        /**
         * Any out-of-range index, including every lookup on the empty grid built for a null map,
         * returns null instead of throwing.
         */
        public PlateWellContents getPlateWellContents(int row, int col) {
            try {
                return plateWells[row][col];
            } catch (Exception e) {
                return null;
            }
        }
    }
}
