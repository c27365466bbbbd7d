/*
 * Holds one chat as plain data: id, display name, status text, photo, last activity and two int
 * flags, plus the time of the chat's last message. The tests expect getAllChats to fill
 * lastMessageTime from the chat's messages, and getChats to leave it unset.
 */
package in.co.selnevo.chatbubblesdemo.model;

/**
 * One chat as stored in the chats table, with the time of its last message.
 */
public class Chats {

    /**
     * An int, while DatabaseHelper hands out long ids, so callers cast, as in setId((int) id).
     */
    private int id;
    private String name;
    private String status;
    // updateChat keeps the stored photo when this is empty.
    private String photo = "";
    /**
     * Free text; the fixtures use both "today" and "10:00".
     */
    private String lastActivity;
    private String lastMessageTime;
    /**
     * Used as a 0/1 flag; the fixtures store 1 for online and 0 for not typing, and getChats
     * returns them unchanged.
     */
    private int isOnline;
    private int isTyping;

    public Chats() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getLastActivity() {
        return lastActivity;
    }

    public void setLastActivity(String lastActivity) {
        this.lastActivity = lastActivity;
    }

    public String getLastMessageTime() {
        return lastMessageTime;
    }

    public void setLastMessageTime(String lastMessageTime) {
        this.lastMessageTime = lastMessageTime;
    }

    public int getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(int isOnline) {
        this.isOnline = isOnline;
    }

    public int getIsTyping() {
        return isTyping;
    }

    public void setIsTyping(int isTyping) {
        this.isTyping = isTyping;
    }
}
