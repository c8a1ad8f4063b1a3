/*
 * Renders the top-level Merlin page as a frameset with a main frame above a footer frame. Because
 * the window type is FRAMES, the base class adds the head and then passes the HTML root itself to
 * performRequest, so the FRAMESET sits directly under HTML with no BODY. No model is used.
 */
package pelbetor.ri.aldi.merlin.servlet;

import pelbetor.ri.aldi.merlin.servlet.model.MerlinBaseModel;
import pelbetor.ri.html.GenericHTMLElement;
import pelbetor.ri.html.HTMLElement;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Top-level Merlin window: a frameset holding the main Merlin frame and the footer frame.
 */
public class MerlinFrames extends MerlinBaseWindow {


    /**
     * Used by the servlet container; this instance only dispatches, handing each request to a new
     * instance from getWindow.
     */
    public MerlinFrames() {
        // required
    }

    public MerlinFrames(HttpServletRequest request, HttpServletResponse response) {
        super(request, response);
    }


    @Override
    protected MerlinBaseModel getModel(HttpServletRequest req) {
        // With a null model the base class skips the validity check and always calls
        // performRequest.
        return null;
    }


    @Override
    protected MerlinBaseWindow getWindow(HttpServletRequest req, HttpServletResponse resp) {
        // Each request gets its own instance, so the request and response fields are not shared
        // between requests.
        return new MerlinFrames(req, resp);
    }


    @Override
    protected String getWindowName() {
        return "MerlinMain";
    }


    @Override
    protected WindowType getWindowType(MerlinBaseModel model) {
        return MerlinBaseWindow.WindowType.FRAMES;
    }


    @Override
    protected void performRequest(HTMLElement html, MerlinBaseModel model) {
        // Here html is the HTML root rather than a BODY, because the window type is FRAMES.
        HTMLElement mainFrameSet= html.addMemberElement(new GenericHTMLElement("FRAMESET"));
        // The main frame takes all remaining height and the footer frame gets a fixed 22 pixels.
        mainFrameSet.addAttribute("ROWS", "*,22");
        mainFrameSet.addAttribute("BORDER", "4");
        mainFrameSet.addAttribute("FRAMESPACING", "0");
        mainFrameSet.addAttribute("TOPMARGIN", "0");
        mainFrameSet.addAttribute("LEFTMARGIN", "0");
        mainFrameSet.addAttribute("MARGINHEIGHT", "0");
        mainFrameSet.addAttribute("MARGINWIDTH", "0");
        HTMLElement frame;
        mainFrameSet.addMemberElement(frame= new GenericHTMLElement("FRAME"));
        frame.addAttribute("NAME", "mainFrame");
        frame.addAttribute("SRC", "/merlin/merlin.go");
        frame.addAttribute("SCROLLING", "yes");
        frame.addAttribute("BORDER", "0");
        frame.addAttribute("FRAMEBORDER", "no");
        frame.addAttribute("TOPMARGIN", "0");
        frame.addAttribute("LEFTMARGIN", "0");
        frame.addAttribute("MARGINHEIGHT", "0");
        frame.addAttribute("MARGINWIDTH", "0");
        mainFrameSet.addMemberElement(frame= new GenericHTMLElement("FRAME"));
        frame.addAttribute("NAME", "footerFrame");
        frame.addAttribute("SRC", "/merlin/footer.go");
        frame.addAttribute("SCROLLING", "no");
        frame.addAttribute("BORDER", "0");
        frame.addAttribute("FRAMEBORDER", "no");
        frame.addAttribute("TOPMARGIN", "0");
        frame.addAttribute("LEFTMARGIN", "0");
        frame.addAttribute("MARGINHEIGHT", "0");
        frame.addAttribute("MARGINWIDTH", "0");
    }
}
