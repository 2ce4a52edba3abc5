package app.breathing;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The process-wide SQLite singleton over RoundsDbHelper, with an open counter: rounds, the user's
 * songs (table_music) and the day notes.
 */
public final class DatabaseManager {

    /**
     * Set once by initializeInstance and read through getInstance.
     */
    public static DatabaseManager instance;
    public static SQLiteOpenHelper helper;

    public Object openCount;
    public Object cache;
    public String[] columns;
    public SQLiteDatabase database;

    public DatabaseManager(int kind) {
        switch (kind) {
            // Database layout: openCount counts opens, and cache and columns hold the "*" projection
            // (all columns).
            default:
                openCount = new AtomicInteger();
                cache = new String[]{"*"};
                columns = new String[]{"*"};
                return;
        }
    }

    /**
     * Throws until initializeInstance has run.
     */
    public static synchronized DatabaseManager getInstance() {
        DatabaseManager current = DatabaseManager.instance;
        if (current == null) {
            throw new IllegalStateException(DatabaseManager.class.getSimpleName() +
                    " is not initialized, call initializeInstance(..) method first.");
        }
        return current;
    }

    /**
     * Only the first call takes effect. Later helpers are ignored.
     */
    public static synchronized void initializeInstance(SQLiteOpenHelper helper) {
        if (instance == null) {
            instance = new DatabaseManager(0);
            DatabaseManager.helper = helper;
        }
    }

    /**
     * database must be the open SQLiteDatabase, so openDatabase must have run. The column names here
     * must match those read in getRoundById.
     */
    public void saveRound(model.BreathRound round) {
        int breathHold    = round.breathHold;
        int breathHowMuch = round.breathHowMuch;
        int exhalationHL  = round.exhalationHowLong;
        int breathHoldHL  = round.breathHoldHowLong;
        int wholeTime     = round.wholeTime;
        ContentValues cv = new ContentValues();
        cv.put("breathHold", breathHold);
        cv.put("breathHowMuch", breathHowMuch);
        cv.put("exhalationHowLong", exhalationHL);
        cv.put("breahHoldHowLong", breathHoldHL);
        cv.put("wholeTime", wholeTime);
        // getRoundById splits this on "-" and reads only the first three parts, as year, month and
        // day.
        cv.put("date", new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(round.date));
        database.insert("table_rounds", null, cv);
    }

