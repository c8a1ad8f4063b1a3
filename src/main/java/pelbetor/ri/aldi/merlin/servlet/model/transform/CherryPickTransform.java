/*
 * Models a cherry-pick transfer from one source plate to one destination plate, in which each
 * transfer detail is bound to a specific source well and destination well. Details are created by
 * the parent Transform's addTransferDetails and stored, together with their well pair, in an
 * ordered list. The inherited four-argument overload is blocked, so every detail has to come with
 * its wells. Validation checks only the source barcode, and the response names the one source and
 * the one destination.
 */
package pelbetor.ri.aldi.merlin.servlet.model.transform;

import pelbetor.ri.aldi.merlin.net.TransformPlateResponse;
import pelbetor.ri.aldi.merlin.net.ws.LabwareType;
import pelbetor.ri.aldi.merlin.net.ws.PlateLayout;
import pelbetor.ri.aldi.merlin.net.ws.Solvent;
import pelbetor.ri.aldi.merlin.net.ws.TransferDetails;
import pelbetor.ri.aldi.merlin.net.ws.WellLocation;
import pelbetor.ri.aldi.merlin.net.ws.WellPair;
import pelbetor.ri.aldi.merlin.net.ws.WellTransfer;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

public class CherryPickTransform extends Transform
{

    private String destinationPlateBarcode;
    private String sourcePlateBarcode;
    private PlateLayout destinationPlateLayout;
    /**
     * One entry per call to the six-argument addTransferDetails, kept in call order.
     */
    private List<WellTransfer> transferWellTransfers;

    public CherryPickTransform(String sourcePlateBarcode, String destinationBarcode,
            LabwareType destinationPlateType, PlateLayout destinationPlateLayout)
    {
        super(destinationPlateType);
        this.transferWellTransfers = new ArrayList<WellTransfer>();
        setSourcePlateBarcode(sourcePlateBarcode);
        setDestinationPlateBarcode(destinationBarcode);
        setDestinationPlateLayout(destinationPlateLayout);
    }

    public void setDestinationPlateBarcode(String destinationPlateBarcode)
    {
        this.destinationPlateBarcode = trim(destinationPlateBarcode, true);
    }

    public void setDestinationPlateLayout(PlateLayout destinationPlateLayout)
    {
        this.destinationPlateLayout = destinationPlateLayout;
    }

    public void setSourcePlateBarcode(String sourcePlateBarcode)
    {
        this.sourcePlateBarcode = trim(sourcePlateBarcode, true);
    }

    public String getDestinationPlateBarcode()
    {
        return destinationPlateBarcode;
    }

    public PlateLayout getDestinationPlateLayout()
    {
        return destinationPlateLayout;
    }

    public String getSourcePlateBarcode()
    {
        return sourcePlateBarcode;
    }

    public List<WellTransfer> getTransfers()
    {
        return transferWellTransfers;
    }

    @Override
    public TransferDetails addTransferDetails(Solvent solvent, double transferVolume,
            double solventVolume, double solventPercentConcentration)
    {
        // Always throws, so code that knows only the Transform API cannot add a detail without a
        // well pair.
        throw new IllegalArgumentException("Cherry pick transform requires well pairs");
    }

    public void addTransferDetails(Solvent solvent, double transferVolume, double solventVolume,
            double solventPercentConcentration, WellLocation sourceWell, WellLocation destWell)
    {
        // The explicit super is needed here. An unqualified four-argument call would dispatch to
        // the override above and throw.
        TransferDetails transferDetail = super.addTransferDetails(solvent, transferVolume, solventVolume, solventPercentConcentration);
        this.transferWellTransfers.add(new WellTransfer(new WellPair(sourceWell, destWell), transferDetail));
    }

    @Override
    public void isTransformValid() throws IllegalArgumentException
    {
        // VALIDATE_SRC_PLATE
        if (!validString(sourcePlateBarcode))
        {
            // The destination barcode is not checked and may be empty or null.
            throw new IllegalArgumentException("Invalid source plate");
        }
    }

    @Override
    public TransformPlateResponse generateTransformPlateResponse()
    {
        TransformPlateResponse transformPlateResponse = new TransformPlateResponse("Transformed (Cherry Pick)");
        transformPlateResponse.addSourceBarcode(getSourcePlateBarcode());
        transformPlateResponse.addDestinationBarcode(getDestinationPlateBarcode());
        return transformPlateResponse;
    }

    @Override
    public void printTransformDetails(PrintWriter writer)
    {
        // The destination plate type and layout must be non-null, since both are dereferenced
        // here.
        writer.printf("Source Plate Barcode= %s\n", getSourcePlateBarcode());
        writer.printf("Destination Plate Barcode= %s\n", getDestinationPlateBarcode());
        writer.printf("%s => %s\n", "destinationPlateType",
                getDestinationPlateType().getDescription());
        writer.printf("%s => %s\n", "destinationPlateLayout",
                getDestinationPlateLayout().getLayoutName());
        // Prints one block per transfer in the order they were added, giving source (row, col) =>
        // destination (row, col) followed by that transfer's volumes, solvent ID and
        // concentration.
        for (WellTransfer wellTransfer : getTransfers())
        {
            TransferDetails transferDetail = wellTransfer.getTransferDetails();
            WellPair wellPair = wellTransfer.getWellPair();
            writer.printf("%s (%d,%d) => (%d,%d)\n", "wellPair",
                    wellPair.getSourceWell().getRow(), wellPair.getSourceWell().getCol(),
                    wellPair.getDestWell().getRow(), wellPair.getDestWell().getCol());
            writer.printf("%s => %f\n", "sourceDeadVolume", transferDetail.getSourceDeadVolume());
            writer.printf("%s => %f\n", "solutionVolume", transferDetail.getSolutionVolume());
            writer.printf("%s => %f\n", "solventVolume", transferDetail.getSolventVolume());
            writer.printf("%s => %d\n", "solventID", transferDetail.getSolventID());
            writer.printf("%s => %f\n", "solventConcentration",
                    transferDetail.getSolventConcentration());
        }

    }
}
