/*
 * Keeps received notifications in a one-table SQLite database, one row per ScandidDeepLinkItem,
 * with the item's parameter map stored as a Java-serialized blob. addNotificationItem and
 * markNotificationAsRead write that map with ObjectOutputStream. getAllItems and
 * getNotificationItem turn it back into a HashMap with ObjectInputStream, so both sides must keep
 * the same map type. Rows are found two ways: by the autoincrement ID column, which the item
 * carries as its db id, and by the notificationID text column, which is not unique. Every public
 * method opens the database through the helper and closes it before returning, so no connection is
 * held between calls.
 */
package in.selletor.scandid.handlers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import in.selletor.scandid.enitities.ScandidDeepLinkItem;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @Overview Handler for handle SQL database for scandid notification items
 */


public class DatabaseNotificationHandler extends SQLiteOpenHelper{
    // All Static variables
    private static final int DATABASE_VERSION = 1;

    // Database Name
    private static final String DATABASE_NAME = "selleTor_notifications_1";

    // Notifications table name
    private static final String TABLE_RECENT_NOTIFICATION= "receivedNotification";

    // Notification Attributes
    private static final String KEY_NOTIFICATION_TITLE = "notificationTitle";
    /**
     * getAllItems and getNotificationItem find these columns by name through getColumnIndex.
     * onCreate only runs on a fresh install, so any change to the table layout also needs a
     * DATABASE_VERSION bump for onUpgrade to rebuild the table.
     */
    private static final String KEY_NOTIFICATION_DESC ="notificationDesc";
    private static final String KEY_NOTIFICATION_ID = "notificationID";
    private static final String KEY_NOTIFICATION_TYPE = "notificationType";
    private static final String KEY_NOTIFICATION_TIME = "notificationTime";
    private static final String KEY_NOTIFICATION_READ = "notificationREAD";
    private static final String KEY_NOTIFICATION_PARAMS = "notificationPARAMS";


    /**
     * With a null CursorFactory the default cursors are used. The helper opens or creates the
     * database lazily on the first getWritableDatabase or getReadableDatabase call, and runs
     * onCreate or onUpgrade at that point.
     */
    public DatabaseNotificationHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Database Creation
    @Override
    public void onCreate(SQLiteDatabase db) {

        // ID is declared first, so in a SELECT * it sits at index 0, which getAllItems relies on.
        // The params blob is NOT NULL, so a row can only be written when serialization produced
        // bytes.
        String CREATE_SEARCH_KEYWORD_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_RECENT_NOTIFICATION + "("
                + "ID" + " integer primary key autoincrement,"
                + KEY_NOTIFICATION_TITLE + " TEXT," + KEY_NOTIFICATION_DESC + " TEXT,"
                + KEY_NOTIFICATION_TYPE + " TEXT," + KEY_NOTIFICATION_ID + " TEXT,"
                + KEY_NOTIFICATION_TIME + " text," + KEY_NOTIFICATION_READ + " integer,"
                + KEY_NOTIFICATION_PARAMS + " BLOB NOT NULL)";
        db.execSQL(CREATE_SEARCH_KEYWORD_TABLE);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Any version change drops the table with every stored notification and recreates it
        // empty; no rows are carried over.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_RECENT_NOTIFICATION);
        onCreate(db);
    }