    public ArrayList<String> getSongPaths() {
        ArrayList<String> paths = new ArrayList<>();
        database.beginTransaction();
        try {
            Cursor cursor = database.query("table_music", columns, null, null, null, null, null);
            while (cursor.moveToNext()) {
                if (cursor.getString(cursor.getColumnIndexOrThrow("path")) != null) {
                    String path = cursor.getString(cursor.getColumnIndexOrThrow("path"));
                    Log.i("DatabaseManager ", "song: db sel:" + path);
                    paths.add(path);
                }
            }
            cursor.close();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        return paths;
    }

    public model.BreathRound getRoundById(int inputRoundId) {
        // Matches rows by id. If several match, the loop keeps the last one.
        String whereClause = String.format("id = %d", Integer.valueOf(inputRoundId));
        String[] counterColumns = new String[]{"*"};
        Cursor cursor = database.query("table_rounds", counterColumns, whereClause, null, null, null, "ID ASC");
        int count = cursor.getCount();
        model.BreathRound round = null;
        if (count > 0) {
            while (cursor.moveToNext()) {
                String date       = cursor.getString(cursor.getColumnIndex("date"));
                int breathHold    = cursor.getInt(cursor.getColumnIndex("breathHold"));
                int breathHowMuch = cursor.getInt(cursor.getColumnIndex("breathHowMuch"));
                int exhalationHL  = cursor.getInt(cursor.getColumnIndex("exhalationHowLong"));
                int breathHoldHL  = cursor.getInt(cursor.getColumnIndex("breahHoldHowLong"));
                int wholeTime     = cursor.getInt(cursor.getColumnIndex("wholeTime"));
                int id            = cursor.getInt(cursor.getColumnIndex("id"));
                // Only year, month and day are restored. The other fields keep the current clock
                // time from new Date().
                Date d = new Date();
                if (date != null && date.split("-").length >= 3) {
                    // Date.setYear counts from 1900 and setMonth from 0, hence the adjustments.
                    // The day goes to 1 first, so that setting year and month cannot roll over.
                    d.setDate(1);
                    d.setYear(Integer.parseInt(date.split("-")[0]) - 1900);
                    d.setMonth(Integer.parseInt(date.split("-")[1]) - 1);
                    d.setDate(Integer.parseInt(date.split("-")[2]));
                }
                round = new model.BreathRound(id,
                        d,
                        breathHold,
                        breathHowMuch,
                        exhalationHL,
                        breathHoldHL, wholeTime);
                Log.i("DatabaseManager ", "getRoundsById " +
                        " id: " + id +
                        " date:" + date +
                        " hold:" + breathHold +
                        " much:" + breathHowMuch +
                        " br long:" + breathHoldHL +
                        " ex long:" + exhalationHL +
                        " wholetime:" + wholeTime +
                        "  round:"  + 0);
            }
        }
        cursor.close();
        return round;
    }

    /**
     * Only the first open fetches the writable database. Later calls just raise the count.
     */
    public synchronized void openDatabase() {
        if (((AtomicInteger) openCount).incrementAndGet() == 1) {
            database = helper.getWritableDatabase();
        }
    }

    /**
     * Leaves every slot null. The caller fills the fields for its layout.
     */
    public DatabaseManager() {}

    /**
     * Replaces the user's songs with these paths in one transaction, as ActivitySettings does with
     * the picker's result: "/file" is taken out of each path.
     */
    public void addFiles(ArrayList<String> paths) {
        ContentValues values = new ContentValues();
        database.beginTransaction();
        try {
            database.delete("table_music", null, null);
            for (String path : paths) {
                values.put("path", path.replace("/file", ""));
                database.insert("table_music", null, values);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * The application's container, set by its databaseManager(): the settings live in the
     * application's preferences, and an import is told to the container's changeNotifier.
     */
    public core.AppContainer container;

    public SQLiteOpenHelper getDbHelper() {
        return helper;
    }

    /**
     * The settings: the default preferences, one key each.
     */
    public JSONObject getAllConfigToJSON() {
        return new JSONObject(PreferenceManager.getDefaultSharedPreferences(container.application).getAll());
    }

    public JSONArray getAllRoundsToJSON() throws JSONException {
        return toJSON(database.query("table_rounds", columns, null, null, null, null, "id ASC"));
    }

    /**
     * The notes of the days (table_exercises_0).
     */
    public JSONArray getAllExcersToJSON() throws JSONException {
        return toJSON(database.query("table_exercises_0", columns, null, null, null, null, "id ASC"));
    }

    /**
     * Rows as getAllRoundsToJSON gives them, inside the caller's transaction. A row replaces the
     * stored one with the same id.
     */
    public void importRounds(JSONArray rows) throws JSONException {
        insertAll("table_rounds", rows);
    }

    /**
     * A note replaces the stored one with the same id or the same date (date is UNIQUE).
     */
    public void importExcers(JSONArray rows) throws JSONException {
        insertAll("table_exercises_0", rows);
    }

    /**
     * One JSON object per row, keyed by column name.
     */
    private static JSONArray toJSON(Cursor cursor) throws JSONException {
        JSONArray rows = new JSONArray();
        while (cursor.moveToNext()) {
            JSONObject row = new JSONObject();
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                row.put(cursor.getColumnName(i), cursor.getString(i));
            }
            rows.put(row);
        }
        cursor.close();
        return rows;
    }

    private void insertAll(String table, JSONArray rows) throws JSONException {
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            ContentValues values = new ContentValues();
            for (Iterator<String> keys = row.keys(); keys.hasNext(); ) {
                String key = keys.next();
                values.put(key, row.getString(key));
            }
            database.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
        container.changeNotifier.notifyChanged();
    }
}
