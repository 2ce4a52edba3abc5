/*
 * Opens the rounds.db SQLite database at schema version 2 and creates or upgrades its tables,
 * while the other callbacks only log. A fresh database gets table_rounds, table_music and
 * table_exercises_0, and an upgrade from below version 2 adds only the last two, leaving
 * table_rounds as it is.
 */
package app.breathing;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public final class RoundsDbHelper extends SQLiteOpenHelper {
	public RoundsDbHelper(Context context) {
		super(context, "rounds.db", (SQLiteDatabase.CursorFactory) null, 2);
		Log.i("SQLiteDbHelper", "SQLiteDbHelper");
	}

	@Override // android.database.sqlite.SQLiteOpenHelper
	public final void onConfigure(SQLiteDatabase db) {
		super.onConfigure(db);
		Log.i("SQLiteDbHelper", "onConfigure");
	}

	@Override // android.database.sqlite.SQLiteOpenHelper
	public final void onCreate(SQLiteDatabase db) {
		Log.i("SQLiteDbHelper", "onCreate");
		// CURRENT_TIMESTAMP fills timestamp with the insert time in UTC, while date is stored
		// separately as text.
		db.execSQL("CREATE TABLE table_rounds (id INTEGER PRIMARY KEY AUTOINCREMENT, breathHold INTEGER, breathHowMuch INTEGER, exhalationHowLong INTEGER, breahHoldHowLong INTEGER, wholeTime INTEGER, date TEXT, timestamp DATETIME DEFAULT CURRENT_TIMESTAMP ) ;");
		db.execSQL("CREATE TABLE table_music (id INTEGER PRIMARY KEY AUTOINCREMENT, path TEXT);");
		// date is UNIQUE, so each date holds at most one note row, and a second insert with the
		// same date violates the constraint.
		db.execSQL("CREATE TABLE table_exercises_0 (id INTEGER PRIMARY KEY AUTOINCREMENT, date TEXT UNIQUE, note TEXT);");
	}

	@Override
	public final void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.i("SQLiteDbHelper", "onDowngrade");
	}

	@Override // android.database.sqlite.SQLiteOpenHelper
	public final void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
		Log.i("SQLiteDbHelper", "onOpen");
	}

	@Override // android.database.sqlite.SQLiteOpenHelper
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.i("SQLiteDbHelper", "onUpgrade " + oldVersion + " >> " + newVersion);
		// Upgrading to the same or a lower version changes nothing.
		if (newVersion <= oldVersion) {
			return;
		}
		if (oldVersion < 2 && newVersion >= 2) {
			db.execSQL("CREATE TABLE table_music (id INTEGER PRIMARY KEY AUTOINCREMENT, path TEXT);");
			db.execSQL("CREATE TABLE table_exercises_0 (id INTEGER PRIMARY KEY AUTOINCREMENT, date TEXT UNIQUE, note TEXT);");
		}
	}
}
