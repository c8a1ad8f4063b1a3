package pelbetor.ri.aldi.merlin.servlet.model.transform;

import pelbetor.ri.aldi.merlin.net.MerlinServerConnection;
import pelbetor.ri.aldi.merlin.net.TransformPlateResponse;
import pelbetor.ri.aldi.merlin.net.ws.LabwareType;
import pelbetor.ri.aldi.merlin.net.ws.Solvent;
import pelbetor.ri.xml.ExtXMLElement;

import java.io.PrintWriter;

import org.jdom.Element;

/**
 * Represents a transform that results in a plate containing the contents of a <i>source</i> plate and
 * an optional solvent.
 *
 */
public class Replicate extends Transform {

    private String sourcePlateBarcode;
    private String destinationPlateBarcode;

    /**
     * Creates a transform.
     *
     * @param destinationPlateType Specifies the type of plate to be used for the transform.
     */
    public Replicate(LabwareType destinationPlateType) {
        // The base constructor rejects a null plate type with IllegalArgumentException, so every
        // Replicate has a destination type.
        super(destinationPlateType);
    }

    /**
     * Creates a transform.
     *
     * @param sourcePlateBarcode Barcode of source plate (from which contents are copied).
     * @param destinationPlateBarcode Barcode of destination plate.
     * @param destinationPlateType Specifies the type of plate to be used for the transform.
     */

    public Replicate(String sourcePlateBarcode, String destinationPlateBarcode, LabwareType destinationPlateType) {
        this(destinationPlateType);
        // Blank or whitespace-only barcodes are stored as null by these setters.
        setSourcePlateBarcode(sourcePlateBarcode);
        setDestinationBarcode(destinationPlateBarcode);
    }

    /**
     * Creates a plate replicate transform.
     *
     * @param sourcePlateBarcode Barcode of source plate (from which contents are copied).
     * @param destinationPlateBarcode Barcode of destination plate.
     * @param transferVolume Volume of source plate to transfer.
     * @param solventVolume Volume of solvent to transfer.
     * @param solventPercentConcentration Percentage concentration of solvent that is transferred. <p>
     *      For example, if the transfer solvent is 75% v/v with water, the value of this argument would be 75.
     * @param solvent Solvent to use.
     * @param destinationPlateType Specifies the type of plate to be used for the transform.
     */

    public Replicate(String sourcePlateBarcode, String destinationPlateBarcode, double transferVolume,
                     double solventVolume, double solventPercentConcentration, Solvent solvent, LabwareType destinationPlateType) {

        this(destinationPlateType);
        setSourcePlateBarcode(sourcePlateBarcode);
        setDestinationBarcode(destinationPlateBarcode);
        // The base class stores the percentage as a fraction, turns NaN volumes into 0 and treats
        // a NaN percentage as 100%.
        addTransferDetails(solvent, transferVolume, solventVolume, solventPercentConcentration);
    }

    /**
     * Creates a replicate transform from an XML representation.
     *
     * @param replicationElement Contains xml description of a replication transform.
     * @param solventID ID of solvent to use for the replication transform.
     * @param merlinServerConnection Connection to the server used to look up plate types and solvents.
     */
    public Replicate(Element replicationElement, int solventID, MerlinServerConnection merlinServerConnection) {
        // If the name lookup yields null, the base constructor throws IllegalArgumentException
        // before any attribute below is read.
        this(merlinServerConnection.getPlateTypeByName(replicationElement.getAttributeValue("DESTINATIONPLATETYPENAME")));

        setSourcePlateBarcode(replicationElement.getAttributeValue("SOURCEBARCODE"));
        setDestinationBarcode(replicationElement.getAttributeValue("DESTINATIONBARCODE"));

        // A null solvent from this lookup is rejected by addTransferDetails with
        // IllegalArgumentException.
        Solvent solvent = merlinServerConnection.getSolvents().get(solventID);
        double transferVolume = ExtXMLElement.getAttributeNumber(replicationElement, "TRANSFERVOLUME").doubleValue();
        double solventVolume = ExtXMLElement.getAttributeNumber(replicationElement, "SOLVENTVOLUME").doubleValue();
        double solventPercentConcentration = ExtXMLElement.getAttributeNumber(replicationElement, "SOLVENTCONCENTRATION").doubleValue();
        addTransferDetails(solvent, transferVolume, solventVolume, solventPercentConcentration);
    }

    public String getSourcePlateBarcode() {
        return sourcePlateBarcode;
    }

    public void setSourcePlateBarcode(String sourceBarcode) {
        // removeEmpty is true, so a blank barcode becomes null and later fails isTransformValid.
        this.sourcePlateBarcode = trim(sourceBarcode, true);
    }

    public void setDestinationBarcode(String destinationPlateBarcode) {
        // Same trimming rule as the source barcode; blank becomes null.
        this.destinationPlateBarcode = trim(destinationPlateBarcode, true);
    }

    /**
     * Returns the destination plate barcode.
     *
     * @return Destination plate barcode.
     */
    public String getDestinationBarcode() {
        return this.destinationPlateBarcode;
    }

    /**
     * @inheritDoc
     */
    @Override
    public void isTransformValid() throws IllegalArgumentException {
        // Only the source barcode is required; a null destination barcode passes this check.
        if (!validString(this.sourcePlateBarcode))
            throw new IllegalArgumentException("Invalid source plate");
    }

    /**
     * @inheritDoc
     */
    @Override
    public TransformPlateResponse generateTransformPlateResponse() {
        TransformPlateResponse transformPlateResponse = new TransformPlateResponse("Replicated");
        transformPlateResponse.addSourceBarcode(getSourcePlateBarcode());
        transformPlateResponse.addDestinationBarcode(this.getDestinationBarcode());
        return transformPlateResponse;
    }

    /**
     * @inheritDoc
     */
    @Override
    public void printTransformDetails(PrintWriter writer) {
        writer.printf("Source Plate Barcode= %s\n", getSourcePlateBarcode());
        writer.printf("Destination Plate Barcode= %s\n", getDestinationBarcode());
        super.printTransformDetails(writer);
    }
}
