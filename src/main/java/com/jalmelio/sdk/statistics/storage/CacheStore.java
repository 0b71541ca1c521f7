/*
 * Keeps statistics events in a local SQLite database across three tables of serialized MxContent:
 * a cache queue read oldest first, a delay queue whose rows carry a due time in epoch
 * milliseconds, and a multi table that is read and cleared as a whole. Each public method opens
 * the database, does one operation, and closes the cursor and the database through closeQuietly
 * before returning, so no connection is held between calls. The read methods hand back row ids as
 * string keys, which the matching delete methods take back. Errors inside the operations are
 * caught, logged and also sent as diagnostic events through MxStatAgent rather than thrown.
 */
package com.jalmelio.sdk.statistics.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.jalmelio.sdk.statistics.MxStatAgent;
import com.jalmelio.sdk.statistics.MxStatContext;
import com.jalmelio.sdk.statistics.entity.CacheEntry;
import com.jalmelio.sdk.statistics.entity.MxContent;
import com.jalmelio.sdk.statistics.utils.StatLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

public class CacheStore extends SQLiteOpenHelper {
    /**
     * Path of the database file, read only when reporting, so a diagnostic event can carry the
     * free space and the current file size.
     */
    private File databaseFile = null;

    public CacheStore() {
        // Schema version 3; a stored database with any other version is wiped and rebuilt by
        // onUpgrade or onDowngrade.
        super(MxStatContext.getContext(), "mx_stat.db", null, 3);
        this.databaseFile = MxStatContext.getContext().getDatabasePath("mx_stat.db");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StatLogger.debug("onCreate");
        // Contents are stored as opaque blobs from MxContent.toPbBytes; the autoincrement _id
        // records insertion order, which the readers sort by.
        String sql_cache_table = "CREATE TABLE cache_table (_id INTEGER PRIMARY KEY AUTOINCREMENT,_content BLOB)";
        db.execSQL(sql_cache_table);
        // _delaytime holds the epoch milliseconds after which getDelayList may return the row.
        String sql_delay_table = "CREATE TABLE delay_table (_id INTEGER PRIMARY KEY AUTOINCREMENT,_content BLOB,_delaytime INTEGER)";
        db.execSQL(sql_delay_table);
        String sql_multi_table = "CREATE TABLE multi_table (_id INTEGER PRIMARY KEY AUTOINCREMENT,_content BLOB)";
        db.execSQL(sql_multi_table);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change discards all three tables and their rows instead of migrating them,
        // then recreates the empty schema.
        db.execSQL("DROP TABLE IF EXISTS cache_table");
        db.execSQL("DROP TABLE IF EXISTS delay_table");
        db.execSQL("DROP TABLE IF EXISTS multi_table");
        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Overriding this replaces the SQLiteOpenHelper default, which throws on a downgrade; the
        // tables are reset the same way as on an upgrade.
        db.execSQL("DROP TABLE IF EXISTS cache_table");
        db.execSQL("DROP TABLE IF EXISTS delay_table");
        db.execSQL("DROP TABLE IF EXISTS multi_table");
        onCreate(db);
    }

    /**
     * Inserts each item separately, without a transaction, so earlier rows stay if a later one
     * fails. Returns false if any insert returned -1 or an exception stopped the loop; an empty
     * list inserts nothing and returns true.
     */
    public boolean addCache(ArrayList<MxContent> content) {
        SQLiteDatabase db = null;
        StatLogger.debug("addCache");
        boolean flag = true;
        try {
            db = getWritableDatabase();
            for (MxContent mc : content) {
                ContentValues values = new ContentValues();
                values.put("_content", mc.toPbBytes());
                if (db.insert("cache_table", null, values) == -1) {
                    flag = false;
                    // The loop keeps going after a failed row and sends one report per failure.
                    this.reportAction("add_cache_fail");
                }
            }
        } catch (Exception e) {
            StatLogger.error("addCache Exception = ", e);
            this.reportActionWithMessage("add_cache_exception", e.getMessage());
            flag = false;
        }
        closeQuietly(db, null);
        return flag;
    }

