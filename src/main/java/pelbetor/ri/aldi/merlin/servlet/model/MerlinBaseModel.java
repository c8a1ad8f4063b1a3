/*
 * Base class for request-backed page models: the constructor copies every request parameter, and
 * for multipart uploads each file's bytes, into in-memory maps. It then takes the session's server
 * connection and logs usage. Subclasses read inputs only through the getters and helpers here.
 * Those helpers turn missing or malformed values into null, zero or NaN rather than throwing.
 * Messages, validity and error text collect per request for the page to show.
 */
package pelbetor.ri.aldi.merlin.servlet.model;

import pelbetor.ri.aldi.merlin.io.logging.UsageLogManager;
import pelbetor.ri.aldi.merlin.net.MerlinServerConnection;
import pelbetor.ri.aldi.merlin.net.MerlinServerConnectionFactory;
import pelbetor.ri.util.Debug;
import pelbetor.ri.util.ExtFile;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.fileupload.FileItemIterator;
import org.apache.commons.fileupload.FileItemStream;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.fileupload.util.Streams;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public abstract class MerlinBaseModel {

    protected HttpServletRequest request;
    protected boolean isModelValid = true;
    protected String errorText;
    protected List<UIMessage> messages;
    protected Map<String, String> parameters = new HashMap<>();
    protected Map<String, byte[]> inStreamParams = new HashMap<>();
    protected MerlinServerConnection merlinServerConnection;


    /**
     * Leaves request, connection and parameter maps unset or empty, so callers typically populate
     * them through init.
     */
    public MerlinBaseModel() {
        messages = new ArrayList<>();
    }

    /**
     * The request must be stored before setParameters runs, and the connection is fetched before
     * logging because the usage log receives it.
     */
    public MerlinBaseModel(HttpServletRequest req) {
        this();
        this.request = req;
        setParameters();
        merlinServerConnection = MerlinServerConnectionFactory.getFactory().getSessionConnection(req);
        UsageLogManager.getUsageLogManager(req).addMerlinUsageFromModel(this,req,merlinServerConnection);

    }
    public MerlinServerConnection getMerlinServerConnection() {
        return merlinServerConnection;
    }

    /**
     * Copies references, not contents, so the messages list and both parameter maps are shared
     * with the source model and changes through either model show in both.
     */
    protected void init(MerlinBaseModel model) {
        this.request = model.request;
        this.isModelValid = model.isModelValid;
        this.errorText = model.errorText;
        this.messages = model.messages;
        this.parameters = model.parameters;
        this.inStreamParams = model.inStreamParams;
        this.merlinServerConnection = model.merlinServerConnection;
    }

    /**
     * Exceptions are printed and swallowed, so a failed upload leaves whatever parameters were
     * read before the failure.
     */
    public void setParameters() {
        try {
            if(ServletFileUpload.isMultipartContent(request)) {
                ServletFileUpload upload = new ServletFileUpload();
                FileItemIterator iter = upload.getItemIterator(request);
                // With the streaming upload API each item's stream must be consumed before
                // advancing, which is why file bytes are read fully here.
                while (iter.hasNext()) {
                    FileItemStream item = iter.next();
                    String name = item.getFieldName();
                    if (item.isFormField()) {
                        parameters.put(name, Streams.asString(item.openStream()));
                    } else {
                        // For file fields the text map holds the client file name while the bytes
                        // go to inStreamParams under the same field name; a repeated field name
                        // overwrites the earlier entry.
                        parameters.put(name, item.getName());
                        InputStream in = item.openStream();
                        inStreamParams.put(name, ExtFile.readStream(in));
                    }
                }
            } else {
                Enumeration<String> paramNames = request.getParameterNames();
                while (paramNames.hasMoreElements()) {
                    String paramName = paramNames.nextElement();
                    // getParameter yields only the first value of a multi-valued parameter.
                    parameters.put(paramName ,request.getParameter(paramName));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addMessage(String message) {
        addMessage(new UIMessage(message));
    }

    public void addMessage(String message, UIMessage.MessageType messageType) {
        addMessage(new UIMessage(message, messageType));
    }

    public void addMessage(UIMessage message) {
        messages.add(message);
    }

    public void addMessages(List<UIMessage> messages) {
        for(UIMessage message: messages) {
            addMessage(message);
        }
    }

    public List<UIMessage> getMessages() {
        return messages;
    }

    public String getParameter(String parameterName) {
        return parameters.get(parameterName);
    }

    /**
     * Returns a fresh stream over the stored bytes on each call, so it can be read repeatedly;
     * null for plain form fields.
     */
    public InputStream getParameterInputStream(String parameterName) {
        if(inStreamParams.containsKey(parameterName)) {
            return new ByteArrayInputStream(inStreamParams.get(parameterName));
        }
        return null;
    }

    /**
     * Example: "768" gives 768, while a missing or non-numeric value such as "abc" gives 0.
     */
    public int getScreenHeight() {
        int rVal = 0;
        String screenHeight = getParameter("screenHeight");
        if(screenHeight != null) {
            try {
                rVal = Integer.parseInt(screenHeight);
            } catch (Exception e) {
                rVal = 0;
            }
        }
        return rVal;
    }

    public boolean isModelValid() {
        return isModelValid;
    }

    public void setModelValid(boolean isModelValid) {
        this.isModelValid = isModelValid;
    }

    public String getErrorText() {
        return errorText;
    }

    public void setErrorText(String errorText) {
        this.errorText = errorText;
    }

    public HttpServletRequest getHttpServletRequest() {
        return request;
    }


    /**
     * A missing parameter makes the constructor throw on null, so both absence and text like "abc"
     * give NaN; "3.5" gives 3.5.
     */
    protected Number getParameterNumber(String parameterName) {
        try {
            return new Double(getParameter(parameterName));
        } catch (Exception e) {
            return new Double(Double.NaN);
        }
    }

    /**
     * Reads the raw request parameter rather than the collected map; a null or unparsable string
     * lands in the catch and yields null.
     */
    protected Element getParameterXMLElement(String parameterName) {
        try {
            String xmlString = request.getParameter(parameterName);
            SAXBuilder builder = new SAXBuilder();
            // Do not resolve external entities or DTDs from request-supplied XML
            builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            return builder.build(new StringReader(xmlString)).getRootElement();
        } catch (Exception e) {
            return null;
        }
    }

    protected boolean parameterEquals(String parameterName, String parameterValue) {
        // Compares against the raw request parameter; a missing parameter gives false even when
        // parameterValue is null.
        return (request.getParameter(parameterName) != null && (request.getParameter(parameterName).equals(parameterValue)));
    }

    public static void printXML(Element xml) {
        System.out.println(new XMLOutputter(Format.getPrettyFormat()).outputString(xml));
    }

    /**
     * Numbers are returned unchanged, anything else is parsed from its string form, e.g. "42"
     * becomes 42.0. A null element becomes "null" and fails to parse, so it and any out-of-range
     * index give NaN.
     */
    protected Number getValueAsNumber(List list, int index) {
        Number rval = null;
        if((list != null) && (index >= 0) && (index < list.size())) {
            try {
                if(list.get(index) instanceof Number ) {
                    rval = (Number) list.get(index);
                } else {
                    rval = new Double(list.get(index) + "");
                }
            } catch (Exception e) {
                rval = new Double(Double.NaN);
            }
        }
        else {
            rval = new Double(Double.NaN);
        }
        return rval;
    }

    /**
     * Returns the element with surrounding whitespace removed, or null for a null list or an index
     * outside 0 to size-1.
     */
    protected String getValueAsString(List<String> list, int index) {
        String rval = null;
        if((list != null) && (index >= 0) && (index < list.size())) {
            rval = list.get(index).trim();
        }
        return rval;
    }

    public void printParameters() {
        for(String paramName:parameters.keySet()) {
            Debug.print(paramName + " => " + parameters.get(paramName));
        }

    }
}
