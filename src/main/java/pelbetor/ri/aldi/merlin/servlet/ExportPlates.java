/*
 * Adds an Excel download to the plate table window it extends. getWindowType and performRequest
 * both switch on the model's destination. EXCEL and EXCEL_WSTRUCTURES are treated as a non-HTML
 * response that streams a workbook, while a null destination or any other value falls back to the
 * parent's window type and rendering. The two switches must list the same destinations, or the
 * window type and the body written would disagree.
 */
package pelbetor.ri.aldi.merlin.servlet;

import pelbetor.ri.aldi.merlin.io.ExcelWriter;
import pelbetor.ri.aldi.merlin.servlet.model.ExportPlatesModel;
import pelbetor.ri.aldi.merlin.servlet.model.MerlinBaseModel;
import pelbetor.ri.html.HTMLElement;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ExportPlates extends ViewPlatesTableWindow {
  public ExportPlates() {
    super();
  }

  public ExportPlates(HttpServletRequest req, HttpServletResponse resp) {
    super(req, resp);
  }

  protected MerlinBaseWindow getWindow(HttpServletRequest req, HttpServletResponse resp) {
    return new ExportPlates(req, resp);
  }

  protected MerlinBaseModel getModel(HttpServletRequest req) {
    return new ExportPlatesModel(req);
  }

  @Override
  public WindowType getWindowType(MerlinBaseModel model) {
    // The null check runs before the switch because switching on a null enum throws
    // NullPointerException. A null model also defers to the parent.
    if (model == null || ((ExportPlatesModel) model).getDestination() == null) return super.getWindowType(model);
    ExportPlatesModel exportPlatesModel = (ExportPlatesModel) model;
    switch (exportPlatesModel.getDestination()) {
      case EXCEL:
      case EXCEL_WSTRUCTURES:
        return WindowType.NONHTML;
      default:
        return super.getWindowType(model);
    }
  }


  public void performRequest(HTMLElement body, MerlinBaseModel model) {
    ExportPlatesModel exportPlatesModel = (ExportPlatesModel) model;
    // The Excel cases stream a workbook as an attachment. Every other destination, and an unknown
    // one, renders through the parent table window.
    if (exportPlatesModel.getDestination() == null) {
      super.performRequest(body, model);
      return;
    }
    switch (exportPlatesModel.getDestination()) {
      case EXCEL:
      case EXCEL_WSTRUCTURES:
        try {
          // The workbook is binary, so it is written through the output stream rather than the
          // character writer. The headers are set first so they precede the body.
          response.setContentType("application/vnd.ms-excel");
          response.addHeader("Content-disposition", "attachment; filename=plateexport.xls");
          ExcelWriter excelWriter = new ExcelWriter(model);
          excelWriter.createWorkbook(true).write(response.getOutputStream());
          response.getOutputStream().flush();
        } catch (IOException ex) {
          // An IOException is only printed to standard error, and the request ends with no further
          // output.
          ex.printStackTrace();
        }
        break;
    default:
      super.performRequest(body, model);
      break;
    }
  }



}