    public List<CacheEntry> getCacheList(int count) {
        SQLiteDatabase db = null;
        StatLogger.debug("getCacheList");
        List<CacheEntry> content = new ArrayList<>();
        Cursor cursor = null;
        try {
            db = getReadableDatabase();
            // Ordered by _id ascending with count as the LIMIT, so the oldest rows come first;
            // e.g. count 50 on a table of 120 rows returns the first 50 stored.
            cursor = db.query("cache_table", null, null, null, null, null, "_id", count + "");
            while (cursor.moveToNext()) {
                int _id = cursor.getInt(cursor.getColumnIndex("_id"));
                byte[] _content = cursor.getBlob(cursor.getColumnIndex("_content"));
                CacheEntry cacheEntry = new CacheEntry();
                // The row id becomes the key that callers pass back to deleteCacheItems once the
                // items are handled.
                cacheEntry.cacheKey = String.valueOf(_id);
                cacheEntry.content = MxContent.fromPbBytes(_content);
                content.add(cacheEntry);
            }
        } catch (Exception e) {
            StatLogger.error("getCacheList Exception = ", e);
            this.reportActionWithMessage("get_cache_exception", e.getMessage());
        } finally {
            closeQuietly(db, cursor);
        }
        return content;
    }

    /**
     * Builds an IN list from the keys, e.g. {"3","7"} gives _id IN (3, 7). Returns true when at
     * least one row was deleted, so keys whose rows are already gone give false plus a
     * del_cache_fail report.
     */
    public boolean deleteCacheItems(String[] cacheIds) {
        boolean flag = false;
        StatLogger.debug("deleteCacheItems");
        SQLiteDatabase db = null;
        try {
            // The keys are spliced into the SQL text rather than bound, so they are expected to be
            // the numeric ids produced by getCacheList.
            String ids = TextUtils.join(", ", cacheIds);
            db = getWritableDatabase();
            int row = db.delete("cache_table", "_id IN (" + ids + ")", null);
            if (row == 0) {
                flag = false;
                this.reportAction("del_cache_fail");
            } else {
                flag = true;
            }
        } catch (Exception e) {
            StatLogger.error("deleteCacheItems Exception = ", e);
            this.reportActionWithMessage("del_cache_exception", e.getMessage());
        }
        closeQuietly(db, null);
        return flag;
    }

    /**
     * delaytime is an absolute epoch millisecond time, not an interval; the row becomes visible to
     * getDelayList only after that moment.
     */
    public boolean addDelay(MxContent content, long delaytime) {
        boolean flag = false;
        SQLiteDatabase db = null;
        StatLogger.debug("addDelay " + content + " postAt " + new Date(delaytime));
        try {
            db = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("_content", content.toPbBytes());
            values.put("_delaytime", Long.valueOf(delaytime));
            if (db.insert("delay_table", null, values) == -1) {
                flag = false;
                this.reportAction("add_delay_fail");
            } else {
                flag = true;
            }
        } catch (Exception e) {
            StatLogger.error("addDelay Exception = ", e);
            this.reportActionWithMessage("add_delay_exception", e.getMessage());
        }
        closeQuietly(db, null);
        return flag;
    }

    /**
     * Counts all delay rows, whether due or not; -1 signals that the query failed, which sets it
     * apart from the 0 of an empty table.
     */
    public int getDelayCount() {
        SQLiteDatabase db = null;
        StatLogger.debug("getDelayCount");
        Cursor cursor = null;
        try {
            db = getReadableDatabase();
            cursor = db.query("delay_table", null, null, null, null, null, null,
                    null);
            // The count is read before finally runs closeQuietly, so the cursor is still open
            // here.
            return cursor.getCount();
        } catch (Exception e) {
            StatLogger.error("getDelayCount Exception = ", e);
            this.reportActionWithMessage("get_delay_count_exception", e.getMessage());
            return -1;
        } finally {
            closeQuietly(db, cursor);
        }
    }

