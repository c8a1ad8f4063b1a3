/*
 * Holds a plate being edited for a serial dilution. init swaps the plate's layout for the server's
 * serial layout with the same layout ID and reads the dilution settings from request parameters.
 * The plate is then marked unregistered. getPlateLayout relies on init having installed that
 * serial layout.
 */
package pelbetor.ri.aldi.merlin.servlet.model;

import pelbetor.ri.aldi.merlin.net.ws.SerialPlateLayout;

import javax.servlet.http.HttpServletRequest;

public class SerialDilutionEditPlateModel extends EditPlateModel {

    private double transferVolume;
    private boolean residualVolumeWaste;
    private double solventConcentration;
    private int numberDilutions;
    private double solventVolume;

    public SerialDilutionEditPlateModel(HttpServletRequest req) {
        super(req);
    }

    public SerialDilutionEditPlateModel(EditPlateModel editPlateModel) {
        // Copies state from another edit model through the overridden init, so the serial layout
        // lookup and parameter reads run here too.
        init(editPlateModel);
    }

    @Override
    protected void init(EditPlateModel editPlateModel) {
        super.init(editPlateModel);
        PlateDetails plateDetails = getPlateDetails();
        // The lookup uses the layout ID held in the plate details after the base init.
        SerialPlateLayout serialPlateLayout = merlinServerConnection.getSerialPlateLayout(plateDetails.getPlateLayoutID());

        // If no serial layout exists for that ID, initialisation stops with
        // IllegalArgumentException before any dilution field is set.
        if(serialPlateLayout == null)
            throw new IllegalArgumentException("Invalid plate layout");

        // Installing the serial layout is what lets getPlateLayout's cast succeed.
        plateDetails.setPlateLayout(serialPlateLayout);

        setTransferVolume(getParameterNumber("transferVolume").doubleValue());
        setSolventVolume(getParameterNumber("solventVolume").doubleValue());
        // The setter truncates by cast: 3.7 becomes 3, and NaN becomes 0 under Java's cast rules.
        setNumberDilutions(getParameterNumber("numberDilutions").doubleValue());
        setSolventConcentration(getParameterNumber("solventConcentration").doubleValue());

        String residualVolWaste = getParameter("residualVolWaste");
        // Defaults to true when the parameter is absent. Only the exact string "true" gives true,
        // so "TRUE" or "yes" give false.
        boolean residualVolumeWaste = true;
        if(residualVolWaste != null){
            residualVolumeWaste = residualVolWaste.equals("true");
        }

        setResidualVolumeWaste(residualVolumeWaste);
        plateDetails.setRegistered(false);
    }

    public SerialPlateLayout getPlateLayout() {
        // The cast requires the serial layout installed by init; any other layout type throws
        // ClassCastException.
        return (SerialPlateLayout)super.getPlateDetails().getPlateLayout();
    }

    public void setTransferVolume(double transferVolume) {
        this.transferVolume = transferVolume;
    }

    public void setSolventVolume(double solventVolume) {
        this.solventVolume = solventVolume;
    }

    public void setNumberDilutions(double numberDilutions) {
        this.numberDilutions = (int)numberDilutions;
    }

    public void setSolventConcentration(double solventConcentration) {
        this.solventConcentration = solventConcentration;
    }

    public void setResidualVolumeWaste(boolean residualVolumeWaste) {
        this.residualVolumeWaste = residualVolumeWaste;
    }

    public double getTransferVolume() {
        return transferVolume;
    }

    public double getSolventVolume() {
        return solventVolume;
    }

    public int getNumberDilutions() {
        return numberDilutions;
    }

    public double getSolventConcentration() {
        return solventConcentration;
    }

    public boolean isResidualVolumeWaste() {
        return residualVolumeWaste;
    }


}
