/*
 * Carries out a plate transform and then shows the resulting plates. performRequest first copies
 * the model's transform-loading messages into it, sends the model to the server connection, and
 * turns the responses into plate search items. It then hands the filled model to
 * ViewPlatesTableWindow, which renders the table.
 */
package pelbetor.ri.aldi.merlin.servlet;

import pelbetor.ri.aldi.merlin.net.PlateSearchItem;
import pelbetor.ri.aldi.merlin.net.TransformPlateResponse;
import pelbetor.ri.aldi.merlin.servlet.model.MerlinBaseModel;
import pelbetor.ri.aldi.merlin.servlet.model.TransformPlatesModel;
import pelbetor.ri.aldi.merlin.servlet.model.UIMessage;
import pelbetor.ri.html.HTMLElement;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class TransformPlates extends ViewPlatesTableWindow {

  public TransformPlates() { super(); }

  public TransformPlates(HttpServletRequest request, HttpServletResponse response) {
     super(request, response);
  }//TransformPlates(...)

  @Override
  protected MerlinBaseWindow getWindow(HttpServletRequest req, HttpServletResponse resp) {
    return new TransformPlates(req, resp);
  }

  @Override
  protected MerlinBaseModel getModel(HttpServletRequest req) {
    return new TransformPlatesModel(req);
  }


  //--------------------------------------
  @Override
  public void performRequest(HTMLElement body, MerlinBaseModel model) {
    TransformPlatesModel transformPlatesModel = (TransformPlatesModel) model;
    // Messages from loading the transforms are added before the server call, so they are in the
    // model however the transform turns out.
    final List<UIMessage> parseMessages = transformPlatesModel.loadTransforms();
    for (UIMessage parseMessage : parseMessages) {
       transformPlatesModel.addMessage(parseMessage);
    }
    final List<PlateSearchItem> plateSearchItems = new ArrayList<PlateSearchItem>();
    final List<TransformPlateResponse> transformPlateResponses = merlinServerConnection.transformPlates(transformPlatesModel);
    for (TransformPlateResponse transformPlateResponse : transformPlateResponses) {
      // A response with no destination barcodes adds only its message, if it has one. Otherwise
      // each barcode becomes one item carrying the same message, e.g. barcodes A and B with
      // message m give (A,m) and (B,m).
      if (transformPlateResponse.getDestinationBarcodes().size() == 0) {
         if (transformPlateResponse.getResponseMessage() != null) {
           transformPlatesModel.addMessage(transformPlateResponse.getResponseMessage());
         }
      } else {
        for (String destinationBarcode : transformPlateResponse.getDestinationBarcodes()) {
          plateSearchItems.add(new PlateSearchItem(destinationBarcode, transformPlateResponse.getResponseMessage()));
        }// for each destination bar code
      }// if there are destination bar codes.
    }//for all transform plate responses...
    // The items must be set before super.performRequest, because that call renders the model.
    transformPlatesModel.setPlateSearchItems(plateSearchItems);
    super.performRequest(body, transformPlatesModel);
  }//performRequest(...)


}//TransformPlates
