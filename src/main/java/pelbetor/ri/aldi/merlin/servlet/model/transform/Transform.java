package pelbetor.ri.aldi.merlin.servlet.model.transform;

import pelbetor.ri.aldi.merlin.net.TransformPlateResponse;
import pelbetor.ri.aldi.merlin.net.ws.LabwareType;
import pelbetor.ri.aldi.merlin.net.ws.Solvent;
import pelbetor.ri.aldi.merlin.net.ws.TransferDetails;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Base for plate transforms: holds the destination plate type, a reference solvent and the
 * transfer details added so far.
 */
public abstract class Transform {

    private LabwareType destinationPlateType;
    private Solvent referenceSolvent;
    private List<TransferDetails> transferDetails = new ArrayList<TransferDetails>();

    public Transform() {
    }

    public Transform(LabwareType destinationPlateType) {
        setDestinationPlateType(destinationPlateType);
    }

    /**
     * Appends one TransferDetails per call and never replaces earlier ones. The solvent is
     * required, NaN volumes become 0, and a NaN percentage means 100%.
     */
    public TransferDetails addTransferDetails(Solvent solvent, double transferVolume, double solventVolume,
        double solventPercentConcentration) {

        double solventFractionalConcentration;

        if (solvent == null)
            throw new IllegalArgumentException("Invalid solvent.");

        transferVolume = Double.isNaN(transferVolume) ? 0 : transferVolume;
        solventVolume = Double.isNaN(solventVolume) ? 0 : solventVolume;


        if (Double.isNaN(solventPercentConcentration))  // without a percent concentration we assume a value of 1(100%)
            solventFractionalConcentration = 1.0;
        else
            solventFractionalConcentration = solventPercentConcentration / 100;

        // The percentage is kept as a fraction, e.g. 75 becomes 0.75; only 0..100 and a
        // non-negative solvent volume pass. transferVolume has no range check.
        if (solventVolume < 0)
            throw new IllegalArgumentException("Invalid solvent volume, " + solventVolume);
        else if (solventFractionalConcentration < 0 || solventFractionalConcentration > 1)
            throw new IllegalArgumentException("Invalid solvent concentration, " + solventPercentConcentration);

        TransferDetails transferDetail = new TransferDetails(0, transferVolume, solventVolume, solvent.getSolventID(),
                solventFractionalConcentration);

        this.transferDetails.add(transferDetail);
        return transferDetail;
    }

    public LabwareType getDestinationPlateType() {
        return destinationPlateType;
    }

    /**
     * A null type is rejected with IllegalArgumentException.
     */
    public void setDestinationPlateType(LabwareType destinationPlateType) {
        this.destinationPlateType = destinationPlateType;
        if (destinationPlateType == null)
            throw new IllegalArgumentException("Invalid destination plate type: " + destinationPlateType);
    }

    public void setReferenceSolvent(Solvent referenceSolvent) {
        this.referenceSolvent = referenceSolvent;
    }

    public Solvent getReferenceSolvent() {
        return referenceSolvent;
    }

    /**
     * The live list is returned, so changes made by the caller alter this transform.
     */
    public List<TransferDetails> getTransferDetails() {
        return transferDetails;
    }

    /**
     * Checks whether a string is non-null and contains non-whitespace content.
     *
     * @param s String to test.
     *
     * @return True if the string is non-null and not blank, false otherwise.
     */

    public boolean validString(String s) {
        return ((s != null) && (s.trim().length() > 0));
    }

    /**
     * Checks to see if this transform is valid.
     * @throws IllegalArgumentException if this transform is not valid.
     */
    public abstract void isTransformValid() throws IllegalArgumentException;

    /**
     * Generates a TransformPlateResponse instance based on this transform.
     *
     * @return TransformPlateResponse instance.
     */
    public abstract TransformPlateResponse generateTransformPlateResponse();

    /**
     * Both the destination plate type and the reference solvent are dereferenced here, so both
     * must be set.
     */
    public void printTransformDetails(PrintWriter writer) {
        writer.printf("%s => %s\n", "destinationPlateType", getDestinationPlateType().getDescription());
        writer.printf("%s => %s\n", "referenceSolvent", getReferenceSolvent().getDescription());

        for (TransferDetails transferDetail : getTransferDetails()) {
            writer.printf("%s => %f\n", "sourceDeadVolume", transferDetail.getSourceDeadVolume());
            writer.printf("%s => %f\n", "solutionVolume", transferDetail.getSolutionVolume());
            writer.printf("%s => %f\n", "solventVolume", transferDetail.getSolventVolume());
            writer.printf("%s => %d\n", "solventID", transferDetail.getSolventID());
            writer.printf("%s => %f\n", "solventConcentration", transferDetail.getSolventConcentration());
        }
    }

    /**
     * Trims leading and trailing whitespace and removes zero-length strings if the removeEmpty
     * argument is equal to true.
     *
     * @param s String to be trimmed
     * @param removeEmpty True to remove empty (i.e., zero-length) strings.
     * @return Trimmed string or null.
     */

    public String trim(String s, boolean removeEmpty) {
        if (s == null)
            return null;

        // E.g. "  x " becomes "x"; "   " becomes null when removeEmpty is true, otherwise "".
        s = s.trim();
        return (s.length() == 0 && removeEmpty) ? null : s;
    }
}
