/*
 * Builds the list of plate transforms for a replication, compression, decompression or serial
 * dilution page from the HTTP request. The constructor reads the solvent, plate type and plate
 * layout IDs and filters the barcodes in the requestBarcodes parameter against plate data from the
 * server. It then either passes an uploaded spreadsheet to the subclass's loadTransforms, or
 * creates as many transforms as the transforms parameter asks for, giving out the filtered
 * barcodes in order. The getters look up the stored IDs through the server connection on each call
 * and return null when an ID is missing or NaN. A failure while loading transforms marks the model
 * invalid and sets an error text instead of leaving the constructor.
 */
package pelbetor.ri.aldi.merlin.servlet.model;

import pelbetor.ri.aldi.merlin.io.ExcelReader;
import pelbetor.ri.aldi.merlin.io.ProcessException;
import pelbetor.ri.aldi.merlin.net.ws.LabwareType;
import pelbetor.ri.aldi.merlin.net.ws.PlateInfo;
import pelbetor.ri.aldi.merlin.net.ws.PlateLayout;
import pelbetor.ri.aldi.merlin.net.ws.Solvent;
import pelbetor.ri.aldi.merlin.servlet.model.transform.CompressionTransform;
import pelbetor.ri.aldi.merlin.servlet.model.transform.DecompressionTransform;
import pelbetor.ri.aldi.merlin.servlet.model.transform.Replicate;
import pelbetor.ri.aldi.merlin.servlet.model.transform.SerialDilutionTransform;
import pelbetor.ri.aldi.merlin.servlet.model.transform.Transform;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * Base class for the Replication, Compression and Decompression models.
 */
public abstract class TransformBaseModel extends MerlinBaseModel {
    /**
     * Filled by the constructor or addTransform. getTransforms returns this same list, so callers
     * and subclasses share it.
     */
    private List<Transform> transforms;
    private Number solventID;
    private Number plateTypeID;
    private Number plateLayoutID;
    /**
     * Holds only the barcodes kept by setRequestedBarcodes, in request order. The constructor's
     * loop uses them up from the front.
     */
    private List <String> requestBarcodes = new ArrayList <String> ();  // URL parameter barcodes


    /**
     * Reads nothing from a request, so the three IDs stay null and getSolvent, getPlateType and
     * getPlateLayout return null.
     */
    public TransformBaseModel() {
        this.transforms = new ArrayList <Transform> ();
    }


