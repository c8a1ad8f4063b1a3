/*
 * Turns request input into a list of plate transforms and a list of messages for the user. The
 * constructor only records the transform name. loadTransforms must be called before
 * getTransformations, because it creates the list. The name "Cherry Pick" reads spreadsheet rows
 * grouped by source and destination barcode. Any other name reads replication, compression,
 * decompression and serial dilution elements from the transformXML parameter. When a single
 * transform fails, the error goes to ProcessException and becomes an EXCEPTION message instead of
 * being thrown.
 */
package pelbetor.ri.aldi.merlin.servlet.model;

import pelbetor.ri.aldi.merlin.io.ExcelReader;
import pelbetor.ri.aldi.merlin.io.ProcessException;
import pelbetor.ri.aldi.merlin.net.ws.LabwareType;
import pelbetor.ri.aldi.merlin.net.ws.PlateLayout;
import pelbetor.ri.aldi.merlin.net.ws.Solvent;
import pelbetor.ri.aldi.merlin.net.ws.WellLocation;
import pelbetor.ri.aldi.merlin.servlet.model.transform.CherryPickTransform;
import pelbetor.ri.aldi.merlin.servlet.model.transform.CompressionTransform;
import pelbetor.ri.aldi.merlin.servlet.model.transform.DecompressionTransform;
import pelbetor.ri.aldi.merlin.servlet.model.transform.Replicate;
import pelbetor.ri.aldi.merlin.servlet.model.transform.SerialDilutionTransform;
import pelbetor.ri.aldi.merlin.servlet.model.transform.Transform;
import pelbetor.ri.xml.ExtXMLElement;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.jdom.Element;

/**
 * Model class used to transform plates.
 */
public class TransformPlatesModel extends ViewPlatesTableModel {
    /**
     * Stays null until loadTransforms runs.
     */
    private List<Transform> transformations;
    private String transformName;


    public TransformPlatesModel(HttpServletRequest req) {
        super(req, true);
        transformName = getParameter("transform");
        // A missing transform parameter becomes "Unknown", which takes the XML branch.
        if (transformName == null) {
            transformName = "Unknown";
        }
    }


    /**
     * Replaces any earlier list on each call. The returned messages describe failures; an empty
     * list means none were reported.
     */
    public List <UIMessage> loadTransforms () {
        this.transformations = new ArrayList <Transform> ();

        if (transformName.equals("Cherry Pick")) {
            String importFileName = getParameter("importFile");

            // A cherry pick request without an import file ends with an empty transform list and
            // no messages.
            if (importFileName != null) {
                // These IDs are read and resolved outside the try block, so a failure here leaves
                // the method. The casts drop any fraction.
                double solventID = getParameterNumber("solvent").doubleValue();
                double plateTypeID = getParameterNumber("plateType").doubleValue();
                double plateLayoutID = getParameterNumber("plateLayout").doubleValue();
                Solvent solvent = merlinServerConnection.getSolvent((int) solventID);
                LabwareType plateType = merlinServerConnection.getPlateType((int)plateTypeID);
                PlateLayout plateLayout = merlinServerConnection.getPlateLayout((int) plateLayoutID);

                try {
                    ExcelReader excelReader  = new ExcelReader(this, "importFile");
                    if (!excelReader.isWorkbookLoaded()) {
                        throw new IOException("Unable to open import file.");
                    }
                    return loadCherryPickTransformsFromFile(excelReader, solvent, plateType, plateLayout);

                } catch (Exception ex) {
                    // One message is returned for the whole file. Transforms added before the
                    // failure stay in the list.
                    new ProcessException(merlinServerConnection).process(request, ex);

                    List <UIMessage> messages = new ArrayList <UIMessage> ();
                    messages.add (new UIMessage("Unable to perform transform. " + ex.getMessage(), UIMessage.MessageType.EXCEPTION));
                    return messages;
                }                
            }

            return new ArrayList <UIMessage> ();

        } else {
            return loadTransformsFromXML();
        }
    }


