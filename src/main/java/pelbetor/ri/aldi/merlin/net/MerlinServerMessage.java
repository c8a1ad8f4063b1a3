package pelbetor.ri.aldi.merlin.net;

import java.util.Date;

/**
 * MerlinServerMessage is a class for storing a String message and associated Date.
 * It is useful for storing informational message relating to a Merlin server, like exceptions or warnings.
 */

public class MerlinServerMessage {
    private Date messageDate;
    private String message;

    /**
     * Constructor for message.  The time for the message date is auto-generated
     * @param message String message.
     */
    public MerlinServerMessage(String message) {
        this.message = message;
        messageDate = new Date();
    }
    public MerlinServerMessage(TransformPlateResponse transformPlateResponse) {
        this.message = transformPlateResponse.getResponseMessage();
        messageDate = new Date();
    }
    protected String getMessage() {
        return message;
    }
    protected Date getMessageDate() {
        return messageDate;
    }
    public String toString() {
        return getMessage();
    }
}
