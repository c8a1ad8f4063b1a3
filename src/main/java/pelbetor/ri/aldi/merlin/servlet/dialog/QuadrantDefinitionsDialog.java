/*
 * Shows a dialog holding a single fixed image of the quadrant definitions. It uses no model and
 * builds no form.
 */
package pelbetor.ri.aldi.merlin.servlet.dialog;

import pelbetor.ri.aldi.merlin.servlet.MerlinBaseWindow;
import pelbetor.ri.aldi.merlin.servlet.model.MerlinBaseModel;
import pelbetor.ri.aldi.merlin.servlet.util.Images;
import pelbetor.ri.html.HTMLElement;
import pelbetor.ri.html.Image;
import pelbetor.ri.html.Table;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This class generates a dialog displaying the quadrant definitions image.
 *
 */
public class QuadrantDefinitionsDialog extends MerlinBaseWindow {

    public QuadrantDefinitionsDialog() {
    }

    public QuadrantDefinitionsDialog(HttpServletRequest req, HttpServletResponse resp) {
        super(req,resp);
    }

    /**
     * Return an instance of QuadrantDefinitionsDialog
     *
     */
    @Override
    protected MerlinBaseWindow getWindow(HttpServletRequest req, HttpServletResponse resp) {
        return new QuadrantDefinitionsDialog(req,resp);
    }

    /**
     * This dialog does not use a model
     *
     */
    @Override
    protected MerlinBaseModel getModel(HttpServletRequest req) {
        // performRequest never reads its model argument, so returning null is harmless here.
        return null;
    }

    /**
     * Method that renders the quadrant definitions dialog
     * 
     * @param body
     * @param model
     */
    @Override
    public void performRequest(HTMLElement body, MerlinBaseModel model) {
        Table mainTable = (Table)body.addMemberElement(new Table("selectionGridBorder"));
    	mainTable.setStyle("margin:10px;background-color:white");
        mainTable.addAttribute("WIDTH","230");
        // The image path is resolved against the current request through Images.getImage.
        mainTable.addRow().addCell().addMemberElement(new Image(Images.getImage(request,Images.QUADRANTDEFINITIONS)));
    }

  @Override
  protected WindowType getWindowType(MerlinBaseModel model) {
    return WindowType.DIALOG;
  }

  @Override
  protected String getWindowName() {
    // This internal window name differs from the display title returned by getTitle.
    return "QuadrantDefinitions";
  }

  @Override
  protected String getTitle() {
    return "Quadrant Definitions";
  }
}