    public List<CacheEntry> getDelayList(int count) {
        StatLogger.debug("getDelayList");
        List<CacheEntry> content = new ArrayList<>();
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            db = getReadableDatabase();
            // Only rows whose due time has already passed are selected; e.g. a row stored with now
            // plus 60000 is skipped until a minute has gone by.
            String selection = "_delaytime<?";
            String[] selectionArgs = new String[]{System.currentTimeMillis() + ""};
            // Uses the same oldest-first LIMIT as getCacheList, applied after the due-time filter.
            cursor = db.query("delay_table", null, selection, selectionArgs, null, null, "_id", count + "");
            while (cursor.moveToNext()) {
                int _id = cursor.getInt(cursor.getColumnIndex("_id"));
                byte[] _content = cursor.getBlob(cursor.getColumnIndex("_content"));
                CacheEntry cacheEntry = new CacheEntry();
                cacheEntry.cacheKey = String.valueOf(_id);
                cacheEntry.content = MxContent.fromPbBytes(_content);
                content.add(cacheEntry);
            }
        } catch (Exception e) {
            StatLogger.error("getDelayList Exception = ", e);
            this.reportActionWithMessage("get_delay_list_exception", e.getMessage());
        } finally {
            closeQuietly(db, cursor);
        }
        return content;
    }

    /**
     * Follows the same id-list rules as deleteCacheItems, against delay_table.
     */
    public boolean deleteDelayItems(String[] cacheIds) {
        boolean flag = false;
        StatLogger.debug("deleteDelayItems");
        SQLiteDatabase db = null;
        try {
            String ids = TextUtils.join(", ", cacheIds);
            db = getWritableDatabase();
            int row = db.delete("delay_table", "_id IN (" + ids + ")", null);
            if (row == 0) {
                flag = false;
                this.reportAction("del_delay_fail");
            } else {
                flag = true;
            }
        } catch (Exception e) {
            StatLogger.error("deleteDelayItems Exception = ", e);
            this.reportActionWithMessage("del_delay_exception", e.getMessage());
        }
        closeQuietly(db, null);
        return flag;
    }

    /**
     * Returns nothing; only an exception is reported, not the insert result.
     */
    public void addMulti(MxContent content) {
        StatLogger.debug("addMulti");
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("_content", content.toPbBytes());
            db.insert("multi_table", null, values);
        } catch (Exception e) {
            StatLogger.error("addMulti Exception = ", e);
            this.reportActionWithMessage("add_multi_exception", e.getMessage());
        }
        closeQuietly(db, null);
    }

    /**
     * Reads every multi row with no limit or ordering clause. Entries are returned without their
     * ids, so they can only be removed all at once through clearMulti.
     */
    public List<MxContent> getMultiList() {
        SQLiteDatabase db = null;
        StatLogger.debug("getMultiList");
        List<MxContent> content = new ArrayList<>();
        Cursor cursor = null;
        try {
            db = getReadableDatabase();
            cursor = db.query("multi_table", null, null, null, null, null, null,
                    null);
            while (cursor.moveToNext()) {
                byte[] _content = cursor.getBlob(cursor.getColumnIndex("_content"));
                MxContent mc = MxContent.fromPbBytes(_content);
                content.add(mc);
            }
        } catch (Exception e) {
            StatLogger.error("getMultiList Exception = ", e);
            this.reportActionWithMessage("get_multi_exception", e.getMessage());
        } finally {
            closeQuietly(db, cursor);
        }
        return content;
    }

    public void clearMulti() {
        StatLogger.debug("clearMultiData");
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            // Removes every row but keeps the table, and does not reset the autoincrement counter.
            String sql = "DELETE FROM multi_table";
            db.execSQL(sql);
        } catch (Exception e) {
            StatLogger.error("clearMultiData Exception = ", e);
            this.reportActionWithMessage("clear_multi_exception", e.getMessage());
        }
        closeQuietly(db, null);
    }

    /**
     * Closes the cursor before the database, each in its own try, so a failure closing one still
     * lets the other close; null or already closed handles are skipped.
     */
    private void closeQuietly(SQLiteDatabase db, Cursor cursor) {
        try {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception e) {
            StatLogger.error("close cursor Exception = ", e);
            this.reportActionWithMessage("close_cursor_exception", e.getMessage());
        }
        try {
            if (db != null && db.isOpen()) {
                db.close();
            }
        } catch (Exception e) {
            StatLogger.error("close db Exception = ", e);
            this.reportActionWithMessage("close_db_exception", e.getMessage());
        }
    }

    /**
     * Failure report with a fixed message, for cases that have no exception text.
     */
    private void reportAction(String action) {
        this.reportActionWithMessage(action, "no message");
    }

    /**
     * Sends a diagnostic event tagged ALC_TEST_SQ that carries the action, the message, the usable
     * bytes on the database file's partition and the file's current length. Any error while
     * building or sending it is only printed, so reporting never throws into the calling method.
     */
    private void reportActionWithMessage(String action, String message) {
        try {
            Context context = MxStatContext.getContext();
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // Only reported when the version name is longer than five characters
            if (name.length() > 5) {
                LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
                params.put("action", action);
                params.put("exception", message);
                params.put("usable_len", this.databaseFile.getUsableSpace() + "");
                params.put("current_len", this.databaseFile.length() + "");
                MxStatAgent.send("ALC_TEST_SQ", params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
