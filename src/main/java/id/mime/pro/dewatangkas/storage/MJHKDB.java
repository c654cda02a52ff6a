/*
 * Stores app notifications, per-user counters, usernames and fingerprint login records in SQLite
 * on Android, across two separate database files. Per-account tables named notif_ plus the account
 * string live in DATABASE_NAME, and each per-account method opens and closes that file itself. The
 * notification, count, user and fingerprint tables live in notification.db, which the inner helper
 * creates on first access. The static userid set through setUser is shared by all instances and
 * bound into the user-scoped queries, so it should be set before getData, getCount or getUser run.
 * The per-account methods expect CreateNotifDb to have run for that account first.
 */
package id.mime.pro.dewatangkas.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("WeakerAccess")
public class MJHKDB {

    /**
     * Lowercased by setUser; because it is static, every instance reads the same current user.
     */
    static String userid;

    /**
     * File opened directly through Context for the per-account notif_ tables; it is separate from
     * the helper's notification.db.
     */
    public static final String DATABASE_NAME = "DWTKS-1.db";

    public static final int DATABASE_VERSION = 0;


    private SQLiteOpenHelper _openHelper;

    /**
     * Reassigned and closed by every per-account method, so it holds no open connection between
     * calls.
     */
    private SQLiteDatabase db;
    /**
     * Helper-managed connection set by openDatabase, and also by onCreate when the helper first
     * builds the schema; close() acts on it.
     */
    SQLiteDatabase dbase;

    /**
     * Creating the helper opens nothing; the database file is created or opened on the first
     * getReadableDatabase or getWritableDatabase call.
     */
    public MJHKDB(Context context) {
        _openHelper = new SimpleSQLiteOpenHelper(context);
    }

    public void openDatabase()
    {
        dbase = _openHelper.getWritableDatabase();
    }

    /**
     * Requires openDatabase, or a first-time onCreate, to have set dbase; the per-call connections
     * used by the other helper methods are not affected.
     */
    public void close()
    {
        dbase.close();
    }


    /**
     * Creates the table only if it is absent, so repeated calls for the same account leave it as
     * it is. messageID is NOT NULL and unique and id is the primary key, so a later insert reusing
     * either one makes execSQL throw. date defaults to the insert time.
     */
    public void CreateNotifDb(Context context, String account){
        db = context.openOrCreateDatabase(DATABASE_NAME,Context.MODE_PRIVATE,null);
        db.execSQL("CREATE TABLE IF NOT EXISTS `notif_"+account+"` (`id` int(255), `messageID` VARCHAR(255) not null unique ,`title` VARCHAR(255),`content` longtext,`isLink` int(2),`LinkURI` longtext, `is_read` int(2),`date` TIMESTAMP NOT NULL DEFAULT CURRENT_TIMESTAMP,PRIMARY KEY (`id`));");
        db.close();
    }


    /**
     * Counts only unread rows: those InsertNotif stored with is_read '0' that readednotif has not
     * yet set to '1'.
     */
    public int CountNotif(Context context, String account){
        int count = 0;
        db = context.openOrCreateDatabase(DATABASE_NAME,Context.MODE_PRIVATE,null);
        Cursor q = db.rawQuery("SELECT count(*) FROM `notif_"+account+"` WHERE `is_read` = '0'",null);
        q.moveToFirst();
        count = q.getInt(0);
        q.close();
        db.close();
        return count;
    }


    public int CountAllNotif(Context context, String account){
        int count = 0;
        db = context.openOrCreateDatabase(DATABASE_NAME,Context.MODE_PRIVATE,null);
        // WHERE 1 matches every row, so this counts read and unread rows alike.
        Cursor q = db.rawQuery("SELECT count(*) FROM `notif_"+account+"` WHERE 1",null);
        q.moveToFirst();
        count = q.getInt(0);
        q.close();
        db.close();
        return count;
    }


