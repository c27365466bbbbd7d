/*
 * Keeps chats and their messages in a local SQLite database of two tables, turning Chats and
 * ChatMessage objects into rows and back again. SQLite assigns each chat row its id. Each message
 * row stores that id in chat_id, and listing, last-message lookup and deletion all select messages
 * through that column. Message status and owner enums are saved as upper-case names and mapped
 * back on read, and text that matches no name falls back to UNSENT or SELF. Each method opens the
 * database through the helper itself, so callers only construct it with a Context and call methods
 * in any order.
 */
package in.co.selnevo.chatbubblesdemo.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import in.co.selnevo.chatbubblesdemo.model.ChatMessage;
import in.co.selnevo.chatbubblesdemo.model.Chats;
import in.co.selnevo.chatbubblesdemo.model.Status;
import in.co.selnevo.chatbubblesdemo.model.UserType;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Passed to SQLiteOpenHelper; raising it makes the framework call onUpgrade, instead of
     * onCreate, when it opens an existing database file.
     */
    static final private int DATABASE_VERSION = 1;
    static final private String DATABASE_NAME = "whatsfake";
    static final private String TABLE_CHATS = "chats";
    static final private String TABLE_CHATS_ID = "id";
    static final private String TABLE_CHATS_NAME = "name";
    static final private String TABLE_CHATS_STATUS = "status";
    static final private String TABLE_CHATS_PHOTO = "photo";
    static final private String TABLE_CHATS_LASTACTIVITY = "lastActivity";
    static final private String TABLE_CHATS_ISONLINE = "isOnline";
    static final private String TABLE_CHATS_ISTYPING = "isTyping";
    /**
     * The id column is INTEGER PRIMARY KEY, so it is an alias for SQLite's rowid and gets a value
     * automatically, because CreateChat never supplies one. IF NOT EXISTS lets this statement run
     * again on a database that already has the table without raising an error, which onUpgrade
     * relies on.
     */
    static final private String CREATE_TABLE_CHATS = "CREATE TABLE IF NOT EXISTS `" + TABLE_CHATS + "` (" +
            "`" + TABLE_CHATS_ID + "` INTEGER PRIMARY KEY, " +
            "" + TABLE_CHATS_NAME + " VARCHAR, " +
            "" + TABLE_CHATS_STATUS + " VARCHAR, " +
            "" + TABLE_CHATS_PHOTO + " VARCHAR, " +
            "" + TABLE_CHATS_LASTACTIVITY + " VARCHAR, " +
            "" + TABLE_CHATS_ISONLINE + " INT, " +
            "" + TABLE_CHATS_ISTYPING + " INT);";
    static final private String TABLE_MESSAGES = "messages";
    static final private String TABLE_MESSAGES_ID = "id";
    static final private String TABLE_MESSAGES_CHAT_ID = "chat_id";
    static final private String TABLE_MESSAGES_OWNER = "owner";
    static final private String TABLE_MESSAGES_TEXT = "text";
    static final private String TABLE_MESSAGES_TIME = "time";
    static final private String TABLE_MESSAGES_STATUS = "status";
    /**
     * chat_id holds the owning chat's id but has no foreign-key constraint, so deleteChat removes
     * a chat's messages itself. The owner and status columns hold enum names as text, for example
     * "OTHER" and "SEEN".
     */
    static final private String CREATE_TABLE_MESSAGES = "CREATE TABLE IF NOT EXISTS `" + TABLE_MESSAGES + "` (" +
            "`" + TABLE_MESSAGES_ID + "` INTEGER PRIMARY KEY, " +
            "" + TABLE_MESSAGES_CHAT_ID + " INTEGER, " +
            "" + TABLE_MESSAGES_OWNER + " VARCHAR, " +
            "" + TABLE_MESSAGES_TEXT + " VARCHAR, " +
            "" + TABLE_MESSAGES_TIME + " VARCHAR, " +
            "" + TABLE_MESSAGES_STATUS + " VARCHAR);";

    public DatabaseHelper(Context context) {
        // The null cursor factory makes queries return the platform's default cursors.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // Runs only when the database file does not exist yet, creating both tables in the same
        // callback.
        db.execSQL(CREATE_TABLE_CHATS);
        db.execSQL(CREATE_TABLE_MESSAGES);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Both tables already exist when this runs, so every CREATE TABLE IF NOT EXISTS here and
        // in onCreate does nothing. Existing rows and columns stay as they are and no schema
        // changes.
        this.onCreate(db);
        db.execSQL(CREATE_TABLE_CHATS);
        db.execSQL(CREATE_TABLE_MESSAGES);
    }

    /**
     * Returns the row id produced by SQLiteDatabase.insert, or -1 if the insert fails. The Chats
     * id is never put into the values, so SQLite picks it.
     */
    public long CreateChat(Chats chats) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(TABLE_CHATS_NAME, chats.getName());
        values.put(TABLE_CHATS_STATUS, chats.getStatus());
        values.put(TABLE_CHATS_PHOTO, chats.getPhoto());
        values.put(TABLE_CHATS_LASTACTIVITY, chats.getLastActivity());
        values.put(TABLE_CHATS_ISONLINE, chats.getIsOnline());
        values.put(TABLE_CHATS_ISTYPING, chats.getIsTyping());
        return db.insert(TABLE_CHATS, null, values);
    }

    /**
     * Builds the chat from the first row of the result, or returns a blank Chats if no row matches.
     * The id is a long, so concatenating it adds only digits to the SQL.
     */
    public Chats getChats(long chatID) {
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT  * FROM " + TABLE_CHATS + " WHERE " + TABLE_CHATS_ID + " = " + chatID;
        Log.i("soffsooft", selectQuery);
        Cursor c = db.rawQuery(selectQuery, null);
        if (c != null && !c.moveToFirst()) {
            c.close();
            return new Chats();
        }
        Chats chat = new Chats();
        // Only the first row is read; because id is the primary key, at most one row can match.
        chat.setId(c.getInt(c.getColumnIndex(TABLE_CHATS_ID)));
        chat.setName(c.getString(c.getColumnIndex(TABLE_CHATS_NAME)));
        chat.setStatus(c.getString(c.getColumnIndex(TABLE_CHATS_STATUS)));
        chat.setPhoto(c.getString(c.getColumnIndex(TABLE_CHATS_PHOTO)));
        chat.setLastActivity(c.getString(c.getColumnIndex(TABLE_CHATS_LASTACTIVITY)));
        chat.setIsOnline(c.getInt(c.getColumnIndex(TABLE_CHATS_ISONLINE)));
        chat.setIsTyping(c.getInt(c.getColumnIndex(TABLE_CHATS_ISTYPING)));
        c.close();
        return chat;
    }

    public int getChatsCount() {
        // Counts by loading every chat row into a cursor and taking its size, so an empty table
        // gives 0.
        String countQuery = "SELECT  * FROM " + TABLE_CHATS;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public List<Chats> getAllChats() {
        List<Chats> chats = new ArrayList<Chats>();
        String selectQuery = "SELECT  * FROM " + TABLE_CHATS;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        // moveToFirst returns false on an empty table, and the method then returns an empty list.
        if (c.moveToFirst()) {
            do {
                Chats chat = new Chats();
                chat.setId(c.getInt(c.getColumnIndex(TABLE_CHATS_ID)));
                chat.setName(c.getString(c.getColumnIndex(TABLE_CHATS_NAME)));
                chat.setStatus(c.getString(c.getColumnIndex(TABLE_CHATS_STATUS)));
                chat.setPhoto(c.getString(c.getColumnIndex(TABLE_CHATS_PHOTO)));
                chat.setLastActivity(c.getString(c.getColumnIndex(TABLE_CHATS_LASTACTIVITY)));
                chat.setIsOnline(c.getInt(c.getColumnIndex(TABLE_CHATS_ISONLINE)));
                chat.setIsTyping(c.getInt(c.getColumnIndex(TABLE_CHATS_ISTYPING)));
                // Runs a second query for each chat while the outer cursor is still open. A chat
                // with no messages gets the time held by a freshly constructed ChatMessage,
                // because getLastMessage fills nothing in when no row matches.
                chat.setLastMessageTime(getLastMessage(c.getLong(c.getColumnIndex(TABLE_CHATS_ID))).getMessageTime());
                chats.add(chat);
            } while (c.moveToNext());
        }
        c.close();
        return chats;
    }

    public int updateChat(Chats chats) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(TABLE_CHATS_NAME, chats.getName());
        values.put(TABLE_CHATS_STATUS, chats.getStatus());
        // The photo is written only when it is non-empty, so passing "" keeps the stored photo
        // instead of clearing it.
        if (!chats.getPhoto().isEmpty()) {
            values.put(TABLE_CHATS_PHOTO, chats.getPhoto());
        }
        values.put(TABLE_CHATS_LASTACTIVITY, chats.getLastActivity());
        values.put(TABLE_CHATS_ISONLINE, chats.getIsOnline());
        values.put(TABLE_CHATS_ISTYPING, chats.getIsTyping());
        // Returns the number of rows changed: 1 when a chat with that id exists, 0 otherwise. The
        // id goes in as a bound argument, not as part of the SQL.
        return db.update(TABLE_CHATS, values, TABLE_CHATS_ID + " = ?", new String[]{String.valueOf(chats.getId())});
    }

    public void deleteChat(long chatID) {
        SQLiteDatabase db = this.getWritableDatabase();
        Log.i("soffsooft", TABLE_CHATS_ID + " = " + chatID);
        // Messages whose chat_id matches are deleted after the chat row, so a removed chat leaves
        // none of its messages behind.
        db.delete(TABLE_CHATS, TABLE_CHATS_ID + " = ?", new String[]{String.valueOf(chatID)});
        db.delete(TABLE_MESSAGES, TABLE_MESSAGES_CHAT_ID + " = ?", new String[]{String.valueOf(chatID)});
    }

    public long MessageNew(ChatMessage message, long chat_id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // MessageStatus starts as "" and keeps that value when the status is none of the four
        // checked values. Such a row is stored with an empty status, and readers turn it back into
        // UNSENT.
        String MessageStatus = "", OWNER;
        if (message.getMessageStatus() == Status.UNSENT) {
            MessageStatus = "UNSENT";
        } else if (message.getMessageStatus() == Status.SENT) {
            MessageStatus = "SENT";
        } else if (message.getMessageStatus() == Status.DELIVERED) {
            MessageStatus = "DELIVERED";
        } else if (message.getMessageStatus() == Status.SEEN) {
            MessageStatus = "SEEN";
        }
        // Any user type other than OTHER, including NONE, is stored as "SELF".
        if (message.getUserType() == UserType.OTHER) {
            OWNER = "OTHER";
        } else {
            OWNER = "SELF";
        }
        ContentValues values = new ContentValues();
        // The id is stored as text, but the column's INTEGER affinity makes SQLite keep numeric
        // text such as "7" as the integer 7. Queries of the form chat_id=7 still match it.
        values.put(TABLE_MESSAGES_CHAT_ID, String.valueOf(chat_id));
        values.put(TABLE_MESSAGES_OWNER, OWNER);
        values.put(TABLE_MESSAGES_TEXT, message.getMessageText());
        values.put(TABLE_MESSAGES_TIME, message.getMessageTime());
        values.put(TABLE_MESSAGES_STATUS, MessageStatus);
        // Returns -1 if the insert fails, or else the new id, which later updateMessage and
        // deleteMessage calls use to find this row.
        long MessageID = db.insert(TABLE_MESSAGES, null, values);
        Log.i("soffsooft", "New Message : " + MessageID + " Time : " + message.getMessageTime());
        return MessageID;
    }

    public void deleteMessage(int MessageID) {
        SQLiteDatabase db = this.getWritableDatabase();
        Log.i("soffsooft", TABLE_MESSAGES_ID + " = " + MessageID);
        // Deletes at most one row, because id is the primary key; an unknown id deletes nothing
        // and reports nothing.
        db.delete(TABLE_MESSAGES, TABLE_MESSAGES_ID + " = ?", new String[]{String.valueOf(MessageID)});
    }

    public int updateMessage(ChatMessage message) {
        SQLiteDatabase db = this.getWritableDatabase();
        // OWNER starts as "", so a NONE user type is written as empty text, which every reader
        // maps back to SELF.
        String MessageStatus = "", OWNER = "";
        if (message.getMessageStatus() == Status.UNSENT) {
            MessageStatus = "UNSENT";
        } else if (message.getMessageStatus() == Status.SENT) {
            MessageStatus = "SENT";
        } else if (message.getMessageStatus() == Status.DELIVERED) {
            MessageStatus = "DELIVERED";
        } else if (message.getMessageStatus() == Status.SEEN) {
            MessageStatus = "SEEN";
        }
        Log.i("soffsooft", "Updated message status:" + MessageStatus);
        if (message.getUserType() == UserType.OTHER) {
            OWNER = "OTHER";
        } else if (message.getUserType() == UserType.SELF) {
            OWNER = "SELF";
        }
        // chat_id is left out of the values, so an update never moves a message to another chat.
        // The row is chosen by getMessageID, and the method returns 0 when no row has that id.
        ContentValues values = new ContentValues();
        values.put(TABLE_MESSAGES_OWNER, OWNER);
        values.put(TABLE_MESSAGES_TEXT, message.getMessageText());
        values.put(TABLE_MESSAGES_TIME, message.getMessageTime());
        values.put(TABLE_MESSAGES_STATUS, MessageStatus);
        return db.update(TABLE_MESSAGES, values, TABLE_MESSAGES_ID + " = ?", new String[]{String.valueOf(message.getMessageID())});
    }

    public ArrayList<ChatMessage> getAllChatMessages(long chat_id) {
        ArrayList<ChatMessage> Messages = new ArrayList<ChatMessage>();
        // The query has no ORDER BY, so the list follows whatever order SQLite returns the rows
        // in.
        String selectQuery = "SELECT  * FROM " + TABLE_MESSAGES + " WHERE `" + TABLE_MESSAGES_CHAT_ID + "`=" + chat_id;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        Status MessageStatus = Status.UNSENT;
        UserType OWNER = UserType.NONE;
        if (c.moveToFirst()) {
            int i = 0;
            do {
                ChatMessage Message = new ChatMessage();
                // Status text is upper-cased before comparing, so "seen" maps to SEEN just as
                // "SEEN" does. Any other text, including the "" written for an unknown status,
                // gives UNSENT.
                if (c.getString(c.getColumnIndex(TABLE_MESSAGES_STATUS)).toUpperCase().contentEquals("UNSENT")) {
                    MessageStatus = Status.UNSENT;
                } else if (c.getString(c.getColumnIndex(TABLE_MESSAGES_STATUS)).toUpperCase().contentEquals("SENT")) {
                    MessageStatus = Status.SENT;
                } else if (c.getString(c.getColumnIndex(TABLE_MESSAGES_STATUS)).toUpperCase().contentEquals("DELIVERED")) {
                    MessageStatus = Status.DELIVERED;
                } else if (c.getString(c.getColumnIndex(TABLE_MESSAGES_STATUS)).toUpperCase().contentEquals("SEEN")) {
                    MessageStatus = Status.SEEN;
                } else {
                    MessageStatus = Status.UNSENT;
                }
                // Only the exact text "OTHER" gives OTHER. Everything else, including "" from
                // updateMessage, becomes SELF.
                switch (c.getString(c.getColumnIndex(TABLE_MESSAGES_OWNER))) {
                    case "OTHER":
                        OWNER = UserType.OTHER;
                        break;
                    default:
                        OWNER = UserType.SELF;
                        break;
                }
                Message.setMessageID(c.getLong(c.getColumnIndex(TABLE_MESSAGES_ID)));
                Message.setMessageText(c.getString(c.getColumnIndex(TABLE_MESSAGES_TEXT)));
                Message.setUserType(OWNER);
                Message.setMessageTime(c.getString(c.getColumnIndex(TABLE_MESSAGES_TIME)));
                Message.setMessageStatus(MessageStatus);
                Message.setChatID(c.getLong(c.getColumnIndex(TABLE_MESSAGES_CHAT_ID)));
                // remember who sent the previous message in the list
                if (i > 0 && Messages.get(i - 1).getUserType() == UserType.OTHER) {
                    Message.setLastMessageType(UserType.OTHER);
                } else if (i > 0 && Messages.get(i - 1).getUserType() == UserType.SELF) {
                    Message.setLastMessageType(UserType.SELF);
                } else {
                    // The first message, where i is 0, has no predecessor and gets NONE.
                    Message.setLastMessageType(UserType.NONE);
                }
                Messages.add(Message);
                // i always equals Messages.size() before the add, so Messages.get(i - 1) is the
                // message built in the previous pass. Example: owners SELF, SELF, OTHER give last
                // types NONE, SELF, SELF.
                i++;
            } while (c.moveToNext());
        }
        c.close();
        return Messages;
    }

    public ChatMessage getMessage(long MessageID) {
        // The lookup is by primary key, so the cursor holds zero or one row.
        String selectQuery = "SELECT  * FROM " + TABLE_MESSAGES + " WHERE `" + TABLE_MESSAGES_ID + "`=" + MessageID;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        Status MessageStatus = Status.UNSENT;
        UserType OWNER = UserType.NONE;
        ChatMessage Message = new ChatMessage();
        Log.i("soffsooft", "getMessage Result Count : " + c.getCount());
        // When no row matches, the ChatMessage is returned as constructed. Even when a row
        // matches, its id and chat_id are not copied, so the result carries only text, owner,
        // time, status and a NONE last type.
        if (c.moveToFirst()) {
            if (c.getString(c.getColumnIndex(TABLE_MESSAGES_STATUS)).toUpperCase().contentEquals("UNSENT")) {
                MessageStatus = Status.UNSENT;
            } else if (c.getString(c.getColumnIndex(TABLE_MESSAGES_STATUS)).toUpperCase().contentEquals("SENT")) {
                MessageStatus = Status.SENT;
            } else if (c.getString(c.getColumnIndex(TABLE_MESSAGES_STATUS)).toUpperCase().contentEquals("DELIVERED")) {
                MessageStatus = Status.DELIVERED;
            } else if (c.getString(c.getColumnIndex(TABLE_MESSAGES_STATUS)).toUpperCase().contentEquals("SEEN")) {
                MessageStatus = Status.SEEN;
            } else {
                MessageStatus = Status.UNSENT;
            }
            switch (c.getString(c.getColumnIndex(TABLE_MESSAGES_OWNER))) {
                case "OTHER":
                    OWNER = UserType.OTHER;
                    break;
                default:
                    OWNER = UserType.SELF;
                    break;
            }
            Message.setMessageText(c.getString(c.getColumnIndex(TABLE_MESSAGES_TEXT)));
            Message.setUserType(OWNER);
            Message.setMessageTime(c.getString(c.getColumnIndex(TABLE_MESSAGES_TIME)));
            Message.setMessageStatus(MessageStatus);
            Message.setLastMessageType(UserType.NONE);
        }
        c.close();
        return Message;
    }

    public ChatMessage getLastMessage(long ChatID) {
        // Sorting by id descending with limit 1 returns the chat's row with the largest id. The
        // time column plays no part in the choice.
        String selectQuery = "SELECT  * FROM " + TABLE_MESSAGES + " WHERE `" + TABLE_MESSAGES_CHAT_ID + "`=" + ChatID + " order by `" + TABLE_MESSAGES_ID + "` desc limit 1";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        Status MessageStatus = Status.UNSENT;
        UserType OWNER = UserType.NONE;
        Log.i("soffsooft", selectQuery);
        ChatMessage Message = new ChatMessage();
        if (c.moveToFirst()) {
            // Unlike the other readers, this match is case-sensitive and has no else branch.
            // Unmatched text keeps the initial UNSENT, so "" still gives UNSENT but "seen" gives
            // UNSENT rather than SEEN.
            if ("UNSENT".equals(c.getString(c.getColumnIndex(TABLE_MESSAGES_STATUS)))) {
                MessageStatus = Status.UNSENT;
            } else if ("SENT".equals(c.getString(c.getColumnIndex(TABLE_MESSAGES_STATUS)))) {
                MessageStatus = Status.SENT;
            } else if ("DELIVERED".equals(c.getString(c.getColumnIndex(TABLE_MESSAGES_STATUS)))) {
                MessageStatus = Status.DELIVERED;
            } else if ("SEEN".equals(c.getString(c.getColumnIndex(TABLE_MESSAGES_STATUS)))) {
                MessageStatus = Status.SEEN;
            }
            // Same owner mapping as the other readers: "OTHER" gives OTHER, and any other text
            // gives SELF.
            switch (c.getString(c.getColumnIndex(TABLE_MESSAGES_OWNER))) {
                case "OTHER":
                    OWNER = UserType.OTHER;
                    break;
                default:
                    OWNER = UserType.SELF;
                    break;
            }
            Message.setMessageText(c.getString(c.getColumnIndex(TABLE_MESSAGES_TEXT)));
            Message.setUserType(OWNER);
            Message.setMessageTime(c.getString(c.getColumnIndex(TABLE_MESSAGES_TIME)));
            Message.setMessageStatus(MessageStatus);
            Message.setLastMessageType(UserType.NONE);
        }
        c.close();
        return Message;
    }

    @Override
    public synchronized void close() {
        super.close();
    }
}
