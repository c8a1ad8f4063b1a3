/*
 * Sets the transform images offered when importing plates to six choices, from replication to
 * multi-plate registration.
 */
package pelbetor.ri.aldi.merlin.servlet.model;

import pelbetor.ri.aldi.merlin.servlet.util.Images;

import javax.servlet.http.HttpServletRequest;

public class ImportPlatesModel extends SelectPlateTransformModel {

    public ImportPlatesModel(HttpServletRequest req) {
        super(req);

        // Assigned after super(req), so it replaces any value set during superclass construction.
        transformImages = new Images[] {
                Images.TR_REPLICATION, Images.TR_COMPRESS, Images.TR_DECOMPRESS,
                Images.TR_CHERRYPICK, Images.TR_CUSTOM, Images.TR_MULTIPLATEREG };
    }

}