    /**
     * The IDs are read first because getSolvent, getPlateType and getPlateLayout use them while
     * the transforms are built. The barcodes must be filtered before the creation loop reads them.
     */
    public TransformBaseModel(HttpServletRequest req) {
        super(req);
        this.transforms = new ArrayList <Transform> ();
        this.solventID = getParameterNumber("solvent");
        this.plateTypeID = getParameterNumber("plateType");
        this.plateLayoutID = getParameterNumber("plateLayout");
        // Runs outside the try block, so a failure in the server lookup leaves the constructor as
        // an exception and does not set an error text.
        setRequestedBarcodes();   // Get requestBarcodes URL paramters for source plate barcodes


        // Try to open the import file.
        try {
            // An import file takes precedence. When one is present, the transforms parameter is
            // ignored.
            if (getParameter("importFile") != null) {
                ExcelReader excelReader = new ExcelReader(this, "importFile");
                // If the workbook does not load, no transforms are added and this branch sets no
                // error.
                if (excelReader.isWorkbookLoaded())
                    this.transforms.addAll (loadTransforms(excelReader, getSolvent(), getPlateType()));

            // Otherwise try to load the transforms from the transformation dialog.
            } else if (getParameter("transforms") != null) {
                // A single counter covers all iterations. For example, three replications with two
                // barcodes get barcodes 0 and 1, and the third gets none. Two compressions with
                // six barcodes get 0–3 into QA1..QB2 and 4–5 into QA1 and QA2.
                int requestBarcodeCounter = 0;  // to iterate over requestBarcodes array

                // The count is parsed on every iteration. A non-numeric value throws a
                // NumberFormatException, which is an IllegalArgumentException and is caught below.
                for (int i=0; i < Integer.valueOf(getParameter("transforms")); i++) {
                     // The kind of transform depends on the concrete subclass. A subclass that is
                     // none of these four gets no transforms from this loop.
                     if (this instanceof ReplicationModel) {
                         Replicate r = new Replicate(getPlateType());
                         r.setReferenceSolvent(getSolvent());
                         if (requestBarcodeCounter < requestBarcodes.size()) {
                             r.setSourcePlateBarcode(requestBarcodes.get(requestBarcodeCounter++));
                         }
                         this.transforms.add(r);

                     } else if (this instanceof CompressionModel) {
                         CompressionTransform c = new CompressionTransform(getPlateType());
                         c.setReferenceSolvent(getSolvent());
                         if (requestBarcodeCounter < requestBarcodes.size()) {
                             c.setSourcePlateBarcodeQA1(requestBarcodes.get(requestBarcodeCounter++));
                         }
                         if (requestBarcodeCounter < requestBarcodes.size()) {
                             c.setSourcePlateBarcodeQA2(requestBarcodes.get(requestBarcodeCounter++));
                         }
                         if (requestBarcodeCounter < requestBarcodes.size()) {
                             c.setSourcePlateBarcodeQB1(requestBarcodes.get(requestBarcodeCounter++));
                         }
                         if (requestBarcodeCounter < requestBarcodes.size()) {
                             c.setSourcePlateBarcodeQB2(requestBarcodes.get(requestBarcodeCounter++));
                         }
                         this.transforms.add(c);

                     } else if (this instanceof DecompressionModel) {
                         DecompressionTransform d = new DecompressionTransform(getPlateType());
                         d.setReferenceSolvent(getSolvent());
                         if (requestBarcodeCounter < requestBarcodes.size()) {
                             d.setSourcePlateBarcode(requestBarcodes.get(requestBarcodeCounter++));
                         }
                         this.transforms.add(d);

                     } else if (this instanceof SerialDilutionModel) {
                         // These parameters are read again on each iteration, so every serial
                         // dilution transform gets the same volumes and counts.
                         double transferVolume = getParameterNumber("transferVolume").doubleValue();
                         double solventVolume = getParameterNumber("solventVolume").doubleValue();
                         double numberDilutions = getParameterNumber("numberDilutions").doubleValue();
                         double solventConcentration = getParameterNumber("solventConcentration").doubleValue();
                         String residualVolWaste = getParameter("residualVolWaste");
                         boolean boolResidualVolWaste;

                         // A missing flag means true. Any other value must be exactly "true",
                         // matched case-sensitively, so "TRUE" gives false.
                         if (residualVolWaste==null)
                             boolResidualVolWaste = true;
                         else
                             boolResidualVolWaste = residualVolWaste.equals("true");

                         // NaN values fall back to defaults: 0 for the volumes and the dilution
                         // count, and 100 for the solvent concentration.
                         transferVolume = Double.isNaN(transferVolume) ? 0 : transferVolume;
                         solventVolume = Double.isNaN(solventVolume) ? 0 : solventVolume;
                         numberDilutions = Double.isNaN(numberDilutions) ? 0 : numberDilutions;
                         solventConcentration = Double.isNaN(solventConcentration) ? 100 : solventConcentration;

                         SerialDilutionTransform sd = new SerialDilutionTransform(this.merlinServerConnection);
                         sd.setReferenceSolvent(getSolvent());
                         sd.setSourcePlateLayout(getPlateLayout());
                         if (requestBarcodeCounter < requestBarcodes.size()) {
                             sd.setSourcePlateBarcode(requestBarcodes.get(requestBarcodeCounter++));
                         }
                         // The dilution count is cut to an int, so 3.7 becomes 3.
                         sd.addTransferDetails(getSolvent(),transferVolume,solventVolume,solventConcentration,(int)numberDilutions,boolResidualVolWaste);
                         this.transforms.add(sd);
                     }
                }
            }

        } catch (IllegalArgumentException ex) {
            // Transforms added before the failure stay in the list. The error is shown to the user
            // and also passed to ProcessException with the request.
            setModelValid(false);
            setErrorText("Error: " + ex.getMessage());
            new ProcessException(merlinServerConnection).process(request, ex);

        } catch (Exception ex) {
            setModelValid(false);
            setErrorText("Error: " + ex.getMessage());
            new ProcessException(merlinServerConnection).process(request, ex);
        }
    }


    // Try to get the values contained in the <code>requestBarcodes</code> URL parameter.
    private void setRequestedBarcodes() {
        // No requestBarcodes URL parameter value
        if ((request.getParameter("requestBarcodes") == null) || 
               request.getParameter("requestBarcodes").length() == 0) 
            return;
        // Splits on runs of whitespace and commas, so "A1, B2  C3" gives A1, B2 and C3. A leading
        // separator gives an empty first element.
        String requestBarcodes[] = request.getParameter("requestBarcodes").split("[\\s,]+");
        List <String> requestBarcodeList = Arrays.asList (requestBarcodes);
        // One batch lookup for all barcodes. A barcode missing from the returned map is dropped
        // below.
        Map <String, PlateInfo> plateInfos = merlinServerConnection.getPlateInfo(requestBarcodes);

        // Replication and serial dilution keep every known barcode, in request order and including
        // duplicates.
        if (this instanceof ReplicationModel || this instanceof SerialDilutionModel) {
            for (String requestBarcode : requestBarcodeList) { 
                if (plateInfos.containsKey(requestBarcode))
                    this.requestBarcodes.add (requestBarcode);
            }
            
        } else if (this instanceof CompressionModel) {
            for (String requestBarcode : requestBarcodes) { 
                PlateInfo plateInfo = plateInfos.get(requestBarcode);
                if (plateInfo != null) {
                    LabwareType plateType = merlinServerConnection.getPlateType(plateInfo.getLabwareTypeID());
                    // Compression keeps only sources whose grid has 96 positions, for example 12 ×
                    // 8. A plate type the server cannot resolve is dropped.
                    if (plateType != null && (plateType.getGridXPositions()*plateType.getGridYPositions())==96)
                        this.requestBarcodes.add (requestBarcode);
                }
            }
        
        } else if (this instanceof DecompressionModel) {
            for (String requestBarcode : requestBarcodes) { 
                PlateInfo plateInfo = plateInfos.get(requestBarcode);
                if (plateInfo != null) {
                    LabwareType plateType = merlinServerConnection.getPlateType(plateInfo.getLabwareTypeID());
                    // Decompression keeps only sources whose grid has 384 positions, for example
                    // 24 × 16.
                    if (plateType != null && (plateType.getGridXPositions()*plateType.getGridYPositions())==384)
                        this.requestBarcodes.add (requestBarcode);
                }
            }
        }
    }
    

