/*
 * Streams the barcodes held by an ExportBarcodesModel to the browser as a downloadable attachment
 * instead of an HTML page, which is why the window type is NONHTML. The request parameter
 * exportFileType picks the format: the V11 type gets a .bar file that starts with a one-line
 * header, and any other value gets a plain .txt file. Each barcode is then written on its own
 * CRLF-terminated line and the writer is flushed.
 */
package pelbetor.ri.aldi.merlin.servlet;

import pelbetor.ri.aldi.merlin.servlet.model.ExportBarcodesFileTypeModel;
import pelbetor.ri.aldi.merlin.servlet.model.ExportBarcodesModel;
import pelbetor.ri.aldi.merlin.servlet.model.MerlinBaseModel;
import pelbetor.ri.html.HTMLElement;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ExportBarcodes extends MerlinBaseWindow {
    public ExportBarcodes() {
        super();
    }

    public ExportBarcodes(HttpServletRequest req, HttpServletResponse resp) {
        super(req, resp);
    }


    protected MerlinBaseWindow getWindow(HttpServletRequest req, HttpServletResponse resp) {
        return new ExportBarcodes(req, resp);
    }

    protected MerlinBaseModel getModel(HttpServletRequest req) {
        return new ExportBarcodesModel(req);
    }

    @Override
    public WindowType getWindowType(MerlinBaseModel model) {
        return WindowType.NONHTML;
    }

    protected String getWindowName() {
        return "Export Barcodes";
    }


    public void performRequest(HTMLElement body, MerlinBaseModel model) {
        try {
            ExportBarcodesModel exportBarcodesModel = (ExportBarcodesModel) model;
            // Both branches set the headers and content type before anything is printed, because
            // once the writer's output is committed the container ignores later header changes.
            if (this.parameterEquals("exportFileType", ExportBarcodesFileTypeModel.ExportBarcodesType.V11.toString())) {
                response.setContentType("text/v11");
                response.addHeader("Content-disposition", "attachment; filename=barcodes.bar");
                // Only the V11 body begins with this fixed name line; the text format has no
                // header. With an empty barcode list the V11 file holds just this line and the
                // text file is empty.
                response.getWriter().print("<name>set1");
                response.getWriter().print("\r\n");
            } else {
                response.addHeader("Content-disposition", "attachment; filename=barcodes.txt");
                response.setContentType("text/plain");
            }
            List<String> barcodes = exportBarcodesModel.getBarcodes();
            for (Iterator<String> iterator = barcodes.iterator(); iterator.hasNext(); ) {
                String barcode = iterator.next();
                response.getWriter().print(barcode);
                response.getWriter().print("\r\n");
            }
            response.getWriter().flush();

        } catch (IOException e) {
            // A write failure ends the request quietly: nothing is logged and whatever was already
            // sent stays sent.
            return;
        }
    }

}