    public boolean isNotifEmpty(Context context, String account){
        boolean ret=false;
        int count = 0;
        db = context.openOrCreateDatabase(DATABASE_NAME,Context.MODE_PRIVATE,null);
        Cursor q = db.rawQuery("SELECT count(*) FROM `notif_"+account+"`",null);
        q.moveToFirst();
        count = q.getInt(0);
        q.close();
        db.close();
        // For example, a count of 0 gives true and a count of 3 gives false.
        if (count>0){
            ret=false;
        }else{
            ret=true;
        }
        return ret;
    }


    /**
     * Returns the largest id in the account table, or 0 when the table has no rows; for example,
     * stored ids 3, 7 and 5 give 7.
     */
    public int getlastidnotif(Context context, String account){
        int id=0;
        int count = 0;
        db = context.openOrCreateDatabase(DATABASE_NAME,Context.MODE_PRIVATE,null);
        Cursor q = db.rawQuery("SELECT count(*) FROM `notif_"+account+"`",null);
        q.moveToFirst();
        count = q.getInt(0);
        q.close();
        // The count check keeps the second query from running on an empty table, where moveToFirst
        // would leave no row to read.
        if (count>0){
            q = db.rawQuery("SELECT `id` FROM `notif_"+account+"` WHERE 1 ORDER BY `id` DESC LIMIT 1;",null);
            q.moveToFirst();
            if (q==null){
                id = 0;
            }else{
                id = q.getInt(0);
            }
            q.close();
        }
        db.close();
        return id;
    }


    /**
     * Values are bound as parameters and is_read starts at '0', so the row counts as unread. The
     * table name still comes from account, so that table must exist. A duplicate id or messageID
     * makes execSQL throw, and the exception propagates to the caller.
     */
    public void InsertNotif(Context context, String account, int id, String title, String content, String isLink, String LinkURI, String messageID) throws Exception {
        db = context.openOrCreateDatabase(DATABASE_NAME,Context.MODE_PRIVATE,null);
        db.execSQL("INSERT INTO `notif_"+account+"` (`id`,`title`, `content`, `isLink`, `LinkURI`, `is_read`, `messageID`) VALUES (?,?,?,?,?,'0',?)", new Object[]{id,title,content,isLink,LinkURI,messageID});
        db.close();
    }

    /**
     * Returns up to limit rows, newest id first, each as a seven-element array: id, title,
     * content, isLink, LinkURI, is_read and date; messageID at column 1 is skipped. An empty table
     * yields an empty list because the cursor is already after the last row.
     */
    public List<String[]> readNotif(Context context, String account, int limit){
        String[] data;
        db = context.openOrCreateDatabase(DATABASE_NAME,Context.MODE_PRIVATE,null);
        Cursor q = db.rawQuery("SELECT * FROM `notif_"+account+"` WHERE 1 ORDER BY `id` DESC LIMIT 0,"+limit+";",null);
        q.moveToFirst();
        List<String[]> list = new ArrayList<String[]>();
        q.moveToFirst();
        while (q.isAfterLast() == false) {
            int id = q.getInt(0);
            String title = q.getString(2);
            String body = q.getString(3);
            int isLink = q.getInt(4);
            String LinkURI = q.getString(5);
            int isRead = q.getInt(6);
            String date = q.getString(7);

            data = new String[]{Integer.toString(id),title,body,Integer.toString(isLink),LinkURI,Integer.toString(isRead),date};

            list.add(data);
            q.moveToNext();
        }
        q.close();
        db.close();
        return list;
    }

    /**
     * Same row shape as readNotif, but skips the first upto rows in id-descending order before
     * taking limit rows; for example, upto 20 and limit 10 return the 21st to 30th newest.
     */
    public List<String[]> nextNotif(Context context, String account, int limit, int upto){
        String[] data;
        db = context.openOrCreateDatabase(DATABASE_NAME,Context.MODE_PRIVATE,null);
        Log.d("MIME","SELECT * FROM `notif_"+account+"` WHERE 1 ORDER BY `id` DESC LIMIT "+upto+","+limit+";");
        Cursor q = db.rawQuery("SELECT * FROM `notif_"+account+"` WHERE 1 ORDER BY `id` DESC LIMIT "+upto+","+limit+";",null);
        q.moveToFirst();
        List<String[]> list = new ArrayList<String[]>();
        q.moveToFirst();
        while (q.isAfterLast() == false) {
            int id = q.getInt(0);
            String title = q.getString(2);
            String body = q.getString(3);
            int isLink = q.getInt(4);
            String LinkURI = q.getString(5);
            int isRead = q.getInt(6);
            String date = q.getString(7);

            data = new String[]{Integer.toString(id),title,body,Integer.toString(isLink),LinkURI,Integer.toString(isRead),date};

            list.add(data);
            q.moveToNext();
        }
        q.close();
        db.close();
        return list;
    }