    /**
     * Works in two passes. First, each valid row adds a transfer to the transform keyed by source
     * barcode, a colon, then destination barcode. Every destination with an invalid or failing row
     * is recorded. Second, only transforms whose destination never failed are copied out. For
     * example, rows S1→D1 valid, S2→D1 invalid and S1→D2 valid keep only S1:D2. The LinkedHashMap
     * keeps first-seen order.
     */
    private List <UIMessage> loadCherryPickTransformsFromFile(ExcelReader excelReader, Solvent daughterPlateSolvent, LabwareType daughterPlateType, PlateLayout daughterPlateLayout) {
        Map <String, CherryPickTransform> cherryPickTransforms = new LinkedHashMap <String, CherryPickTransform> ();
        List <String> failedCherryPickTransforms = new ArrayList <String> ();
        List <UIMessage> messages = new ArrayList <UIMessage> ();

        // Read in all of the columns from the spreadsheets to be as flexible with column
        // order and the spelling of column headings as possible.
        List <String> daughterPlateBarcodes = excelReader.getColumnValuesAsStrings ("Destination\\W*Plate\\W*Barcode", 0);
        // \W* lets any run of non-word characters, or none, separate the words, so "Destination
        // Plate Barcode", "Destination-Plate-Barcode" and "DestinationPlateBarcode" all match.
        List <String> daughterRowSymbols    = excelReader.getColumnValuesAsStrings ("Destination\\W*Row\\W*Symbol", 0);
        List          daughterColumns       = excelReader.getColumnValues           ("Destination\\W*Column", 0);
        List <String> motherPlateBarcodes   = excelReader.getColumnValuesAsStrings ("Source\\W*Plate\\W*Barcode", 0);
        List <String> motherRowSymbols      = excelReader.getColumnValuesAsStrings ("Source\\W*Row\\W*Symbol", 0);
        List          motherColumns         = excelReader.getColumnValues           ("Source\\W*Column", 0);
        List          aliquotVolumes        = excelReader.getColumnValues           ("Transfer\\W*Volume", 0);
        List          solventAliquotVolumes = excelReader.getColumnValues           ("Solvent\\W*Volume", 0);
        List          solventAliquotConcentrations = excelReader.getColumnValues    ("Solvent\\W*Concentration", 0);

        // Now go through the values and process the transforms one at a time.
        for (int i=0; i < daughterPlateBarcodes.size(); i++) {
            // The destination barcode column sets the row count. The other columns are read by the
            // same index.
            String daughterPlateBarcode = getValueAsString(daughterPlateBarcodes, i);
            String daughterRowSymbol    = getValueAsString(daughterRowSymbols, i);

            // We ignore any blank lines since that's a pretty common thing to do if people type
            // into the spreadsheet.
            if (daughterPlateBarcode.length() > 0 && daughterRowSymbol.length() > 0) {
                // Row symbols become row numbers through ExcelReader. In the check below, only the
                // source row must be positive.
                int daughterRow = ExcelReader.getRowNumber(daughterRowSymbol);
                Number daughterColumn = getValueAsNumber (daughterColumns, i);

                String motherPlateBarcode = getValueAsString(motherPlateBarcodes, i);
                String motherRowSymbol    = getValueAsString(motherRowSymbols, i);
                int motherRow = ExcelReader.getRowNumber(motherRowSymbol);
                Number motherColumn = getValueAsNumber (motherColumns, i);

                Number aliquotVolume = getValueAsNumber (aliquotVolumes, i);
                Number solventAliquotVolume = getValueAsNumber (solventAliquotVolumes, i);
                Number solventAliquotConcentration = getValueAsNumber (solventAliquotConcentrations, i);

                // Verify that all of the data is valid. If it is, add it to cherryPickTransforms.
                if (daughterPlateBarcode != null && daughterRowSymbol != null && !Double.isNaN(daughterColumn.doubleValue()) &&
                   motherPlateBarcode != null && motherRow > 0 && !Double.isNaN(motherColumn.doubleValue()) &&
                   !Double.isNaN(aliquotVolume.doubleValue()) && !Double.isNaN(solventAliquotVolume.doubleValue()))
                {
                    // The first row for a barcode pair creates the transform. Later rows with the
                    // same pair add transfers to it.
                    if (!cherryPickTransforms.containsKey (motherPlateBarcode + ":" + daughterPlateBarcode))
                        cherryPickTransforms.put(motherPlateBarcode + ":" + daughterPlateBarcode,
                                new CherryPickTransform(motherPlateBarcode, daughterPlateBarcode, daughterPlateType, daughterPlateLayout));

                    // A failed import doesn't always translate to equivalent failed transfers,
                    // but it's confusing to a user to have successful transfers on a plate that
                    // is flagged as having an error...  We'll use the behavior of a failed import
                    // for consistency.
                    if (!failedCherryPickTransforms.contains(daughterPlateBarcode)) {
                        // Rows for a destination that has already failed are skipped, but its
                        // transform stays in the map until the filter pass.
                        try {
                            CherryPickTransform cPT = cherryPickTransforms.get(motherPlateBarcode + ":" + daughterPlateBarcode);
                            cPT.addTransferDetails (daughterPlateSolvent, aliquotVolume.doubleValue(), solventAliquotVolume.doubleValue(), solventAliquotConcentration.doubleValue(),
                                    new WellLocation(motherRow, motherColumn.intValue()),
                                    new WellLocation(daughterRow, daughterColumn.intValue()));

                        } catch (Exception ex) {
                            // The error message logged uses the row and column terminology from the
                            // spreadsheet, not necessarily what is actually being sent to Merlin.
                            new ProcessException(merlinServerConnection).process(request, ex);

                            // Marking the destination barcode excludes all of its transforms, even
                            // those from other source plates.
                            failedCherryPickTransforms.add(daughterPlateBarcode);
                            messages.add (new UIMessage ("Unable to perform transform to barcode " + daughterPlateBarcode + ". " + ex.getMessage(),
                                UIMessage.MessageType.EXCEPTION));
                        }
                    }

                } else {
                    // One of the values in this row was invalid, so label this transformation as invalid.
                    failedCherryPickTransforms.add(daughterPlateBarcode);

                    messages.add (new UIMessage ("Unable to perform transform to barcode " + daughterPlateBarcode + ". Invalid specification in the import file.",
                            UIMessage.MessageType.EXCEPTION));
                }
            }
        }

        // Transfer all of the valid transformations over to this.transformations
        for (CherryPickTransform cherryPickTransform : cherryPickTransforms.values()) {
            // Filter pass: drops every transform whose destination barcode is recorded as failed.
            if (!failedCherryPickTransforms.contains(cherryPickTransform.getDestinationPlateBarcode()))
                transformations.add(cherryPickTransform);
        }

        return messages;
    }


