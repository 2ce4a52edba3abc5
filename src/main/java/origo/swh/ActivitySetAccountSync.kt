/*
 * Lets the user sign in with a Google account and then copy app data between the local store and a
 * remote sync server, in either direction. Sign-in fills `accountId`, `accountName` and
 * `accountEmail`, and both sync buttons refuse to run while `accountId` is empty. Upload collects
 * config, rounds and exercises as JSON from `mDatabaseManager` and POSTs them in one body.
 * Download GETs one JSON reply and writes config into shared preferences and rounds and exercises
 * into the database inside a single SQLite transaction. Both paths run off the main thread and
 * report three progress steps plus a final message through the companion helpers.
 */
package origo.swh

import ui.BaseActivity

import app.breathing.DatabaseManager

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.util.Log
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.preference.PreferenceManager

import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.newSingleThreadContext
import kotlinx.coroutines.withContext

import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import org.json.JSONArray
import org.json.JSONObject

/**
 * Screen for choosing the sync account and starting a full upload or download; every view and
 * helper is set in `onCreate` before any button can run.
 */
class ActivitySetAccountSync : BaseActivity() {

  val logTag = "ActivityAccountSync"

  // preferences
  lateinit var preferences: SharedPreferences
  /**
   * One editor shared by every config import; each batch of puts is committed by `apply()` on the
   * main thread.
   */
  lateinit var preferencesEditor: SharedPreferences.Editor
  /**
   * Taken from the application container in `onCreate`; it supplies the JSON exports, the imports
   * and the `dbHelper` whose transaction wraps a download.
   */
  lateinit var mDatabaseManager: DatabaseManager

  // Google sign in section

  // A client to interact with Google Sign In
  lateinit var signInClient: GoogleSignInClient

  lateinit var textView_account_name: TextView
  lateinit var textView_account_email: TextView
  lateinit var button_set_account: Button
  lateinit var button_save_all: Button
  lateinit var button_load_all_from_server: Button

  // initializing variables
  val signInRequestCode = 1001
  /**
   * An empty string means no account is known yet, and the two sync buttons test exactly that
   * before doing any network work.
   */
  var accountId: String = ""
  var accountName: String = ""
  var accountEmail: String = ""


  // Registrace pro nový způsob Activity Result API
  val signInLauncher = registerForActivityResult(
    ActivityResultContracts.StartActivityForResult()
  ) { result ->
    if (result.resultCode == RESULT_OK) {
      // Runs only when the result code is `RESULT_OK`, so a cancelled sign-in leaves the earlier
      // account and labels unchanged; `toString()` on a null id or email stores the text "null"
      // rather than an empty string.
      val task = GoogleSignIn.getSignedInAccountFromIntent(result.data)
      try {
        val account = task.getResult(ApiException::class.java)
        accountId = account.id.toString()
        accountName = account.displayName.toString()
        accountEmail = account.email.toString()
        // Display UI
        textView_account_name  = findViewById(R.id.textView_account_name)
        textView_account_name.text = accountName
        textView_account_email  = findViewById(R.id.textView_account_email)
        textView_account_email.text = accountEmail
      } catch (e: ApiException) {
        Toast.makeText(this, "error: Sign-in failed : ${e.statusCode}", Toast.LENGTH_SHORT).show()
        Log.e("GoogleSignIn", "Sign-in failed", e)
      }
    }
  }

