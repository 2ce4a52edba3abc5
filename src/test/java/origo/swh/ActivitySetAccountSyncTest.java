/*
 * Runs the account sync screen against an in-process SyncServer whose store maps an account id to
 * the JSON it last received. setUp creates the server with port 0, points pref_sync_server at the
 * url it reports, and seeds one round and one note; stopServer stops it after each test. signIn
 * hands the screen a sign-in result directly, and outcome clicks a button and polls until the
 * progress text reports success or an exception. The tests then compare the server store, the
 * database and the preferences, and the last two call the DatabaseManager export and import
 * methods directly.
 */
package origo.swh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import app.breathing.DatabaseManager;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.common.api.Status;

import java.util.Date;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import sync.SyncServer;

/**
 * The account sync screen (another version's, opened on its own) against the sync server's
 * stand-in on 127.0.0.1. It is named, not linked, so that this file compiles while the screen is
 * kept out of the build.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivitySetAccountSyncTest {
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    private SyncServer server;
    private DatabaseManager db;

    @Before
    public void setUp() throws Exception {
        // Clearing the singleton makes the container hand out a database for this test's
        // application.
        DatabaseManager.instance = null;
        server = new SyncServer(0);
        // pref_set_rounds 7 is a setting the sync must carry both ways: it is uploaded, then
        // restored after a local change.
        prefs.edit().putString("pref_sync_server", server.url()).putInt("pref_set_rounds", 7).commit();
        db = ((SHApplication) RuntimeEnvironment.getApplication()).container.databaseManager();
        // breathHold 95 identifies this round in the uploaded JSON and after a restore.
        db.saveRound(new model.BreathRound(0, new Date(), 95, 30, 3, 15, 400));
        note("2024-05-01", "calm");
    }

    @After
    public void stopServer() {
        server.server.stop(0);
    }

    private void note(String date, String note) {
        ContentValues values = new ContentValues();
        values.put("date", date);
        values.put("note", note);
        // Writes a note row straight into table_exercises_0 with only date and note, leaving the
        // id to the database.
        db.database.insert("table_exercises_0", null, values);
    }

    private long rows(String table) {
        return DatabaseUtils.queryNumEntries(db.database, table);
    }

    private static Activity open() throws Exception {
        // The class is looked up by name at run time and checked to be an Activity with
        // asSubclass.
        return Robolectric.buildActivity(Class.forName("origo.swh.ActivitySetAccountSync").asSubclass(Activity.class)).setup().get();
    }

    private static Intent account(String id, String name, String email) {
        // The result intent carries an account with the given id, name and email; the id is also
        // what keys the server's store.
        return new Intent().putExtra("googleSignInAccount",
                GoogleSignInAccount.zaa(id, null, email, name, null, null, null, 0L, id, new HashSet<>()));
    }

    /**
     * Taps the account button and hands back this result for the started sign-in activity.
     */
    private static void signIn(Activity screen, Intent result) {
        // The click is expected to start the sign-in activity for a result; that same intent then
        // receives RESULT_OK with the given data, and the idle lets the screen handle it.
        screen.findViewById(R.id.set_account).performClick();
        ShadowActivity shadow = shadowOf(screen);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Taps the button and runs the main thread until the progress text tells the outcome.
     */
    private static String outcome(Activity screen, int button) throws InterruptedException {
        TextView progress = screen.findViewById(R.id.progressTextView);
        // Cleared first so that text from an earlier run cannot end the wait at once.
        progress.setText("");
        screen.findViewById(button).performClick();
        // Polls at most 1000 times with 10 ms sleeps, about 10 s, so network work elsewhere can
        // finish while idle() runs what it posts to the main thread. (?s) lets the pattern span
        // lines, and the text is returned even if no outcome appeared.
        for (int i = 0; i < 1000 && !progress.getText().toString().matches("(?s)(Poslední|Synchronizace|Exception).*"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return progress.getText().toString();
    }

    @Test
    public void signedInSyncUploadsRoundsNotesAndSettings() throws Exception {
        Activity screen = open();
        signIn(screen, account("1081", "Ann Novak", "ann@example.com"));
        assertEquals("Ann Novak", text(screen, R.id.textView_account_name));
        assertEquals("ann@example.com", text(screen, R.id.textView_account_email));

        assertTrue(outcome(screen, R.id.sync).startsWith("Poslední synchronizace"));
        // The store entry for id 1081 holds the round, the note and the settings under
        // data_rounds, data_excers and data_config.
        JSONObject held = new JSONObject(server.store.get("1081"));
        assertEquals("95", held.getJSONArray("data_rounds").getJSONObject(0).getString("breathHold"));
        assertEquals("calm", held.getJSONArray("data_excers").getJSONObject(0).getString("note"));
        assertEquals(7, held.getJSONObject("data_config").getInt("pref_set_rounds"));

        // Back leaves the screen by starting MainActivity.
        screen.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loadAllFromServerRestoresTheDeletedRounds() throws Exception {
        Activity screen = open();
        signIn(screen, account("1081", "Ann Novak", "ann@example.com"));
        outcome(screen, R.id.sync);
        // The local rounds are deleted and the setting is changed, so the download has to put both
        // back.
        db.database.delete("table_rounds", null, null);
        prefs.edit().putInt("pref_set_rounds", 3).commit();

        // The progress text ends in a timestamp made of two-digit fields.
        assertTrue(outcome(screen, R.id.btn_load_all_from_server).matches("Poslední synchronizace \\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // Round id 1 is the round from setUp, restored with breathHold 95. The single note is not
        // duplicated, the setting is back to 7, and a toast reports the database change.
        assertEquals(95, db.getRoundById(1).breathHold);
        assertEquals(1, rows("table_exercises_0"));
        assertEquals(7, prefs.getInt("pref_set_rounds", 0));
        assertTrue(ShadowToast.showedToast("Změna v databázi"));
    }

    @Test
    public void withoutAccountOrServerTheScreenShowsItsErrorAndChangesNothing() throws Exception {
        Activity screen = open();
        // A result with status code 12500 and no account fails the sign-in: a toast shows the code
        // and the name field stays empty.
        signIn(screen, new Intent().putExtra("googleSignInStatus", new Status(12500)));
        assertEquals("error: Sign-in failed : 12500", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(screen, R.id.textView_account_name));

        // Without an account, upload and download ask for the sign-in and send nothing.
        Intent signInIntent = ((GoogleSignInClient) ReflectionHelpers.getField(screen, "signInClient")).getSignInIntent();
        for (int button : new int[]{R.id.sync, R.id.btn_load_all_from_server}) {
            screen.findViewById(button).performClick();
            assertTrue(signInIntent.filterEquals(shadowOf(screen).getNextStartedActivityForResult().intent));
        }
        // Nothing reached the server, and the local round from setUp is untouched.
        assertTrue(server.store.isEmpty());
        assertEquals(1, rows("table_rounds"));

        // With the server stopped, a signed-in sync ends with progress text that starts with
        // "Exception: ".
        server.server.stop(0);
        signIn(screen, account("1081", "Ann Novak", "ann@example.com"));
        assertTrue(outcome(screen, R.id.sync).startsWith("Exception: "));
    }

    @Test
    public void exportAndImportRoundTripEveryColumn() throws Exception {
        JSONArray rounds = db.getAllRoundsToJSON();
        JSONArray notes = db.getAllExcersToJSON();
        db.database.delete("table_rounds", null, null);
        db.database.delete("table_exercises_0", null, null);

        // Rounds are imported twice and compared with the first export, which shows that every
        // column survives and that a second import adds no duplicate rows.
        db.importRounds(rounds);
        db.importExcers(notes);
        db.importRounds(rounds);
        assertEquals(rounds.toString(), db.getAllRoundsToJSON().toString());
        assertEquals(notes.toString(), db.getAllExcersToJSON().toString());
    }

    @Test
    public void anImportedNoteReplacesTheNoteOfTheSameDate() throws Exception {
        note("2024-05-02", "tired");
        // The imported note has the same date as setUp's note, so there are still two notes
        // afterwards: the one added in this test comes first, and the replaced one second with the
        // imported text.
        db.importExcers(new JSONArray("[{\"id\":\"9\",\"date\":\"2024-05-01\",\"note\":\"restored\"}]"));
        JSONArray notes = db.getAllExcersToJSON();
        assertEquals(2, notes.length());
        assertEquals("2024-05-02", notes.getJSONObject(0).getString("date"));
        assertEquals("restored", notes.getJSONObject(1).getString("note"));
    }
}