    // Loads the transform information from the XML string supplied in the PageModel.
    // Because a transform file may actually contain several transformations to be separately
    // processed (ie. Several different transfers on the same LabWare type to different final
    // plates); we store the results of this temporary parsing into an ArrayList.
    private List <UIMessage> loadTransformsFromXML() {
        // Failures are caught one element at a time, so one bad element does not stop the others.
        List <UIMessage> messages = new ArrayList <UIMessage> ();

        Element plateXMLElement = getParameterXMLElement("transformXML");
        // The // prefix matches TRANSFORMATION elements at any depth. Transforms are added by kind
        // in this order, not in document order.
        List <Element> replications = ExtXMLElement.getXPathElements(plateXMLElement, "//TRANSFORMATION/REPLICATION");
        List <Element> compressions  = ExtXMLElement.getXPathElements(plateXMLElement, "//TRANSFORMATION/COMPRESSION");
        List <Element> decompressions  = ExtXMLElement.getXPathElements(plateXMLElement, "//TRANSFORMATION/DECOMPRESSION");
        List <Element> serialDilutions = ExtXMLElement.getXPathElements(plateXMLElement, "//TRANSFORMATION/SERIALDILUTION");

        Number destinationSolventID = ExtXMLElement.getXPathNumberValue  (plateXMLElement, "//TRANSFORMATION/SOLVENT");
        Number destinationPlateTypeID = ExtXMLElement.getXPathNumberValue  (plateXMLElement, "//TRANSFORMATION/PLATETYPE");
        // Looked up once and shared by all compression, decompression and serial dilution
        // transforms. Replicate gets only the solvent ID.
        Solvent destinationSolvent = merlinServerConnection.getSolvent(destinationSolventID.intValue());
        LabwareType destinationPlateType = merlinServerConnection.getPlateType (destinationPlateTypeID.intValue());

        // The counter goes up only after a failure, so messages are numbered by failure order
        // across all four kinds: the first failure is #1, the second #2.
        int counter = 1;

        for (Element replication : replications) {
            try {
                transformations.add (new Replicate(replication, destinationSolventID.intValue(), merlinServerConnection));
            } catch (Exception ex) {
                new ProcessException(merlinServerConnection).process(request, ex);

                messages.add (new UIMessage ("Unable to perform transform #" + counter++ + ". " + ex.getMessage(),
                        UIMessage.MessageType.EXCEPTION));
            }
        }

        for (Element compression : compressions) {
            try {
                transformations.add (new CompressionTransform(compression, merlinServerConnection, destinationSolvent, destinationPlateType));
            } catch (Exception ex) {
                new ProcessException(merlinServerConnection).process(request, ex);

                messages.add (new UIMessage ("Unable to perform transform #" + counter++ + ". " + ex.getMessage(),
                        UIMessage.MessageType.EXCEPTION));
            }
        }

        for (Element decompression : decompressions) {
            try {
                transformations.add (new DecompressionTransform(decompression, merlinServerConnection, destinationSolvent, destinationPlateType));
            } catch (Exception ex) {
                new ProcessException(merlinServerConnection).process(request, ex);

                messages.add (new UIMessage ("Unable to perform transform #" + counter++ + ". " + ex.getMessage(),
                        UIMessage.MessageType.EXCEPTION));
            }
        }

        for (Element serialDilution : serialDilutions) {
            try {
                transformations.add (new SerialDilutionTransform(serialDilution, merlinServerConnection, destinationSolvent, destinationPlateType));
            } catch (Exception ex) {
                new ProcessException(merlinServerConnection).process(request, ex);

                messages.add (new UIMessage ("Unable to perform transform #" + counter++ + ". " + ex.getMessage(),
                        UIMessage.MessageType.EXCEPTION));
            }
        }

        return messages;
    }


    /**
     * Returns transformations created from the input parameters.
     * @return the transformations created from the input parameters.
     */
    public List<Transform> getTransformations() {
        // Returns null until loadTransforms has been called.
        return transformations;
    }
}
