/*
 * Turns a plate-registration request into a list of PlateDetails, either from an uploaded
 * spreadsheet or from posted plate XML. Callers run parseAndValidate before reading
 * getPlateDetails, which stays null if neither parameter is present.
 */
package pelbetor.ri.aldi.merlin.servlet.model;

import pelbetor.ri.aldi.merlin.io.ExcelReader;
import pelbetor.ri.aldi.merlin.io.ProcessException;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.jdom.Element;

public class RegisterPlateModel extends ViewPlatesTableModel {
  private List<PlateDetails> plateDetails;

  public RegisterPlateModel(HttpServletRequest req) {
    super(req, true);
  }

  public void parseAndValidate() throws IllegalArgumentException {
    if (getParameter("importFile") != null) {
      try {
        int plateTypeID = 0;
        int plateLayoutID = 0;
        // The solvent defaults to the server's solvent named Water, and plate type and layout
        // default to 0 unless the request gives a number.
        int solventID = merlinServerConnection.getSolventByName("Water").getSolventID();

        if (!Double.isNaN(getParameterNumber("plateType").doubleValue()))
          plateTypeID = getParameterNumber("plateType").intValue();

        if (!Double.isNaN(getParameterNumber("plateLayout").doubleValue()))
          plateLayoutID = getParameterNumber("plateLayout").intValue();

        if (!Double.isNaN(getParameterNumber("solvent").doubleValue()))
          solventID = getParameterNumber("solvent").intValue();

        // Spreadsheet plates get the chosen solvent here, and the loop below gives every one of
        // them the same type and layout.
        plateDetails = new ExcelReader(this, "importFile").getPlateDetails(solventID, merlinServerConnection);
        if (plateDetails.size() == 0)
          throw new IOException("Plate import failed");

        for (PlateDetails importedPlate : plateDetails) {
          importedPlate.setPlateTypeID(plateTypeID);
          importedPlate.setPlateLayoutID(plateLayoutID);
        }
      }
      catch (Exception ex) {
        // Any failure, including an empty import, is handed to ProcessException together with the
        // request.
        new ProcessException(merlinServerConnection).process(request, ex);
      }
    }
    else if (getParameter("registerXML") != null) {
      Element plateXMLElement = getParameterXMLElement("registerXML");
      if (plateXMLElement == null) {
        // Unlike errors in the import branch, this one reaches the caller, while errors for
        // individual XML plates become model messages.
        throw new IllegalArgumentException("Invalid plate information");
      }
      plateDetails = PlateDetails.createPlateDetailsFromXML(plateXMLElement, this);
    }
  }

  public List<PlateDetails> getPlateDetails() {
    return plateDetails;
  }
}
