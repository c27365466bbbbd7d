/*
 * Holds one chat message as plain data: ids, text, time, delivery Status, author and the author of
 * the message before it. Every field is read and written through a getter and setter pair with no
 * checks, so any value, null included, is stored as given.
 */
package in.co.selnevo.chatbubblesdemo.model;

/**
 * One message of a chat. lastMessageType holds the owner of the message before it in the
 * conversation.
 */
public class ChatMessage {

    /**
     * Zero until a caller sets it. ChatExample copies MessageNew's return value here so that
     * updateMessage can later find the stored row.
     */
    private long messageID;
    private long chatID;
    private String messageText;
    /**
     * Kept as text, so nothing here orders messages by time. The tests expect the "last" message
     * to be chosen by id, not by this value.
     */
    private String messageTime;
    private Status messageStatus;
    private UserType userType;
    /**
     * The tests expect NONE here for the first message of a chat.
     */
    private UserType lastMessageType;

    /**
     * A fresh instance has zero ids and null text, time and enums. The tests compare "blank" read
     * results against exactly these defaults.
     */
    public ChatMessage() {
    }

    public long getMessageID() {
        return messageID;
    }

    public void setMessageID(long messageID) {
        this.messageID = messageID;
    }

    public long getChatID() {
        return chatID;
    }

    public void setChatID(long chatID) {
        this.chatID = chatID;
    }

    public String getMessageText() {
        return messageText;
    }

    public void setMessageText(String messageText) {
        this.messageText = messageText;
    }

    public String getMessageTime() {
        return messageTime;
    }

    public void setMessageTime(String messageTime) {
        this.messageTime = messageTime;
    }

    public Status getMessageStatus() {
        return messageStatus;
    }

    public void setMessageStatus(Status messageStatus) {
        this.messageStatus = messageStatus;
    }

    public UserType getUserType() {
        return userType;
    }

    public void setUserType(UserType userType) {
        this.userType = userType;
    }

    public UserType getLastMessageType() {
        return lastMessageType;
    }

    public void setLastMessageType(UserType lastMessageType) {
        this.lastMessageType = lastMessageType;
    }
}