    /**
     * Returns title, content, isLink and LinkURI for one id. It expects that row to exist, since
     * the values are read straight from the first cursor row.
     */
    public String[] loadnotif(Context context, String account, int id){
        String[] data;
        db = context.openOrCreateDatabase(DATABASE_NAME,Context.MODE_PRIVATE,null);
        String q = "SELECT `title`,`content`,`isLink`,`LinkURI` FROM `notif_"+account+"` WHERE `id` = "+id;
        Cursor res = db.rawQuery(q, null);
        res.moveToFirst();
        data = new String[]{res.getString(0),res.getString(1),res.getString(2),res.getString(3)};
        res.close();
        db.close();
        return data;
    }



    /**
     * Sets is_read to '1', which removes the row from CountNotif's unread total.
     */
    public void readednotif(Context context, String account, int id){
        db = context.openOrCreateDatabase(DATABASE_NAME,Context.MODE_PRIVATE,null);
        String q = "UPDATE `notif_"+account+"` SET `is_read` = '1' WHERE `id` = "+id;
        db.execSQL(q);
        db.close();
    }




    /**
     * Returns rows addressed to the current userid or to everyone (empty target), ordered by the
     * date text in descending order. The cursor and its connection are left open for the caller to
     * read and close.
     */
    public Cursor getData()
    {
        SQLiteDatabase sqLiteDb = _openHelper.getReadableDatabase();

        if (sqLiteDb == null)
            return null;

        String q = "SELECT * FROM notification WHERE target = ? OR target = '' ORDER BY date DESC";
        Log.e("userrrr",userid);
        return sqLiteDb.rawQuery(q,new String[] {String.valueOf(userid)});
    }

    /**
     * Counter rows for the current userid; matching relies on insertCount and updateCount storing
     * user lowercased, as setUser does for userid.
     */
    public Cursor getCount()
    {
        SQLiteDatabase sqLiteDb = _openHelper.getReadableDatabase();

        if (sqLiteDb == null)
            return null;

        String q = "SELECT * FROM count WHERE user = ?";

        return sqLiteDb.rawQuery(q,new String[] {String.valueOf(userid)});
    }

    /**
     * Counter rows whose user is the empty string, kept apart from any named user.
     */
    public Cursor getCountNull()
    {
        SQLiteDatabase sqLiteDb = _openHelper.getReadableDatabase();

        if (sqLiteDb == null)
            return null;

        String q = "SELECT * FROM count WHERE user = ''";

        return sqLiteDb.rawQuery(q,null);
    }

    public Cursor getUser()
    {
        SQLiteDatabase sqLiteDb = _openHelper.getReadableDatabase();

        if (sqLiteDb == null)
            return null;

        String q = "SELECT * FROM user WHERE username = ?";

        return sqLiteDb.rawQuery(q,new String[] {String.valueOf(userid)});
    }

    public Cursor getAllUser()
    {
        SQLiteDatabase sqLiteDb = _openHelper.getReadableDatabase();

        if (sqLiteDb == null)
            return null;

        String q = "SELECT * FROM user";

        return sqLiteDb.rawQuery(q,null);
    }


