package in.co.selnevo.chatbubblesdemo.model;

/**
 * Delivery state of a chat message.
 */
public enum Status {
    UNSENT,
    SENT,
    DELIVERED,
    SEEN
}
