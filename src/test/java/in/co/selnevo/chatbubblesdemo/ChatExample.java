/*
 * Runs the library the way an app screen would, inside one Robolectric test. It creates two chats,
 * adds three messages to one and one to the other, and marks a message seen. It then prints the
 * chat list and one conversation, deletes a message and a chat, and prints what is left. Nothing
 * is asserted, so the test passes whatever the output; the printed lines are there to be read.
 */
package in.co.selnevo.chatbubblesdemo;

import android.content.Context;

import in.co.selnevo.chatbubblesdemo.helper.DatabaseHelper;
import in.co.selnevo.chatbubblesdemo.model.ChatMessage;
import in.co.selnevo.chatbubblesdemo.model.Chats;
import in.co.selnevo.chatbubblesdemo.model.Status;
import in.co.selnevo.chatbubblesdemo.model.UserType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * What an app screen does with the library, on Robolectric's application context. Run it with
 * mvn -q -B test -Dtest=ChatExample
 */
@RunWith(RobolectricTestRunner.class)
public class ChatExample {

    /**
     * Leaves photo empty and both online and typing at 0, so a chat is stored with only name,
     * status and activity filled in.
     */
    private static Chats chat(String name) {
        Chats chat = new Chats();
        chat.setName(name);
        chat.setStatus("Available");
        chat.setLastActivity("today");
        return chat;
    }

    /**
     * Leaves messageID at 0. A caller that later updates the message must set the id from
     * MessageNew's return.
     */
    private static ChatMessage message(String text, String time, UserType owner, Status status) {
        ChatMessage message = new ChatMessage();
        message.setMessageText(text);
        message.setMessageTime(time);
        message.setUserType(owner);
        message.setMessageStatus(status);
        return message;
    }

    @Test
    public void run() {
        Context context = RuntimeEnvironment.getApplication();
        DatabaseHelper db = new DatabaseHelper(context);

        long ann = db.CreateChat(chat("Ann"));
        long bob = db.CreateChat(chat("Bob"));
        ChatMessage hello = message("Hello Ann", "09:00", UserType.SELF, Status.SENT);
        // The id is stored on hello because updateMessage below looks the row up by messageID.
        // With id 0 no row would change.
        hello.setMessageID(db.MessageNew(hello, ann));
        db.MessageNew(message("Hi! How are you?", "09:01", UserType.OTHER, Status.DELIVERED), ann);
        long fine = db.MessageNew(message("Fine, thanks", "09:02", UserType.SELF, Status.UNSENT), ann);
        db.MessageNew(message("See you at six", "10:30", UserType.OTHER, Status.SEEN), bob);

        hello.setMessageStatus(Status.SEEN);
        db.updateMessage(hello);

        System.out.println("Chats:");
        // The first chat should show 09:02, the time of its highest-id message, and the second
        // 10:30.
        for (Chats chat : db.getAllChats()) {
            System.out.println("  " + chat.getName() + ", last message at " + chat.getLastMessageTime());
        }
        System.out.println("Conversation with Ann:");
        // The first line's "before it" prints NONE; the next two print OTHER and then SELF.
        for (ChatMessage m : db.getAllChatMessages(ann)) {
            System.out.println("  " + m.getUserType() + " " + m.getMessageTime() + " \"" + m.getMessageText()
                    + "\" " + m.getMessageStatus() + " (before it: " + m.getLastMessageType() + ")");
        }

        // deleteMessage takes an int, so the long id is cast.
        db.deleteMessage((int) fine);
        db.deleteChat(bob);
        // Three messages minus one gives 2.
        System.out.println("Ann's messages after deleting one: " + db.getAllChatMessages(ann).size());
        // Two chats minus one gives 1.
        System.out.println("Chats after deleting Bob: " + db.getChatsCount());
    }
}