    /**
     * Copies one notification into ContentValues under the keys id, title, message, imageurl and
     * date; if no row has that _id, the returned object is empty. The query's imgntf names the
     * same column insertData writes as imgNtf, since SQLite column names ignore case.
     */
    public ContentValues get(long id)
    {
        SQLiteDatabase sqLiteDb = _openHelper.getReadableDatabase();

        if (sqLiteDb == null)
            return null;

        ContentValues values = new ContentValues();

        Cursor c = sqLiteDb.rawQuery("select _id, title, NotifMessage, imgntf, date from notification " + "where _id = ?", new String[] {String.valueOf(id)});

        if (c.moveToNext())
        {
            values.put("id", c.getLong(0));
            values.put("title", c.getString(1));
            values.put("message", c.getString(2));
            values.put("imageurl", c.getString(3));
            values.put("date", c.getString(4));
        }

        c.close();
        sqLiteDb.close();

        return values;
    }

    /**
     * Lowercases the argument to match the lowercase usernames insertFingerprint stores; the
     * caller closes the returned cursor.
     */
    public Cursor getUserFingerPrint(String username){
        SQLiteDatabase sqLiteDb = _openHelper.getReadableDatabase();

        if (sqLiteDb == null)
            return null;

        String q = "SELECT * FROM fingerprint WHERE username=?";

        return sqLiteDb.rawQuery(q, new String[] {username.toLowerCase()});
    }


    /**
     * Returns the new row's _id, or -1 if SQLite rejects the insert.
     */
    public long insertFingerprint(String username, String password, String status, String device){
        SQLiteDatabase sqLiteDb = _openHelper.getWritableDatabase();

        if (sqLiteDb == null)
            return 0;

        ContentValues values = new ContentValues();
        values.put("username", username.toLowerCase());
        values.put("password", password);
        values.put("status", status);
        values.put("device", device);


        long _id = sqLiteDb.insert("fingerprint", null, values);

        sqLiteDb.close();
        return _id;
    }


    /**
     * Changes only status, and only on the row matching both _id and the lowercased username;
     * returns the number of rows updated, which is 0 when none match.
     */
    public long updateFingerprint(int _id, String username, String status){
        SQLiteDatabase sqLiteDb = _openHelper.getWritableDatabase();

        if (sqLiteDb == null)
            return 0;

        ContentValues values = new ContentValues();
        Log.e("status", status);
        values.put("status", status);

        // update row
        long res = sqLiteDb.update("fingerprint", values, "_id="+_id+" AND username=?", new String[] {username.toLowerCase()});

        sqLiteDb.close();
        return res;
    }



    /**
     * Each argument goes to the column of the same name, with imgntf and notifmessage mapped to
     * imgNtf and NotifMessage. Returns the new _id, or -1 on failure.
     */
    public long insertData(String messageId, String target, String title, String body, String webbody, String isLink, String linkURI, String type, String imgntf, String notifmessage, String isRead, String date)
    {
        SQLiteDatabase sqLiteDb = _openHelper.getWritableDatabase();

        if (sqLiteDb == null)
            return 0;

        ContentValues values = new ContentValues();
        values.put("messageId", messageId);
        values.put("target", target);
        values.put("title", title);
        values.put("body", body);
        values.put("webbody", webbody);
        values.put("isLink", isLink);
        values.put("LinkURI", linkURI);
        values.put("type", type);
        values.put("imgNtf", imgntf);
        values.put("NotifMessage", notifmessage);
        values.put("isRead", isRead);
        values.put("date", date);

        long _id = sqLiteDb.insert("notification", null, values);

        sqLiteDb.close();

        return _id;
    }


    /**
     * Stores user lowercased so getCount, which binds the lowercased userid, can find the row.
     */
    public long insertCount(Integer count, String user)
    {
        SQLiteDatabase sqLiteDb = _openHelper.getWritableDatabase();

        if (sqLiteDb == null)
            return 0;

        ContentValues values = new ContentValues();
        values.put("count", count);
        values.put("user", user.toLowerCase());


        long _id = sqLiteDb.insert("count", null, values);

        sqLiteDb.close();
        return _id;
    }


    /**
     * Returns the new row's _id, which is also logged; username is lowercased to match getUser's
     * lookup.
     */
    public long insertUser(String username)
    {
        SQLiteDatabase sqLiteDb = _openHelper.getWritableDatabase();

        if (sqLiteDb == null)
            return 0;

        ContentValues values = new ContentValues();
        values.put("username", username.toLowerCase());

        long _id = sqLiteDb.insert("user", null, values);
        Log.e("userid",String.valueOf(_id));
        sqLiteDb.close();
        return _id;
    }