    /**
     * Insert item into the database
     */
    public int addNotificationItem(ScandidDeepLinkItem item){
        // Returns the new row's ID, which later serves as the item's db id for deleteNotification
        // and markNotificationAsRead. SQLiteDatabase.insert returns -1 when the row cannot be
        // written, and its long result is cast to int.
        SQLiteDatabase scandidDatabase = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_NOTIFICATION_TITLE, item.getTitle());
        values.put(KEY_NOTIFICATION_DESC, item.getDescription());
        values.put(KEY_NOTIFICATION_TYPE, item.getType());
        values.put(KEY_NOTIFICATION_ID, item.getId());
        values.put(KEY_NOTIFICATION_TIME, item.getTimeWhenReceived());
        values.put(KEY_NOTIFICATION_READ, item.getFlagRead());
        // If serialization throws, the params column is left out of values. That column is NOT
        // NULL, so the insert then fails and the method returns -1.
        try{
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            ObjectOutputStream  objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
            objectOutputStream.writeObject(item.getHashmap());
            byte[] data = byteArrayOutputStream.toByteArray();
            values.put(KEY_NOTIFICATION_PARAMS, data);
        }catch (IOException e){
            e.printStackTrace();
        }
        int rowid = (int) scandidDatabase.insert(TABLE_RECENT_NOTIFICATION, null, values);
        if (scandidDatabase != null && scandidDatabase.isOpen()) {
            scandidDatabase.close();
        }
        return rowid;

    }

    /**
     * Delete a single notification item from DB
     * */

    public void deleteNotification(ScandidDeepLinkItem item) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Matches on the primary key, so at most one row is removed.
        db.delete(TABLE_RECENT_NOTIFICATION, "ID = ?", new String[] { Integer.toString(item.getDbId()) });

        if (db != null && db.isOpen()) {
            db.close();
        }
    }

    /**
     * Delete a single notification item from DB by id
     * */

    public void deleteSearchItemByKeyWord(ScandidDeepLinkItem item) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Unlike deleteNotification, this matches the notificationID text column, which has no
        // unique constraint, so every row stored with that id is removed.
        db.delete(TABLE_RECENT_NOTIFICATION, KEY_NOTIFICATION_ID + " = ?",
                new String[] { String.valueOf(item.getId()) });

        if (db != null && db.isOpen()) {
            db.close();
        }
    }

    /**
     *
     * @return list of scandid notification items from db
     */

    public List<ScandidDeepLinkItem> getAllItems(){
        List<ScandidDeepLinkItem> scandidDeepLinkItemList = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();

        // There is no ORDER BY, so rows come in whatever order SQLite returns them.
        String selectQuery = "SELECT  * FROM " + TABLE_RECENT_NOTIFICATION;
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                ScandidDeepLinkItem scandidDeepLinkItem = new ScandidDeepLinkItem();
                // A row whose blob cannot be read back is only logged and is left out of the list,
                // so the result can hold fewer items than the table has rows.
                try{
                    //Convert blob to hashmap
                    byte[] data = cursor.getBlob(cursor.getColumnIndex(KEY_NOTIFICATION_PARAMS));
                    ObjectInputStream objectInputStream = new ObjectInputStream(new ByteArrayInputStream(data));
                    // The cast is unchecked. It holds only while the stored object is the
                    // HashMap<String,String> written by addNotificationItem or
                    // markNotificationAsRead.
                    HashMap<String,String> hashMap = (HashMap<String,String>) objectInputStream.readObject();

                    // Index 0 is the ID column, per the column order in onCreate. It becomes the
                    // db id that deleteNotification and markNotificationAsRead match on.
                    scandidDeepLinkItem.setDbId((cursor.getInt(0)));
                    scandidDeepLinkItem.setTitle(cursor.getString(cursor.getColumnIndex(KEY_NOTIFICATION_TITLE)));
                    scandidDeepLinkItem.setDescription(cursor.getString(cursor.getColumnIndex(KEY_NOTIFICATION_DESC)));
                    scandidDeepLinkItem.setType(cursor.getString(cursor.getColumnIndex(KEY_NOTIFICATION_TYPE)));
                    scandidDeepLinkItem.setId(cursor.getString(cursor.getColumnIndex(KEY_NOTIFICATION_ID)));
                    scandidDeepLinkItem.setHashMap(hashMap);
                    scandidDeepLinkItem.setTimeWhenReceived(cursor.getString(cursor.getColumnIndex(KEY_NOTIFICATION_TIME)));
                    scandidDeepLinkItem.setFlagRead(cursor.getInt(cursor.getColumnIndex(KEY_NOTIFICATION_READ)));

                    scandidDeepLinkItemList.add(scandidDeepLinkItem);
                }catch (IOException e){
                    e.printStackTrace();
                }catch (ClassNotFoundException e2){
                    e2.printStackTrace();
                }

            } while (cursor.moveToNext());
        }
        cursor.close();
        if (db != null && db.isOpen()) {
            db.close();
        }
        return scandidDeepLinkItemList;
    }



    public ScandidDeepLinkItem getNotificationItem(String id){
        SQLiteDatabase db = this.getReadableDatabase();
        ScandidDeepLinkItem scandidDeepLinkItem = null;
        // Looks up by the non-unique notificationID column; when several rows share that id, only
        // the first one the cursor returns is used. The projection leaves out the ID column, so no
        // db id is read here.
        Cursor cursor = db.query(TABLE_RECENT_NOTIFICATION, new String[]{KEY_NOTIFICATION_TITLE, KEY_NOTIFICATION_DESC,
                KEY_NOTIFICATION_TYPE,KEY_NOTIFICATION_ID, KEY_NOTIFICATION_TIME, KEY_NOTIFICATION_READ, KEY_NOTIFICATION_PARAMS},
                KEY_NOTIFICATION_ID + "=?", new String[]{String.valueOf(id)}, null, null, null, null);
        if (cursor != null && cursor.moveToFirst()){
            try{
                //Convert blob to hashmap
                byte[] data = cursor.getBlob(cursor.getColumnIndex(KEY_NOTIFICATION_PARAMS));
                ObjectInputStream objectInputStream = new ObjectInputStream(new ByteArrayInputStream(data));
                HashMap<String,String> hashMap = (HashMap<String,String>) objectInputStream.readObject();

                // The constructor takes the read flag before the time, the reverse of the table's
                // column order.
                scandidDeepLinkItem = new ScandidDeepLinkItem(cursor.getString(cursor.getColumnIndex(KEY_NOTIFICATION_TITLE)),
                        cursor.getString(cursor.getColumnIndex(KEY_NOTIFICATION_DESC)),
                        cursor.getString(cursor.getColumnIndex(KEY_NOTIFICATION_TYPE)),
                        cursor.getString(cursor.getColumnIndex(KEY_NOTIFICATION_ID)),
                        cursor.getInt(cursor.getColumnIndex(KEY_NOTIFICATION_READ)),
                        cursor.getString(cursor.getColumnIndex(KEY_NOTIFICATION_TIME)),
                        hashMap);

            }catch (IOException e){
                e.printStackTrace();
            }catch (ClassNotFoundException e2){
                e2.printStackTrace();
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        if (db != null && db.isOpen()) {
            db.close();
        }
        // Null when no row has that id or when the row's blob fails to deserialize.
        return scandidDeepLinkItem;
    }




    public int getUnreadNotificationCount() {
        int count = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        // Unread means notificationREAD equals 0, and markNotificationAsRead sets it to 1. The
        // count comes from fetching every matching row and calling getCount rather than from
        // COUNT(*); it stays 0 if the cursor is null or already closed.
        String countQuery = "SELECT * FROM " + TABLE_RECENT_NOTIFICATION + " WHERE " + KEY_NOTIFICATION_READ + " = 0";
        Cursor cursor = db.rawQuery(countQuery, null);

        if (cursor != null && !cursor.isClosed()) {
            count = cursor.getCount();
            cursor.close();
        }
        if (db != null && db.isOpen()) {
            db.close();
        }
        return count;
    }

    /**
     * marks a single receivedNotification item as read
     * */

    public int markNotificationAsRead(ScandidDeepLinkItem item) {
        // Rewrites every column of the row from the item, not just the read flag, so any title,
        // time or params held in the item replace the stored ones.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_NOTIFICATION_TITLE, item.getTitle());
        values.put(KEY_NOTIFICATION_DESC, item.getDescription());
        values.put(KEY_NOTIFICATION_TYPE, item.getType());
        values.put(KEY_NOTIFICATION_ID, item.getId());
        values.put(KEY_NOTIFICATION_TIME, item.getTimeWhenReceived());
        values.put(KEY_NOTIFICATION_READ, 1);
        // If serialization fails, the params column is simply left out, and update then keeps the
        // blob already stored for that row.
        try{
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            ObjectOutputStream  objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
            objectOutputStream.writeObject(item.getHashmap());
            byte[] data = byteArrayOutputStream.toByteArray();
            values.put(KEY_NOTIFICATION_PARAMS, data);
        }catch (IOException e){
            e.printStackTrace();
        }
        // Despite its name, id is the number of rows changed: 1 when the item's db id exists in
        // the table, 0 when it does not.
        int id = db.update(TABLE_RECENT_NOTIFICATION, values, "ID = ?",
                new String[] { String.valueOf(item.getDbId()) });

        if (db != null && db.isOpen()) {
            db.close();
        }
        return id;
    }
}
