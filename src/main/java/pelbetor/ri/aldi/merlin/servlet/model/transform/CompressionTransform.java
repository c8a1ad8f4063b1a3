/*
 * Models a compression transform, in which four source barcode slots, named QA1, QA2, QB1 and QB2,
 * feed one destination plate with a single set of transfer details. An instance is built either
 * from explicit values or from an XML element whose attributes give the barcodes, the destination
 * plate type name and the volumes. Validation needs at least one usable source barcode and never
 * checks the destination. The response lists all four source slots in a fixed order and then the
 * destination.
 */
package pelbetor.ri.aldi.merlin.servlet.model.transform;

import pelbetor.ri.aldi.merlin.net.MerlinServerConnection;
import pelbetor.ri.aldi.merlin.net.TransformPlateResponse;
import pelbetor.ri.aldi.merlin.net.ws.LabwareType;
import pelbetor.ri.aldi.merlin.net.ws.Solvent;
import pelbetor.ri.xml.ExtXMLElement;

import org.jdom.Element;

public class CompressionTransform extends Transform
{

    private String sourcePlateBarcodeQA1;
    private String sourcePlateBarcodeQA2;
    private String sourcePlateBarcodeQB1;
    private String sourcePlateBarcodeQB2;

    private String destinationPlateBarcode;

    /**
     * Leaves every barcode null and adds no transfer details; both fuller constructors call this
     * one first.
     */
    public CompressionTransform(LabwareType destinationPlateType)
    {
        super(destinationPlateType);
    }

    public CompressionTransform(String sourcePlateBarcodeQA1, String sourcePlateBarcodeQA2,
            String sourcePlateBarcodeQB1, String sourcePlateBarcodeQB2,
            String destinationPlateBarcode, double transferVolume, double solventVolume,
            double solventPercentConcentration, Solvent solvent,
            LabwareType destinationPlateType)
    {
        this(destinationPlateType);

        setSourcePlateBarcodeQA1(sourcePlateBarcodeQA1);
        setSourcePlateBarcodeQA2(sourcePlateBarcodeQA2);
        setSourcePlateBarcodeQB1(sourcePlateBarcodeQB1);
        setSourcePlateBarcodeQB2(sourcePlateBarcodeQB2);
        setDestinationPlateBarcode(destinationPlateBarcode);
        // One transfer detail covers the whole transform.
        addTransferDetails(solvent, transferVolume, solventVolume, solventPercentConcentration);
    }

    public CompressionTransform(Element transformElement,
            MerlinServerConnection merlinServerConnection, Solvent solvent,
            LabwareType destinationPlateType)
    {
        this(destinationPlateType);
        setSourcePlateBarcodeQA1(transformElement.getAttributeValue("SOURCEBARCODEA1"));
        setSourcePlateBarcodeQA2(transformElement.getAttributeValue("SOURCEBARCODEA2"));
        setSourcePlateBarcodeQB1(transformElement.getAttributeValue("SOURCEBARCODEB1"));
        setSourcePlateBarcodeQB2(transformElement.getAttributeValue("SOURCEBARCODEB2"));
        setDestinationPlateBarcode(transformElement.getAttributeValue("DESTINATIONBARCODE"));

        // Replaces the plate type passed to the constructor with the one looked up by the name in
        // the XML, so the argument only seeds the parent constructor.
        setDestinationPlateType(merlinServerConnection.getPlateTypeByName(transformElement.getAttributeValue("DESTINATIONPLATETYPENAME")));

        // Create the transfer details
        double transferVolume = ExtXMLElement.getAttributeNumber(transformElement,
                "TRANSFERVOLUME").doubleValue();
        double solventVolume = ExtXMLElement.getAttributeNumber(transformElement, "SOLVENTVOLUME").doubleValue();
        double solventPercentConcentration = ExtXMLElement.getAttributeNumber(
                transformElement, "SOLVENTCONCENTRATION").doubleValue();
        addTransferDetails(solvent, transferVolume, solventVolume, solventPercentConcentration);
    }

    public String getSourcePlateBarcodeQA1()
    {
        return sourcePlateBarcodeQA1;
    }

    public String getSourcePlateBarcodeQA2()
    {
        return sourcePlateBarcodeQA2;
    }

    public String getSourcePlateBarcodeQB1()
    {
        return sourcePlateBarcodeQB1;
    }

    public String getSourcePlateBarcodeQB2()
    {
        return sourcePlateBarcodeQB2;
    }

    public void setSourcePlateBarcodeQA1(String sourcePlateBarcodeQA1)
    {
        this.sourcePlateBarcodeQA1 = trim(sourcePlateBarcodeQA1, true);
    }

    public void setSourcePlateBarcodeQA2(String sourcePlateBarcodeQA2)
    {
        this.sourcePlateBarcodeQA2 = trim(sourcePlateBarcodeQA2, true);
    }

    public void setSourcePlateBarcodeQB1(String sourcePlateBarcodeQB1)
    {
        this.sourcePlateBarcodeQB1 = trim(sourcePlateBarcodeQB1, true);
    }

    public void setSourcePlateBarcodeQB2(String sourcePlateBarcodeQB2)
    {
        this.sourcePlateBarcodeQB2 = trim(sourcePlateBarcodeQB2, true);
    }

    public void setDestinationPlateBarcode(String destinationPlateBarcode)
    {
        this.destinationPlateBarcode = trim(destinationPlateBarcode, true);
    }

    public String getDestinationPlateBarcode()
    {
        // A value that is blank after String.trim is reported as null rather than as an empty
        // string; for example "   " gives null.
        return (destinationPlateBarcode != null && destinationPlateBarcode.trim().length() == 0)
                ? null :
                destinationPlateBarcode;
    }

    @Override
    public void isTransformValid() throws IllegalArgumentException
    {
        // NO_VALIDATE_DEST_PLATE
        if (!validString(sourcePlateBarcodeQA1) && !validString(sourcePlateBarcodeQA2)
                && !validString(sourcePlateBarcodeQB1) && !validString(sourcePlateBarcodeQB2))
        {
            throw new IllegalArgumentException("No valid source plate");
        }
    }

    @Override
    public TransformPlateResponse generateTransformPlateResponse()
    {
        TransformPlateResponse transformPlateResponse
                = new TransformPlateResponse("Transformed (Compression)");
        // All four slots are added in the order QA1, QA2, QB1, QB2, whether or not each one is
        // set.
        transformPlateResponse.addSourceBarcode(getSourcePlateBarcodeQA1());
        transformPlateResponse.addSourceBarcode(getSourcePlateBarcodeQA2());
        transformPlateResponse.addSourceBarcode(getSourcePlateBarcodeQB1());
        transformPlateResponse.addSourceBarcode(getSourcePlateBarcodeQB2());

        transformPlateResponse.addDestinationBarcode(getDestinationPlateBarcode());
        return transformPlateResponse;
    }
}
