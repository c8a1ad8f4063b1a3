package pelbetor.ri.servlet;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Stand-in for the maker's ServletBase (the maker's library is not available): a servlet that
 * serves each GET or POST with a fresh instance made for that request (getServlet), which sets the
 * content type from getServletMimeType() and its response encoding and then runs performRequest().
 */
public abstract class ServletBase extends HttpServlet {
  public static final String DEFAULT_ENCODING = "UTF-8";

  protected HttpServletRequest request;
  protected HttpServletResponse response;
  protected String responseEncoding = DEFAULT_ENCODING;

  /** The instance the container makes; it only hands requests to fresh instances. */
  public ServletBase() {}

  public ServletBase(HttpServletRequest request, HttpServletResponse response) {
    this(request, response, DEFAULT_ENCODING);
  }

  public ServletBase(HttpServletRequest request, HttpServletResponse response, String responseEncoding) {
    this.request = request;
    this.response = response;
    if (responseEncoding != null)
      this.responseEncoding = responseEncoding;
  }

  /** A new instance to serve this request. */
  protected abstract ServletBase getServlet(HttpServletRequest req, HttpServletResponse resp);

  /** Serves the request, writing to response. */
  protected abstract void performRequest() throws Exception;

  /** The MIME type of the response, e.g. text/xml. */
  protected abstract String getServletMimeType();

  @Override
  protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
    ServletBase servlet = getServlet(req, resp);
    resp.setContentType(servlet.getServletMimeType() + "; charset=" + servlet.responseEncoding);
    try {
      servlet.performRequest();
    } catch (IOException | ServletException | RuntimeException e) {
      throw e;
    } catch (Exception e) {
      throw new ServletException(e);
    }
  }

  @Override
  protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
    doGet(req, resp);
  }

  /** The request parameter name, or defaultValue when the request has none. */
  protected String getParameter(String name, String defaultValue) {
    String value = request.getParameter(name);
    return value == null ? defaultValue : value;
  }
}