    /**
     * Returns the solvent ID selected by the user.
     * @return the solvent ID selected by the user.
     */
    public Number getSolventID() {
        return solventID;
    }


    /**
     * Returns the solvent selected by the user.
     * @return the solvent selected by the user.
     */
    public Solvent getSolvent() {
        // Looks up the solvent on every call using the truncated int form of the ID.
        return (solventID==null || Double.isNaN(solventID.doubleValue())) ? null : merlinServerConnection.getSolvents().get(solventID.intValue());
    }


    /**
     * Returns true if water is the solvent
     * @return  True if water is the solvent
     */
    public boolean isSolventWater() {
        // Returns false when no solvent is selected or when the server has no solvent named
        // "Water". Otherwise it compares the IDs as ints.
        if (solventID==null || Double.isNaN(solventID.doubleValue()))
            return false;
        Solvent water = merlinServerConnection.getSolventByName("Water");
        if (water==null)
            return false;
        return water.getSolventID() == solventID.intValue();
        }


    /**
     * Returns the destination plate type ID selected by the user.
     * @return the destination plate type ID selected by the user.
     */
    public Number getPlateTypeID() {
        return plateTypeID;
    }


    /**
     * Returns the destination plate type selected by the user.
     * @return the destination plate type selected by the user.
     */
    public LabwareType getPlateType() {
        // Uses the same null and NaN guard as getSolvent. The plate type is fetched from the
        // server on each call.
        return (plateTypeID==null || Double.isNaN(plateTypeID.doubleValue())) ? null : merlinServerConnection.getPlateType(plateTypeID.intValue());
    }


    /**
     * Returns the destination plate layout ID selected by the user.
     * @return the destination plate layout ID selected by the user.
     */
    public Number getPlateLayoutID() {
        return plateLayoutID;
    }


    /**
     * Returns the destination plate layout selected by the user.
     * @return the destination plate layout selected by the user.
     */
    public PlateLayout getPlateLayout() {
        // Resolves the layout the same way. Serial dilution transforms use it as their source
        // plate layout.
        return (plateLayoutID==null || Double.isNaN(plateLayoutID.doubleValue())) ? null : merlinServerConnection.getPlateLayout(plateLayoutID.intValue());
    }


    /**
     * Returns the transformations designated by the user.
     * @return the transformations designated by the user.
     */
    public List<Transform> getTransforms() {
        // Returns the live list, not a copy.
        return transforms;
    }


    /**
     * Abstract method that loads the transform specified in the specified Excel file
     */
    protected abstract List <Transform> loadTransforms(ExcelReader excelReader, Solvent destinationSolvent, LabwareType destinationPlateType) throws IOException;


    /**
     * Lets subclasses append to the same list that getTransforms returns.
     */
    protected void addTransform(Transform transform) {
        transforms.add(transform);
    }


    /**
     * Returns NaN for a null list or an out-of-range index. A Number element is returned as it is.
     * Any other element is parsed from its string form, so "12.5" gives 12.5, while "abc" or a
     * null element gives NaN.
     */
    @Override
    protected Number getValueAsNumber(List list, int index) {
        if (list==null || index < 0 || index >= list.size())
            return new Double(Double.NaN);

        try {
            return (list.get(index) instanceof Number) ? (Number) list.get(index) : new Double(list.get(index) + "");
        } catch (Exception ex) {
            return new Double(Double.NaN);
        }
    }


    /**
     * Returns false for a null list or an out-of-range index. A non-Boolean element is parsed from
     * its string form, which is true only for "true" in any letter case, so "yes" gives false.
     */
    protected Boolean getValueAsBoolean(List list, int index) {
        if (list==null || index < 0 || index >= list.size())
            return false;

        try {
            return (list.get(index) instanceof Boolean) ? (Boolean) list.get(index) : new Boolean(list.get(index)+"");
        } catch (Exception ex) {
            return false;
        }
    }
}
