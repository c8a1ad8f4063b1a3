/*
 * Holds a text for the user interface together with its kind. The kind is INFORMATION unless a
 * MessageType is passed.
 */
package pelbetor.ri.aldi.merlin.servlet.model;

/**
 * Message passed to the user interface.
 */
public class UIMessage {
    public enum MessageType {INFORMATION, NOTFOUND_ERROR, EXCEPTION}
    private String message;
    private MessageType messageType;


    public UIMessage(String message) {
        this.message = message;
        this.messageType = MessageType.INFORMATION;
    }


    public UIMessage(String message, MessageType messageType) {
        // Chains to the one-argument constructor, then overwrites its default kind.
        this(message);
        this.messageType = messageType;
    }


    public String getMessage() {
        return message;
    }


    public MessageType getMessageType() {
        return messageType;
    }
}
