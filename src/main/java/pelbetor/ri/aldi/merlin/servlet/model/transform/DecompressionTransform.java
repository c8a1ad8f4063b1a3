/*
 * Models a decompression transform, in which one source plate feeds four destination barcode slots
 * named QA1, QA2, QB1 and QB2, with a single set of transfer details. An instance is built from
 * explicit values or from an XML element's attributes. Unlike the compression form, the XML
 * constructor keeps the plate type it is given and reads no plate type name. Validation needs a
 * source barcode and at least one usable destination. The response lists the source and then the
 * four destination slots in a fixed order.
 */
package pelbetor.ri.aldi.merlin.servlet.model.transform;

import pelbetor.ri.aldi.merlin.net.MerlinServerConnection;
import pelbetor.ri.aldi.merlin.net.TransformPlateResponse;
import pelbetor.ri.aldi.merlin.net.ws.LabwareType;
import pelbetor.ri.aldi.merlin.net.ws.Solvent;
import pelbetor.ri.xml.ExtXMLElement;

import org.jdom.Element;

public class DecompressionTransform extends Transform
{
    private String sourcePlateBarcode;
    private String destinationPlateBarcodeQA1;
    private String destinationPlateBarcodeQA2;
    private String destinationPlateBarcodeQB1;
    private String destinationPlateBarcodeQB2;

    /**
     * Leaves every barcode null and adds no transfer details; both fuller constructors call this
     * one first.
     */
    public DecompressionTransform(LabwareType destinationPlateType)
    {
        super(destinationPlateType);
    }

    public DecompressionTransform(String sourcePlateBarcode, String destinationPlateBarcodeQA1,
            String destinationPlateBarcodeQA2,
            String destinationPlateBarcodeQB1, String destinationPlateBarcodeQB2,
            double transferVolume, double solventVolume, double solventPercentConcentration,
            Solvent solvent, LabwareType destinationPlateType)
    {
        this(destinationPlateType);
        // Assigns the fields directly with the same trim call that the setters use, so the result
        // matches going through the setters.
        this.sourcePlateBarcode = trim(sourcePlateBarcode, true);
        this.destinationPlateBarcodeQA1 = trim(destinationPlateBarcodeQA1, true);
        this.destinationPlateBarcodeQA2 = trim(destinationPlateBarcodeQA2, true);
        this.destinationPlateBarcodeQB1 = trim(destinationPlateBarcodeQB1, true);
        this.destinationPlateBarcodeQB2 = trim(destinationPlateBarcodeQB2, true);
        // One transfer detail covers the whole transform.
        addTransferDetails(solvent, transferVolume, solventVolume, solventPercentConcentration);
    }

    public DecompressionTransform(Element transformElement,
            MerlinServerConnection merlinServerConnection, Solvent solvent,
            LabwareType destinationPlateType)
    {
        this(destinationPlateType);
        setSourcePlateBarcode(transformElement.getAttributeValue("SOURCEBARCODE"));
        setDestinationPlateBarcodeQA1(transformElement.getAttributeValue(
                "DESTINATIONBARCODEA1"));
        setDestinationPlateBarcodeQA2(transformElement.getAttributeValue(
                "DESTINATIONBARCODEA2"));
        setDestinationPlateBarcodeQB1(transformElement.getAttributeValue(
                "DESTINATIONBARCODEB1"));
        setDestinationPlateBarcodeQB2(transformElement.getAttributeValue(
                "DESTINATIONBARCODEB2"));

        // The three numeric attributes feed addTransferDetails in the order transfer volume,
        // solvent volume, concentration.
        double transferVolume = ExtXMLElement.getAttributeNumber(transformElement,
                "TRANSFERVOLUME").doubleValue();
        double solventVolume = ExtXMLElement.getAttributeNumber(transformElement, "SOLVENTVOLUME").doubleValue();
        double solventPercentConcentration = ExtXMLElement.getAttributeNumber(
                transformElement, "SOLVENTCONCENTRATION").doubleValue();
        addTransferDetails(solvent, transferVolume, solventVolume, solventPercentConcentration);
    }

    public String getDestinationPlateBarcodeQA1()
    {
        // Unlike CompressionTransform's destination getter, these return the trimmed value as
        // stored, without turning a blank into null.
        return destinationPlateBarcodeQA1;
    }

    public String getDestinationPlateBarcodeQA2()
    {
        return destinationPlateBarcodeQA2;
    }

    public String getDestinationPlateBarcodeQB1()
    {
        return destinationPlateBarcodeQB1;
    }

    public String getDestinationPlateBarcodeQB2()
    {
        return destinationPlateBarcodeQB2;
    }

    public void setSourcePlateBarcode(String sourcePlateBarcode)
    {
        this.sourcePlateBarcode = trim(sourcePlateBarcode, true);
    }

    public void setDestinationPlateBarcodeQA1(String destinationPlateBarcodeQA1)
    {
        this.destinationPlateBarcodeQA1 = trim(destinationPlateBarcodeQA1, true);
    }

    public void setDestinationPlateBarcodeQA2(String destinationPlateBarcodeQA2)
    {
        this.destinationPlateBarcodeQA2 = trim(destinationPlateBarcodeQA2, true);
    }

    public void setDestinationPlateBarcodeQB1(String destinationPlateBarcodeQB1)
    {
        this.destinationPlateBarcodeQB1 = trim(destinationPlateBarcodeQB1, true);
    }

    public void setDestinationPlateBarcodeQB2(String destinationPlateBarcodeQB2)
    {
        this.destinationPlateBarcodeQB2 = trim(destinationPlateBarcodeQB2, true);
    }

    public String getSourcePlateBarcode()
    {
        return sourcePlateBarcode;
    }

    @Override
    public void isTransformValid() throws IllegalArgumentException
    {
        // VALIDATE_SRC_PLATE
        if (!validString(sourcePlateBarcode))
        {
            throw new IllegalArgumentException("Invalid source plate");
        }
        // VALIDATE_DEST_PLATE
        if (!validString(destinationPlateBarcodeQA1)
                && !validString(destinationPlateBarcodeQA2) && !validString(
                destinationPlateBarcodeQB1) && !validString(destinationPlateBarcodeQB2))
        {
            throw new IllegalArgumentException("No valid destination plate");
        }
    }

    @Override
    public TransformPlateResponse generateTransformPlateResponse()
    {
        TransformPlateResponse transformPlateResponse
                = new TransformPlateResponse("Transformed (Decompression)");
        transformPlateResponse.addSourceBarcode(getSourcePlateBarcode());
        // All four destination slots are added in the order QA1, QA2, QB1, QB2, whether or not
        // each one is set.
        transformPlateResponse.addDestinationBarcode(getDestinationPlateBarcodeQA1());
        transformPlateResponse.addDestinationBarcode(getDestinationPlateBarcodeQA2());
        transformPlateResponse.addDestinationBarcode(getDestinationPlateBarcodeQB1());
        transformPlateResponse.addDestinationBarcode(getDestinationPlateBarcodeQB2());
        return transformPlateResponse;
    }
}
