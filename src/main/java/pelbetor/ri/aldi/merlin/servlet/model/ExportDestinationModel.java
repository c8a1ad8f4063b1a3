/*
 * Chooses which export destinations to offer: all of them when nothing was requested or every
 * requested plate was retrieved, otherwise only the two Excel ones.
 */
package pelbetor.ri.aldi.merlin.servlet.model;

import javax.servlet.http.HttpServletRequest;

public class ExportDestinationModel extends ViewPlatesTableModel {
    public ExportDestinationModel(HttpServletRequest req) {
        // Passes false to the table model, where ExportPlatesModel passes true.
        super(req, false);
    }

    public ExportPlatesModel.DestinationType[] getDestinations() {
        if (getRequestedPlateSearchItems().size() == 0) {
            return ExportPlatesModel.DestinationType.values();
        } else {
            // Not all requested plates were retrieved: offer only the Excel destinations
            if (getRequestedPlateSearchItems().size() == getRetreivedPlateSearchItems().size()) {
                return ExportPlatesModel.DestinationType.values();
            } else {
                return new ExportPlatesModel.DestinationType[]{ExportPlatesModel.DestinationType.EXCEL, ExportPlatesModel.DestinationType.EXCEL_WSTRUCTURES};
            }
        }
    }
}