  /**
   * Handles only results whose request code equals `signInRequestCode` (1001) and fills the fields
   * the same way as the launcher callback.
   */
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)

    // Result returned from launching the Intent from
    // GoogleSignInClient.getSignInIntent(...);
    // this code was defined above
    if (requestCode == signInRequestCode) {
      // The task returned from this call is always completed
      val task = GoogleSignIn.getSignedInAccountFromIntent(data)
      try {
        val account = task.getResult(ApiException::class.java)
        accountId = account.id.toString()
        accountName = account.displayName.toString()
        accountEmail = account.email.toString()
        // Display UI
        textView_account_name.text = accountName
        textView_account_email.text = accountEmail
      } catch (e: ApiException) {
        Toast.makeText(this, "error: Sign-in failed : ${e.statusCode}", Toast.LENGTH_SHORT).show()
        Log.e("GoogleSignIn", "Sign-in failed", e)
      }
    }
  }

  /**
   * Order matters here: the layout must be set before any `findViewById`, and the account labels
   * are looked up before a remembered sign-in writes into them.
   */
  override fun onCreate(savedInstanceState: android.os.Bundle?) {
    super.onCreate(savedInstanceState)

    setContentView(R.layout.activity_set_account_sync)

    setupToolbar()

    // Initialize_I
    textView_account_name  = findViewById(R.id.textView_account_name)
    textView_account_email  = findViewById(R.id.textView_account_email)

    preferences = PreferenceManager.getDefaultSharedPreferences(this)
    // A second lookup of the same default preferences, so the editor writes to the file that
    // `preferences` reads.
    preferencesEditor = PreferenceManager.getDefaultSharedPreferences(this).edit()

    // přístup k databázi
    val app = this.application as SHApplication
    mDatabaseManager = app.container.databaseManager()

    // Přihlášení uživatele
    // Configure Google Sign In
    val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
      .requestEmail()
      .build()
    // The `DEFAULT_SIGN_IN` options with email added are what make `account.email` available after
    // sign-in.
    signInClient = GoogleSignIn.getClient(this, gso)

    // Account that is already signed in
    val userExisting: GoogleSignInAccount? = GoogleSignIn.getLastSignedInAccount(this)
    // Restores a sign-in from an earlier session, so the sync buttons work at once without asking
    // the user to sign in again.
    if (userExisting != null) {
      accountId = userExisting.id.toString()
      accountName = userExisting.displayName.toString()
      accountEmail = userExisting.email.toString()
      // Display UI
      // Set Data to UI
      // found - existing
      textView_account_name.text = accountName
      textView_account_email.text = accountEmail
    }

    // The dispatcher runs only the most recently added enabled callback, so however many identical
    // callbacks are added, one press starts `MainActivity` once.
    onBackPressedDispatcher
      .addCallback(
        this,
        object : OnBackPressedCallback(true) {
          override fun handleOnBackPressed() {
            // Navigate to start application
            val intent = Intent(this@ActivitySetAccountSync, MainActivity::class.java)
            startActivity(intent)
          }
        }
      )

    // Časti UI na obrazovka
    button_set_account  = findViewById(R.id.set_account)
    button_save_all  = findViewById(R.id.sync)
    button_load_all_from_server  = findViewById(R.id.btn_load_all_from_server)

    // Posluchač na tlačítko nastavení účtu
    button_set_account.setOnClickListener {
      Log.i(logTag, "Tlačítko back - nastavení uživatele")

      // Sign-in goes through `signInLauncher`, so its result reaches the launcher callback above
      // rather than `onActivityResult`.
      val intent: Intent = signInClient.signInIntent
      signInLauncher.launch(intent)
    }

    button_save_all.setOnClickListener {
      Log.i(logTag, "ikona Uložit scheme1")
      // Without an account there is no user to sync: sign in first
      if (accountId.isEmpty()) {
        signInLauncher.launch(signInClient.signInIntent)
        return@setOnClickListener
      }
      // The three exports and the three stored timestamps are evaluated inside the IO coroutine,
      // so the database reads also happen off the main thread; a missing timestamp falls back to
      // 0.
      CoroutineScope(
        Dispatchers.IO
        ).launch {
          uploadFullSync(
            accountId, this@ActivitySetAccountSync,
            mDatabaseManager.getAllConfigToJSON(),
            preferences.getLong("data_sync_config_timestamp_last", DEFAULT_VALUE.toLong()),
            mDatabaseManager.getAllRoundsToJSON(),
            preferences.getLong("data_sync_rounds_timestamp_last", DEFAULT_VALUE.toLong()),
            mDatabaseManager.getAllExcersToJSON(),
            preferences.getLong("data_sync_excers_timestamp_last", DEFAULT_VALUE.toLong()),
            findViewById(R.id.progressTextView),
            findViewById(R.id.progressBar)
          )
        }
    }

    button_load_all_from_server.setOnClickListener {
      Log.i(logTag, "ikona Nastavit server")
      // Same guard as the save button: with no account id, starting sign-in replaces the download.
      if (accountId.isEmpty()) {
        signInLauncher.launch(signInClient.signInIntent)
        return@setOnClickListener
      }

      // Runs on the single `syncThread` rather than a pool, so the code before and after each
      // `withContext(Dispatchers.Main)` inside the transaction stays on one thread.
      CoroutineScope(
        syncThread
      ).launch {
         downloadSyncData(
           accountId, this@ActivitySetAccountSync,
           findViewById(R.id.progressTextView),
           findViewById(R.id.progressBar)
         )
      }
    }

    onBackPressedDispatcher
      .addCallback(
        this,
        object : OnBackPressedCallback(true) {
          override fun handleOnBackPressed() {
            // Navigate to start application
            val intent = Intent(this@ActivitySetAccountSync, MainActivity::class.java)
            startActivity(intent)
          }
        }
      )

    onBackPressedDispatcher
      .addCallback(
        this,
        object : OnBackPressedCallback(true) {
          override fun handleOnBackPressed() {
            // Navigate to start application
            val intent = Intent(this@ActivitySetAccountSync, MainActivity::class.java)
            startActivity(intent)
          }
        }
      )

    // Posluchač na každou změnu v databázi
    app.container.changeNotifier.databaseChanged
      .observe(this) {
        // Shows a toast for each change that `changeNotifier.databaseChanged` reports, so rows
        // written by a download also trigger it.
        Toast.makeText(this, "Změna v databázi", Toast.LENGTH_SHORT).show()
      }
  }

  /**
   * Unlike the sign-in paths above, null fields here become empty strings, so a missing id keeps
   * the sync buttons behind the sign-in guard.
   */
  fun updateAccountDisplay(account: GoogleSignInAccount) {
    // Předpoklad: account není null a má vyplněné údaje
    accountId = account.id?:""
    accountName = account.displayName?:""
    accountEmail = account.email?:""

    // Aktualizace UI pomocí ID
    // Přímé reference na prvky z layoutu
    val textViewName: TextView = findViewById(R.id.textView_account_name)
    val textViewEmail: TextView = findViewById(R.id.textView_account_email)

    // Nastavení textů
    textViewName.text = accountName
    textViewEmail.text = accountEmail
  }

  /**
   * Each step is reported before it starts: 1 before connecting, 2 before reading the reply, 3
   * before parsing. Any exception skips `setTransactionSuccessful`, so the `finally` block rolls
   * the database back.
   */
  suspend fun downloadSyncData(
    user_id: String,
    context: Context,
    progressTextView: TextView?,
    progressBar: ProgressBar?
    ) {

    // `apply` makes `beginTransaction`, `setTransactionSuccessful` and `endTransaction` calls on
    // the writable database, and `importRounds`/`importExcers` are called inside that same
    // transaction.
    mDatabaseManager.dbHelper.writableDatabase.apply {
      beginTransaction() // Begin the transaction
      try {
        try {
          // Probíhá na pozadí - proto musíme nastavit UI vlákno na nové
          showDownloadProgress(
            progressTextView, progressBar, 1,
            resources.getString(R.string.initializing_http_connection)
          )

          // The server base comes from preference `pref_sync_server`; the user id is URL-encoded,
          // so an id with a space is sent as a plus sign.
          val url = URL(preferences.getString("pref_sync_server", "https://sync.example") + "/simhof_sync_all_get_sqlite.php?user_id=" + URLEncoder.encode(user_id, "UTF-8"))
          val connection = url.openConnection() as HttpURLConnection
          connection.requestMethod = "GET"

          showDownloadProgress(
            progressTextView, progressBar, 2,
            resources.getString(R.string.downloading_data_from_server)
          )

          // Reading `inputStream` sends the GET; an HTTP error status makes it throw, which lands
          // in the catch and rolls back.
          val responseText = connection.inputStream.bufferedReader().use { it.readText() }
          connection.disconnect()

          showDownloadProgress(
            progressTextView, progressBar, 3,
            resources.getString(R.string.processing_downloaded_data)
          )

          // A reply that is not a JSON object throws here, before anything has been written.
          val response = JSONObject(responseText)
          Log.i(logTag, "data_sync_response $responseText")

          // `opt` returns null for a missing key, so an absent section, one of the wrong JSON type
          // or an empty one is only logged and skipped; the same pattern repeats for rounds and
          // exercises.
          val dataReceivedConfig = response.opt("data_config")

          // Kontrola a zpracování konfigurace
          when (dataReceivedConfig) {
            is JSONObject -> {
              if (dataReceivedConfig.length() > 0) {
                val data_sync_config = response.getJSONObject("data_config")
                Log.i(logTag, "data_sync_config: $data_sync_config ")
                withContext(Dispatchers.Main) {
                  // save config to the SharedPreferences
                  for (key in data_sync_config.keys()) {
                    // Only Boolean, Int and String values are stored. For
                    // `{"a":true,"b":5,"c":1.5}`, "a" and "b" are saved and the Double "c" is
                    // skipped, as are longs, arrays and nested objects.
                    when (val value = data_sync_config.get(key)) {
                      is Boolean -> preferencesEditor.putBoolean(key, value)
                      is Int -> preferencesEditor.putInt(key, value)
                      is String -> preferencesEditor.putString(key, value)
                    }
                  }
                  // These preference writes are outside the SQLite transaction, so a later
                  // rollback does not undo them.
                  preferencesEditor.apply()
                }
              } else {
                Log.i(logTag, "data_sync_config: {}")
              }
            }
            else -> {
              Log.i(logTag, "data_sync_config: {}")
            }
          }

          val dataReceivedRounds = response.opt("data_rounds")

          when (dataReceivedRounds) {
            is JSONArray -> {
              if (dataReceivedRounds.length() > 0) {
                val data_sync_rounds = response.getJSONArray("data_rounds")
                Log.i(logTag, "data_sync_rounds: $data_sync_rounds")
                // Imports run on `syncThread` inside the open transaction; a throw from either
                // import rolls back both.
                mDatabaseManager.importRounds(data_sync_rounds)
              } else {
                Log.i(logTag, "data_sync_rounds: {}")
              }
            }
            else -> {
              Log.i(logTag, "data_sync_rounds: {}")
            }
          }

          val dataReceivedExcers = response.opt("data_excers")

          when (dataReceivedExcers) {
            is JSONArray -> {
              if (dataReceivedExcers.length() > 0) {
                val data_sync_excers = response.getJSONArray("data_excers")
                Log.i(logTag, "data_sync_excers: $data_sync_excers")
                mDatabaseManager.importExcers(data_sync_excers)
              } else {
                Log.i(logTag, "data_sync_excers: {}")
              }
            }
            else -> {
              Log.i(logTag, "data_sync_excers: {}")
            }
          }

          // Marks the transaction for commit; the commit itself happens in `endTransaction` in the
          // `finally` block.
          setTransactionSuccessful() // Všechno proběhlo OK, uložíme změny

          withContext(Dispatchers.Main) {
            // Month-day and time only, for example "03-07 14:05:09"; the same format is used after
            // an upload.
            val dateTimeLast = SimpleDateFormat("MM-dd HH:mm:ss", Locale.getDefault()).format(Date())
            progressTextView?.text = "Poslední synchronizace " + dateTimeLast
            Toast.makeText(context,
              "Poslední synchronizace " + dateTimeLast,
              Toast.LENGTH_LONG).show()
          }

        } catch (e: Exception) {
          // Every failure (network, HTTP status, JSON or import) ends here with the same message,
          // and the `finally` block then discards the database changes.
          Log.e(logTag, "Chyba při importu: ${e.message}")
          withContext(Dispatchers.Main) {
            val msg = "Synchronizace SQLite DB na server s heslem neproběhla. Chybí heslo? Chybí připojení k internetu?"
            progressTextView?.text = msg
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
          }
          e.printStackTrace()
        }
      } finally {
        endTransaction() // Pokud není setTransactionSuccessful, DB se vrátí do stavu před begin

      }
    }
  }

  /**
   * Builds one JSON body with an empty "header" object and the "data_excers", "data_config" and
   * "data_rounds" sections. It then POSTs the body and judges success only by a 2xx status. The
   * three timestamp arguments are accepted as parameters but never appear in the body.
   */
  suspend fun uploadFullSync(
    user_id: String,
    context: Context,
    data_config_json: JSONObject,
    data_config_timestamp_last: Long,
    data_rounds_json: JSONArray,
    data_rounds_timestamp_last: Long,
    data_excers_json: JSONArray,
    data_excers_timestamp_last: Long,
    progressTextView: TextView?,
    progressBar: ProgressBar?
  ) {

    try {
      showUploadProgress(
        progressTextView, progressBar, 1,
        resources.getString(R.string.initializing_upload_to_http_connection)
      )
      // HTTP POST request
      val url = URL(preferences.getString("pref_sync_server", "https://sync.example") + "/simhof_sync_all_set_sqlite.php?user_id=" + URLEncoder.encode(user_id, "UTF-8"))

      // POST with `doOutput` set; the body is written in full before the status is read.
      val connection = url.openConnection() as HttpURLConnection
      connection.requestMethod = "POST"
      connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8")
      connection.doOutput = true

      showUploadProgress(
        progressTextView, progressBar, 2,
        resources.getString(R.string.preparing_upload_data)
      )
      // Sent as an empty object, so the server always receives the key.
      val header_json = JSONObject()

      val uploadJson = JSONObject()
      uploadJson.put("header", header_json)
      uploadJson.put("data_excers", data_excers_json)
      Log.i(logTag, "uploadFullJson: excersJson: $data_excers_json")
      uploadJson.put("data_config", data_config_json)
      Log.i(logTag, "uploadFullJson: configJson: $data_config_json")
      uploadJson.put("data_rounds", data_rounds_json)
      Log.i(logTag, "uploadFullJson: roundsJson: $data_rounds_json")

      // Send data

      OutputStreamWriter(connection.outputStream).use { writer ->
        writer.write(uploadJson.toString())
        // Closing the writer in `use` also closes the connection's output stream, which finishes
        // the request body.
        writer.flush()
      }

      showUploadProgress(
        progressTextView, progressBar, 3,
        resources.getString(R.string.uploading_data_server)
      )
      // Reading the status waits for the server's reply; a connection or I/O failure throws here
      // or earlier and goes to the catch below.
      val code = connection.responseCode
      val message = connection.responseMessage
      // Any 2xx status counts as stored: 200 or 204 show the success time, while 301 or 500 show
      // the failure text.
      val data_recorded_on_server_in_sqlite = code in 200..299

      Log.i(logTag, "uploadFullJson: fullJson: $uploadJson")
      Log.i(logTag, "uploadFullJson: responseCode/responseMessage: $code $message")
      // connection close
      connection.disconnect()

      withContext(Dispatchers.Main) {
        if (data_recorded_on_server_in_sqlite) {
          val dateTimeLast = SimpleDateFormat("MM-dd HH:mm:ss", Locale.getDefault()).format(Date())
          progressTextView?.text = "Poslední synchronizace " + dateTimeLast
          Toast.makeText(context,
            "Poslední synchronizace " + dateTimeLast,
            Toast.LENGTH_LONG).show()
        } else {
          val msg = "Synchronizace SQLite DB na server s heslem neproběhla. Chybí heslo? Chybí připojení k internetu?"
          // The status is appended so a failed upload shows which code the server returned, for
          // example "(500)".
          progressTextView?.text = "$msg ($code)"
          Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
        }
      }

    } catch (e: Exception) {
      // Exceptions show their localized message instead of the fixed failure text, so network
      // errors and status failures read differently.
      e.printStackTrace()
      // Action after an error has been discovered
      withContext(Dispatchers.Main) {
        progressTextView?.text = "Exception: ${e.localizedMessage}"
        Toast.makeText(context, "Exception: ${e.localizedMessage}", Toast.LENGTH_LONG).show()
      }
    }
  }

  companion object {
    /**
     * Used as the fallback for stored sync timestamps, giving 0 when no sync has been recorded.
     */
    const val DEFAULT_VALUE: Int = 0

    // The download holds a SQLite transaction while it switches to the main thread and back, and a
    // transaction belongs to one thread: downloads run on this one.
    @OptIn(DelicateCoroutinesApi::class)
    val syncThread = newSingleThreadContext("AccountSync")

    /**
     * Posts a step to the UI from a background thread: text through the main dispatcher and
     * progress through the view's queue; null views are skipped.
     */
    @JvmStatic
    fun showDownloadProgress(progressTextView: TextView?, progressBar: ProgressBar?, current_step: Int, message: String){

      // Through the main dispatcher, as the final text is, so that a step never lands after it
      CoroutineScope(Dispatchers.Main).launch { progressTextView?.text = message }
      // `post` queues the update on the UI thread, so it is safe to call while the caller stays on
      // `syncThread` or IO.
      progressBar?.post(Runnable { progressBar.setProgress(current_step) })

    }

    /**
     * Same two updates as `showDownloadProgress`, called with upload steps 1 to 3.
     */
    @JvmStatic
    fun showUploadProgress(progressTextView: TextView?, progressBar: ProgressBar?, current_step: Int, message: String){

      // Through the main dispatcher, as the final text is, so that a step never lands after it
      CoroutineScope(Dispatchers.Main).launch { progressTextView?.text = message }
      progressBar?.post(Runnable { progressBar.setProgress(current_step) })
    }

  }


}
