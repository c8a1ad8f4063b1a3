/*
 * A UIMessage that also collects the source and destination barcodes of a plate transform.
 * getResponseMessage turns them into a single line of text after the message.
 */
package pelbetor.ri.aldi.merlin.net;

import pelbetor.ri.aldi.merlin.servlet.model.UIMessage;
import pelbetor.ri.util.ExtString;

import java.util.ArrayList;
import java.util.List;

/**
 * Container to collect and report on a list of plate barcodes that are added to
 * Merlin using one of the plate transforms.
 */
public class TransformPlateResponse extends UIMessage {

    /**
     * Both constructors start these lists empty; the getters return the lists themselves, so
     * callers can change their contents.
     */
    private List<String> sourceBarcodes;
    private List<String> destinationBarcodes;
    public TransformPlateResponse(String responseMessage) {
        super(responseMessage);
        sourceBarcodes = new ArrayList<String>();
        destinationBarcodes = new ArrayList<String>();
    }

	public TransformPlateResponse(String responseMessage, UIMessage.MessageType messageType) {
		super(responseMessage, messageType);
		sourceBarcodes = new ArrayList<String>();
		destinationBarcodes = new ArrayList<String>();
	}

    public void addSourceBarcode(String sourceBarcode) {
        // Null barcodes are dropped, so the lists never hold null entries.
        if(sourceBarcode != null) sourceBarcodes.add(sourceBarcode);
    }
    public void addDestinationBarcode(String destinationBarcode) {
        if(destinationBarcode != null) destinationBarcodes.add(destinationBarcode);
    }
    public List<String> getSourceBarcodes() {return sourceBarcodes;}
    public List<String> getDestinationBarcodes() {return destinationBarcodes;}

    public String getResponseMessage() {
        StringBuffer sb = new StringBuffer(getMessage());
        // Destinations are appended only when at least one source exists; with no sources the
        // result is the bare message, even if destinations were added.
        if(sourceBarcodes.size() > 0) {
            sb.append(" " +ExtString.join(sourceBarcodes, ", "));
            if(destinationBarcodes.size() > 0) sb.append(" -> " +ExtString.join(destinationBarcodes, ", "));
        }
        return sb.toString();
    }
}