    /**
     * Rewrites count for the row whose _id and lowercased user both match; _id is set to its own
     * value, so the key stays the same. Returns the number of rows changed.
     */
    public long updateCount(long _id, long count, String user){
        SQLiteDatabase sqLiteDb = _openHelper.getWritableDatabase();

        if (sqLiteDb == null)
            return 0;

        ContentValues values = new ContentValues();

        values.put("_id", _id);
        values.put("count", count);
        values.put("user", user.toLowerCase());

        // update row
        long res = sqLiteDb.update("count", values, "_id="+_id+" AND user=?", new String[] {user.toLowerCase()});

        sqLiteDb.close();

        return res;
    }



    /**
     * The cursor is returned open and the connection is not closed here, so the caller must finish
     * reading before closing it.
     */
    public Cursor loadnotification(long id)
    {
        SQLiteDatabase sqLiteDb = _openHelper.getWritableDatabase();

        if (sqLiteDb == null)
            return null;

        return sqLiteDb.rawQuery("SELECT * FROM notification WHERE _id = '"+id+"'",null);
    }




    /**
     * Sets isRead for a single notification; returns the number of rows changed, which is 0 for an
     * unknown id.
     */
    public long readnotification(long id, String isread)
    {
        SQLiteDatabase sqLiteDb = _openHelper.getWritableDatabase();

        if (sqLiteDb == null)
            return 0;

        ContentValues values = new ContentValues();
        values.put("isRead", isread);

        // update row
        long res = sqLiteDb.update("notification", values, "_id = ?", new String[] {String.valueOf(id)});

        sqLiteDb.close();

        return res;
    }


    /**
     * Passing null as the where clause updates every notification row, whatever its target.
     */
    public long readallnotification(String isread)
    {
        SQLiteDatabase sqLiteDb = _openHelper.getWritableDatabase();

        if (sqLiteDb == null)
            return 0;

        ContentValues values = new ContentValues();

        values.put("isRead", isread);

        // update row
        long res = sqLiteDb.update("notification", values, null, null );

        sqLiteDb.close();

        return res;
    }



    /**
     * Removes one notification by _id; an unknown id deletes nothing.
     */
    public void delete(long id)
    {
        SQLiteDatabase sqLiteDb = _openHelper.getWritableDatabase();

        if (sqLiteDb == null)
            return;

        sqLiteDb.delete("notification", "_id = ?", new String[] {String.valueOf(id)});

        sqLiteDb.close();
    }

    /**
     * Removes every row from notification but keeps the table itself.
     */
    public void deleteAll()
    {
        SQLiteDatabase sqLiteDb = _openHelper.getWritableDatabase();

        if (sqLiteDb == null)
            return;

        sqLiteDb.delete("notification", null, null);

        sqLiteDb.close();
    }



    /**
     * Owns notification.db at version 1; onCreate runs only when the file does not yet exist, and
     * builds all four tables in one pass.
     */
    class SimpleSQLiteOpenHelper extends SQLiteOpenHelper
    {

        SimpleSQLiteOpenHelper(Context context)
        {
            super(context, "notification.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db)
        {
            db.execSQL("create table notification (_id integer primary key autoincrement, messageId text, target text, title text, body text, webbody text, isLink text, LinkURI text, type text, imgntf text, NotifMessage text, isRead text, date text)");
            db.execSQL("create table count (_id integer primary key autoincrement, count integer, user text)");
            db.execSQL("create table user (_id integer primary key autoincrement, username text)");
            db.execSQL("create table fingerprint (_id integer primary key autoincrement, username text, password text, status text, device text)");
            // Records the connection the helper is creating, so close() has one to act on even if
            // openDatabase was not called.
            dbase = db;
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {
        }

    }

    /**
     * Lowercases the id once here so the queries that bind userid match the lowercase values the
     * insert methods store.
     */
    public static void setUser(String id){
        userid = id.toLowerCase();
    }

}
