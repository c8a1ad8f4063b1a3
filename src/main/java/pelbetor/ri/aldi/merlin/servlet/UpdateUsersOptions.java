/*
 * Saves a user's option settings and answers with XML instead of a page. GET and POST both make a
 * new instance holding the request and response. That instance asks the session's server
 * connection to update the options and writes either the model's options element or a FAILURE
 * element.
 */
package pelbetor.ri.aldi.merlin.servlet;

import pelbetor.ri.aldi.merlin.net.MerlinServerConnection;
import pelbetor.ri.aldi.merlin.net.MerlinServerConnectionFactory;
import pelbetor.ri.aldi.merlin.servlet.model.MerlinBaseModel;
import pelbetor.ri.aldi.merlin.servlet.model.OptionsModel;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.jdom.output.XMLOutputter;

/**
 * <p>Title: UpdateUsersOptions</p>
 * <p>Description: Saves user settings from the options menu.  No window is ever written here, just an XML response.</p>
 */
public class UpdateUsersOptions extends HttpServlet {
  /**
   * Only the two-argument constructor sets these fields, so they are null on the instance the
   * container creates; that is why doPost works through a fresh instance.
   */
  protected HttpServletRequest request;
  protected HttpServletResponse response;

  public UpdateUsersOptions() { super(); }

  public UpdateUsersOptions(HttpServletRequest request, HttpServletResponse response) {
    super();
    this.request = request;
    this.response = response;
  }//UpdateUsersOptions(...)

  protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
    doPost(req, resp);
  }

  protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
    // A new instance per call keeps each request's objects off the shared servlet instance.
    UpdateUsersOptions window = new UpdateUsersOptions(req, resp);
    window._performRequest(new OptionsModel(req));
  }

  //-----------------------
  private void _performRequest(MerlinBaseModel model) throws IOException {
    OptionsModel optionsModel = (OptionsModel) model;
    final MerlinServerConnection merlinServerConnection = MerlinServerConnectionFactory.getFactory().getSessionConnection(request);
    // The content type is set before getWriter, so the writer is opened for an XML response.
    response.setContentType("text/xml");
    // updateUserOptions takes no arguments; the options model is used only to build the success
    // reply.
    if (merlinServerConnection.updateUserOptions()) {
      response.getWriter().println(new XMLOutputter().outputString(optionsModel.getOptionsElement(true)));
    } else {
      response.getWriter().println("<FAILURE/>");
    }
  }//_performRequest(...)


}//UpdateUsersOptions
