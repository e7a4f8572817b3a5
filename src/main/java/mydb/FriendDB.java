/*
 * SQLite helper for friends and friend groups: onCreate builds the friend and fgroup tables, the
 * Select methods return raw cursors over them, and ReplaceFriend swaps the whole friend table for
 * a list from the server in one transaction. Callers own each returned cursor and must close it.
 */
package mydb;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Local store of the user's friends and friend groups. groupId 0 = no group.
 */
public class FriendDB extends SQLiteOpenHelper {
    private static final String FRIEND_COLUMNS = "SELECT userId, name, status, sourceNickname, toNickname, logo FROM friend";

    public FriendDB(Context context) {
        super(context, "friend.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // userId is the primary key, so a list with the same userId twice fails on the second
        // insert; text columns default to '' and status and groupId default to 0.
        db.execSQL("CREATE TABLE friend (userId INTEGER PRIMARY KEY, name TEXT, status INTEGER DEFAULT 0,"
                + " sourceNickname TEXT DEFAULT '', toNickname TEXT DEFAULT '', logo TEXT DEFAULT '', groupId INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE fgroup (groupId INTEGER PRIMARY KEY, groupName TEXT)");
    }

    /**
     * Runs only when the version passed to the constructor rises above the stored one; it changes
     * nothing, so the tables keep their shape.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Columns: 0 userId, 1 name, 2 status, 3 sourceNickname, 4 toNickname, 5 logo. */
    public Cursor SelectFriend() {
        return getReadableDatabase().rawQuery(FRIEND_COLUMNS, null);
    }

    /** Same columns as SelectFriend, friends of one group ("0" = none). */
    public Cursor SelectFriendByGroup(String groupId) {
        // The id is bound as text; the column's INTEGER affinity makes SQLite compare "3" equal to
        // the stored 3.
        return getReadableDatabase().rawQuery(FRIEND_COLUMNS + " WHERE groupId = ?", new String[]{groupId});
    }

    /** Columns: 0 groupId, 1 groupName. */
    public Cursor SelectFGroup() {
        return getReadableDatabase().rawQuery("SELECT groupId, groupName FROM fgroup", null);
    }

    /** Replaces the friend rows with the server's list (objects with the friend columns and groupId). */
    public void ReplaceFriend(JSONArray friends) throws JSONException {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // Delete and inserts share one transaction: a JSONException on any entry (a missing
            // key or wrong type) leaves before setTransactionSuccessful, so the table rolls back
            // to the earlier list.
            db.delete("friend", null, null);
            for (int i = 0; i < friends.length(); i++) {
                JSONObject f = friends.getJSONObject(i);
                db.execSQL("INSERT INTO friend (userId, name, status, sourceNickname, toNickname, logo, groupId) VALUES (?, ?, ?, ?, ?, ?, ?)",
                        new Object[]{f.getInt("userId"), f.getString("name"), f.getInt("status"), f.getString("sourceNickname"),
                                f.getString("toNickname"), f.getString("logo"), f.getInt("groupId")});
            }
            // Only this mark makes endTransaction commit; without it the delete is undone too.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
