package pelbetor.ri.aldi.merlin.servlet;

import pelbetor.ri.aldi.merlin.io.ProcessException;
import pelbetor.ri.aldi.merlin.net.PlateSearchItem;
import pelbetor.ri.aldi.merlin.servlet.model.MerlinBaseModel;
import pelbetor.ri.aldi.merlin.servlet.model.PlateDetails;
import pelbetor.ri.aldi.merlin.servlet.model.RegisterPlateModel;
import pelbetor.ri.aldi.merlin.servlet.model.UIMessage;
import pelbetor.ri.html.HTMLElement;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * RegisterPlate provides the top level window for the register plate functionality.
 * It instantiates the RegisterPlateModel, parses and validates, then registers or
 * updates each plate and displays the resulting plates.
 */
public class RegisterPlate extends ViewPlatesTableWindow {
    public RegisterPlate()
    {
    }
    public RegisterPlate(HttpServletRequest request, HttpServletResponse response)
    {
        super(request, response);
    }
    protected MerlinBaseWindow getWindow(HttpServletRequest request, HttpServletResponse response)
    {
        return new RegisterPlate(request, response);
    }
    protected MerlinBaseModel getModel(HttpServletRequest request)
    {
        return new RegisterPlateModel(request);
    }
    public void performRequest(HTMLElement body, MerlinBaseModel model)
    {
        RegisterPlateModel registerPlateModel = (RegisterPlateModel)model;
        try {
            //  Instantiate PlateSearchItem list to hold returned barcode for whatever
            //  action we are performing. Pass this object to window calls to display
            //  page of results.
            List<PlateSearchItem> plateSearchItems = new ArrayList<PlateSearchItem>();
            // Validation runs before any server call. If it throws, no plate is registered or
            // updated, and the catch below reports the error.
            registerPlateModel.parseAndValidate();
            
            for (PlateDetails plateDetails : registerPlateModel.getPlateDetails()) {
                // A registered plate is updated under its own barcode. Any other plate is
                // registered, and the server's returned barcode is what gets listed.
                if (plateDetails.isRegistered()) {
                    //  This is a request to update an already registered plate.
                    merlinServerConnection.updatePlate(registerPlateModel, plateDetails);    
                    plateSearchItems.add(new PlateSearchItem(plateDetails.getBarcode(), "Updated Plate " + plateDetails.getBarcode() ));
                }
                else {
                    String destinationBarcode =
                        merlinServerConnection.registerPlate(registerPlateModel, plateDetails);
                    plateSearchItems.add(new PlateSearchItem(destinationBarcode,
                            "Created Plate " + destinationBarcode ));
                }
                // The same list is set again after each plate, so it holds every result once the
                // loop ends. When there are no plate details this call never happens.
                registerPlateModel.setPlateSearchItems(plateSearchItems);
            }
            //  Now rebuild the window using the parent method
            //  passing the plateSearchItem list to display as a result.
            super.performRequest(body, registerPlateModel);

        } catch (Exception e)
        {
            // If one plate fails part way, the plates already handled stay saved. The results
            // table is skipped and only the message is shown.
            new ProcessException(merlinServerConnection).process( request, e );
            registerPlateModel.addMessage(e.getMessage(), UIMessage.MessageType.EXCEPTION);
        }
    }
}
