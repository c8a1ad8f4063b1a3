/*
 * Plates-table model built with false passed to its superclass constructor.
 */
package pelbetor.ri.aldi.merlin.servlet.model;

import javax.servlet.http.HttpServletRequest;

public class PlateAuditTrailModel extends ViewPlatesTableModel {
    public PlateAuditTrailModel(HttpServletRequest req) {
        super(req, false);
    }
}
