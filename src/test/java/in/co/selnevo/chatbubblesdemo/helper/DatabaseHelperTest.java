/*
 * Tests DatabaseHelper behaviour by behaviour on Robolectric's application context: the database
 * file and its two tables, creating, reading, counting, listing, updating and deleting chats, and
 * the same for messages. Each test builds its rows with the two local factories. It reads them
 * back through the helper, or with raw SQL where the stored text itself matters. countsChats
 * expects 0 at its start, so the tests rely on every test beginning with an empty database.
 */
package in.co.selnevo.chatbubblesdemo.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import in.co.selnevo.chatbubblesdemo.model.ChatMessage;
import in.co.selnevo.chatbubblesdemo.model.Chats;
import in.co.selnevo.chatbubblesdemo.model.Status;
import in.co.selnevo.chatbubblesdemo.model.UserType;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    /**
     * Both are rebuilt in setUp before each test, so no test reuses another's helper object.
     */
    private Context context;
    private DatabaseHelper db;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        db = new DatabaseHelper(context);
    }

    /**
     * Fills every column with a value that differs from the defaults, so a read-back can tell a
     * stored value from an unset one. The id stays 0 for CreateChat to assign.
     */
    private static Chats chat(String name, String photo) {
        Chats chat = new Chats();
        chat.setName(name);
        chat.setStatus("status of " + name);
        chat.setPhoto(photo);
        chat.setLastActivity("10:00");
        chat.setIsOnline(1);
        chat.setIsTyping(0);
        return chat;
    }

    /**
     * Sets no chat id; MessageNew takes the chat as a separate argument and stores it with the
     * row.
     */
    private static ChatMessage message(String text, String time, UserType owner, Status status) {
        ChatMessage message = new ChatMessage();
        message.setMessageText(text);
        message.setMessageTime(time);
        message.setUserType(owner);
        message.setMessageStatus(status);
        return message;
    }

    // Job 1, and onUpgrade keeping the rows.
    @Test
    public void opensStoreWithBothTablesAndUpgradeKeepsRows() {
        // Rows are written first so that the upgrade below has data it could lose.
        long chatId = db.CreateChat(chat("Ann", "ann.png"));
        db.MessageNew(message("hi", "10:01", UserType.SELF, Status.SENT), chatId);
        // The helper is expected to create its file under this name in the app's database
        // directory.
        assertTrue(context.getDatabasePath("whatsfake").exists());
        // sqlite_master lists the schema; two matching rows mean both tables exist.
        Cursor c = db.getReadableDatabase().rawQuery(
                "SELECT name FROM sqlite_master WHERE type = ? AND name IN (?, ?)",
                new String[]{"table", "chats", "messages"});
        assertEquals(2, c.getCount());
        c.close();

        // Called directly from version 1 to 2; the two reads after it show the chat and its
        // message are still there.
        db.onUpgrade(db.getWritableDatabase(), 1, 2);
        assertEquals(1, db.getChatsCount());
        assertEquals("hi", db.getAllChatMessages(chatId).get(0).getMessageText());
    }

    // Jobs 2 and 3, and a blank chat for an id that isn't there.
    @Test
    public void createsChatsWithRisingIdsAndReadsThemBack() {
        long first = db.CreateChat(chat("Ann", "ann.png"));
        long second = db.CreateChat(chat("Bob", "bob.png"));
        // Ids start above 0 and rise with each insert, which later tests use when they compare
        // ids.
        assertTrue(first > 0);
        assertTrue(second > first);

        // Every field set by the factory should come back unchanged.
        Chats read = db.getChats(second);
        assertEquals(second, read.getId());
        assertEquals("Bob", read.getName());
        assertEquals("status of Bob", read.getStatus());
        assertEquals("bob.png", read.getPhoto());
        assertEquals("10:00", read.getLastActivity());
        assertEquals(1, read.getIsOnline());
        assertEquals(0, read.getIsTyping());

        // An id with no row gives a blank chat.
        Chats missing = db.getChats(second + 1);
        assertEquals(0, missing.getId());
        assertNull(missing.getName());
    }

    // Job 4.
    @Test
    public void countsChats() {
        // Holds only on a fresh database.
        assertEquals(0, db.getChatsCount());
        db.CreateChat(chat("Ann", "a"));
        db.CreateChat(chat("Bob", "b"));
        assertEquals(2, db.getChatsCount());
    }

    // Job 5: the time of the highest-id message, or a fresh ChatMessage's time.
    @Test
    public void listsChatsWithTheirLastMessageTime() {
        long ann = db.CreateChat(chat("Ann", "a"));
        long bob = db.CreateChat(chat("Bob", "b"));
        db.MessageNew(message("one", "10:05", UserType.SELF, Status.SENT), ann);
        // Inserted second with the earlier time: "10:05" then "09:00". The chat shows "09:00", so
        // the choice goes by id.
        db.MessageNew(message("two", "09:00", UserType.OTHER, Status.SEEN), ann);

        List<Chats> chats = db.getAllChats();
        assertEquals(2, chats.size());
        // Chats are expected back in creation order.
        assertEquals(ann, chats.get(0).getId());
        assertEquals("09:00", chats.get(0).getLastMessageTime());
        assertEquals(bob, chats.get(1).getId());
        // A chat with no messages gets the default time of a fresh ChatMessage, which is null.
        assertEquals(new ChatMessage().getMessageTime(), chats.get(1).getLastMessageTime());
    }

    // Job 6, with an empty photo keeping the stored one.
    @Test
    public void updatesChatKeepingPhotoWhenEmpty() {
        long id = db.CreateChat(chat("Ann", "ann.png"));
        Chats changed = chat("Anna", "");
        // setId takes an int, hence the cast.
        changed.setId((int) id);
        changed.setIsTyping(1);
        // updateChat returns the number of rows changed.
        assertEquals(1, db.updateChat(changed));

        Chats read = db.getChats(id);
        assertEquals("Anna", read.getName());
        assertEquals(1, read.getIsTyping());
        // The empty photo in the update left the stored "ann.png" in place.
        assertEquals("ann.png", read.getPhoto());

        changed.setPhoto("new.png");
        db.updateChat(changed);
        assertEquals("new.png", db.getChats(id).getPhoto());

        changed.setId((int) id + 100);
        // An id with no row changes 0 rows.
        assertEquals(0, db.updateChat(changed));
    }

    // Job 7: the chat and its messages go, the other chat and its messages stay.
    @Test
    public void deletesChatWithItsMessagesOnly() {
        long ann = db.CreateChat(chat("Ann", "a"));
        long bob = db.CreateChat(chat("Bob", "b"));
        db.MessageNew(message("to ann", "10:01", UserType.SELF, Status.SENT), ann);
        db.MessageNew(message("to bob", "10:02", UserType.SELF, Status.SENT), bob);

        db.deleteChat(ann);
        assertEquals(1, db.getChatsCount());
        // The remaining chat is the other one, not just any chat.
        assertEquals(bob, db.getAllChats().get(0).getId());
        // An empty list shows the deleted chat's messages went with it.
        assertTrue(db.getAllChatMessages(ann).isEmpty());
        assertEquals("to bob", db.getAllChatMessages(bob).get(0).getMessageText());
    }

    // Job 8: uppercase names, NONE stored as SELF.
    @Test
    public void storesStatusAndOwnerAsUppercaseNames() {
        long chatId = db.CreateChat(chat("Ann", "a"));
        long first = db.MessageNew(message("a", "10:01", UserType.OTHER, Status.DELIVERED), chatId);
        // NONE goes in here and is checked as stored text below.
        long second = db.MessageNew(message("b", "10:02", UserType.NONE, Status.UNSENT), chatId);
        assertTrue(second > first);

        // Raw SQL reads the stored text, which the helper's getters would turn back into enums.
        Cursor c = db.getReadableDatabase().rawQuery(
                "SELECT owner, status FROM messages ORDER BY id", null);
        c.moveToFirst();
        assertEquals("OTHER", c.getString(0));
        assertEquals("DELIVERED", c.getString(1));
        c.moveToNext();
        assertEquals("SELF", c.getString(0));
        assertEquals("UNSENT", c.getString(1));
        c.close();
        // The round trip gives SELF, so NONE does not survive storage.
        assertEquals(UserType.SELF, db.getMessage(second).getUserType());
    }

    // Job 9: in order, with the owner of the message before each.
    @Test
    public void readsConversationInOrderWithPreviousOwner() {
        long chatId = db.CreateChat(chat("Ann", "a"));
        long other = db.CreateChat(chat("Bob", "b"));
        long first = db.MessageNew(message("hello", "10:01", UserType.OTHER, Status.SEEN), chatId);
        // A message in another chat sits between this chat's first and second messages. It must
        // neither be listed nor count as "before" for "hi".
        db.MessageNew(message("elsewhere", "10:02", UserType.SELF, Status.SENT), other);
        db.MessageNew(message("hi", "10:03", UserType.SELF, Status.DELIVERED), chatId);
        db.MessageNew(message("bye", "10:04", UserType.SELF, Status.SENT), chatId);

        List<ChatMessage> messages = db.getAllChatMessages(chatId);
        assertEquals(3, messages.size());
        ChatMessage m = messages.get(0);
        assertEquals(first, m.getMessageID());
        assertEquals(chatId, m.getChatID());
        assertEquals("hello", m.getMessageText());
        assertEquals("10:01", m.getMessageTime());
        assertEquals(UserType.OTHER, m.getUserType());
        assertEquals(Status.SEEN, m.getMessageStatus());
        // The first message has nothing before it, so NONE.
        assertEquals(UserType.NONE, m.getLastMessageType());
        assertEquals("hi", messages.get(1).getMessageText());
        // "hi" follows "hello" by OTHER, skipping the message of the other chat.
        assertEquals(UserType.OTHER, messages.get(1).getLastMessageType());
        assertEquals("bye", messages.get(2).getMessageText());
        assertEquals(UserType.SELF, messages.get(2).getLastMessageType());
    }

    // Job 10.
    @Test
    public void readsOneMessageOrBlank() {
        long chatId = db.CreateChat(chat("Ann", "a"));
        long id = db.MessageNew(message("hello", "10:01", UserType.OTHER, Status.DELIVERED), chatId);

        ChatMessage m = db.getMessage(id);
        assertEquals("hello", m.getMessageText());
        assertEquals(UserType.OTHER, m.getUserType());
        assertEquals("10:01", m.getMessageTime());
        assertEquals(Status.DELIVERED, m.getMessageStatus());

        // An id 100 past the last row matches nothing and gives a blank message.
        ChatMessage blank = db.getMessage(id + 100);
        assertNull(blank.getMessageText());
        assertNull(blank.getMessageStatus());
    }

    // Job 11.
    @Test
    public void readsLastMessageOfChatOrBlank() {
        long chatId = db.CreateChat(chat("Ann", "a"));
        long empty = db.CreateChat(chat("Bob", "b"));
        db.MessageNew(message("first", "10:09", UserType.SELF, Status.SEEN), chatId);
        // "first" has the later time, 10:09, but "last" was inserted after it, so "last" is
        // returned.
        db.MessageNew(message("last", "10:01", UserType.OTHER, Status.DELIVERED), chatId);

        ChatMessage last = db.getLastMessage(chatId);
        assertEquals("last", last.getMessageText());
        assertEquals("10:01", last.getMessageTime());
        // A chat with no messages gives a blank message rather than null.
        assertNull(db.getLastMessage(empty).getMessageText());
    }

    // Job 12.
    @Test
    public void updatesMessageStatusKeepingItsChat() {
        long chatId = db.CreateChat(chat("Ann", "a"));
        ChatMessage m = message("hello", "10:01", UserType.SELF, Status.SENT);
        // The id is stored on m so that updateMessage can find the row.
        m.setMessageID(db.MessageNew(m, chatId));
        m.setMessageStatus(Status.SEEN);
        assertEquals(1, db.updateMessage(m));

        List<ChatMessage> messages = db.getAllChatMessages(chatId);
        assertEquals(1, messages.size());
        assertEquals(Status.SEEN, messages.get(0).getMessageStatus());
        // m never had a chat id set, so it is 0, yet the stored row keeps its chat.
        assertEquals(chatId, messages.get(0).getChatID());

        // Points m at an id with no row, so the update changes nothing.
        m.setMessageID(m.getMessageID() + 100);
        assertEquals(0, db.updateMessage(m));
    }

    // Job 13.
    @Test
    public void deletesOneMessage() {
        long chatId = db.CreateChat(chat("Ann", "a"));
        long gone = db.MessageNew(message("gone", "10:01", UserType.SELF, Status.SENT), chatId);
        db.MessageNew(message("kept", "10:02", UserType.OTHER, Status.SENT), chatId);

        // deleteMessage takes an int, hence the cast.
        db.deleteMessage((int) gone);
        List<ChatMessage> messages = db.getAllChatMessages(chatId);
        assertEquals(1, messages.size());
        assertEquals("kept", messages.get(0).getMessageText());
    }

    // Every status and both owners survive MessageNew and each of the three readers, whose
    // status comparisons are written separately.
    @Test
    public void everyStatusAndOwnerRoundTripsThroughEachReader() {
        // NONE is left out because it is stored as SELF and would not round-trip.
        UserType[] owners = {UserType.SELF, UserType.OTHER};
        for (Status status : Status.values()) {
            for (UserType owner : owners) {
                // A new chat for each of the 4 × 2 = 8 combinations leaves one message per chat,
                // so all three readers see that same message.
                long chatId = db.CreateChat(chat("Ann", "a"));
                long id = db.MessageNew(message("m", "10:01", owner, status), chatId);
                ChatMessage all = db.getAllChatMessages(chatId).get(0);
                ChatMessage one = db.getMessage(id);
                ChatMessage last = db.getLastMessage(chatId);
                assertEquals(status, all.getMessageStatus());
                assertEquals(status, one.getMessageStatus());
                assertEquals(status, last.getMessageStatus());
                assertEquals(owner, all.getUserType());
                assertEquals(owner, one.getUserType());
                assertEquals(owner, last.getUserType());
            }
        }
    }
}
