/*
 * Shows and edits the breathing-session settings that live in the default SharedPreferences.
 * onCreate binds the views and hands them to the shared listener classes, which are told apart
 * only by an integer index. It then calls refreshSubscription, which checks the billing
 * subscription in a coroutine and calls setControlsEnabled before loadSettings, because the second
 * fills the controls from preferences that the first may have just overwritten. onActivityResult
 * handles three request codes: 1 is the music file picker, whose paths replace the rows of
 * table_music; 2 rechecks whether notifications are allowed; 3 refreshes the subscription. A theme
 * change is applied on back press by restarting the whole process.
 */
package origo.swh

import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat

import app.breathing.DatabaseManager
import app.breathing.RoundsDbHelper
import app.breathing.SettingsClickListener
import app.breathing.SettingsRadioListener
import app.breathing.SettingsSeekBarListener

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.preference.PreferenceManager
import android.util.Log
import android.view.View
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.lifecycleScope

import model.FilePickerSettings
import model.SelectionMode

import com.jakewharton.processphoenix.ProcessPhoenix

import androidx.appcompat.app.AppCompatActivity

import kotlinx.coroutines.launch

import billing.BillingDataSource
import billing.isSubscribed

import java.lang.ref.WeakReference
import java.util.Locale

import origo.swh.filepicker.ui.FilePickerActivity

class ActivitySettings : AppCompatActivity() {
    /**
     * Every view field is lateinit and bound in onCreate, so reading one before onCreate finds it
     * throws UninitializedPropertyAccessException.
     */
    lateinit var resetButton: ImageButton
    lateinit var prepareTimeText: TextView
    lateinit var breathCountText: TextView
    lateinit var breathHoldTimeText: TextView
    lateinit var breathDescripText: TextView
    lateinit var roundsText: TextView
    lateinit var roundPauseText: TextView
    lateinit var resetText: TextView
    lateinit var resetTitleText: TextView
    lateinit var resetDetailText: TextView
    lateinit var numOfRoundText: TextView
    lateinit var coachingLngText: TextView
    lateinit var selectMusicButton: ImageButton
    /**
     * Shared database wrapper, opened in onCreate; onActivityResult rewrites table_music through
     * it and setControlsEnabled reads the song paths from it.
     */
    lateinit var databaseManager: DatabaseManager

    lateinit var notificationDetailText: TextView
    lateinit var notificationCheckBox: CheckBox
    lateinit var notificationText: TextView

    lateinit var minuteBeepCheckBox: CheckBox
    lateinit var minuteSpeechCheckBox: CheckBox
    lateinit var vibrationCheckBox: CheckBox



    /**
     * Background-sound choices behave as a single-choice group: setBgrSoundCase clears all eight
     * and then checks at most one.
     */
    lateinit var bgr1CheckBox: CheckBox
    lateinit var bgr2CheckBox: CheckBox
    lateinit var bgr3CheckBox: CheckBox
    lateinit var bgr4CheckBox: CheckBox
    lateinit var bgr5CheckBox: CheckBox
    lateinit var bgr6CheckBox: CheckBox
    lateinit var bgr7CheckBox: CheckBox
    lateinit var bgr99CheckBox: CheckBox
    lateinit var couchOnlyBreathCheckBox: CheckBox
    lateinit var couchBreathAndCouchCheckBox: CheckBox
    /**
     * Coaching-language radios; loadSettings maps the stored index 0..3 onto them in the order
     * English, German, Russian, Spanish, which is not the order declared here.
     */
    lateinit var englishRadio: RadioButton
    lateinit var germanRadio: RadioButton
    lateinit var spanishRadio: RadioButton
    lateinit var russianRadio: RadioButton

    /**
     * Progress values are set from the loaded preference values in loadSettings; the rounds bar is
     * also forced to 10 when the subscription is missing.
     */
    lateinit var prepareTimeSeekBar: SeekBar
    lateinit var breathCountSeekBar: SeekBar
    lateinit var breathHoldTimeSeekBar: SeekBar
    lateinit var breathSpeedSeekBar: SeekBar
    lateinit var volumeSeekBar: SeekBar
    lateinit var roundsSeekBar: SeekBar
    lateinit var roundPauseSeekBar: SeekBar
    lateinit var talkLanguageRadioGroup: RadioGroup
    lateinit var themeRadioGroup: RadioGroup

    /**
     * Tappable images that route through SettingsClickListener with their own indexes.
     */
    lateinit var imageViewDonate: ImageView
    lateinit var imageViewSubscriptionLng: ImageView
    lateinit var imageViewSubscriptionRounds: ImageView
    lateinit var imageViewSubscriptionMusic: ImageView
    lateinit var imageViewSubscriptionReset: ImageView
    lateinit var imageViewSubscriptionNoti: ImageView

    /**
     * One editor is shared by every method here; each commit writes synchronously everything put
     * on it since the previous commit.
     */
    lateinit var readPrefs: SharedPreferences
    lateinit var prefsEditor: SharedPreferences.Editor

    @JvmField
    val logTag = "ActivitySettings"
    /**
     * Nullable but assigned in onCreate before any activity result can arrive; the request-code-2
     * branch dereferences it with !!.
     */
    @JvmField
    var notificationChecker: NotificationManagerCompat? = null

    /**
     * Current setting values, filled by loadSettings and exposed as plain fields with no getters;
     * their initial values stand only until loadSettings runs.
     */
    @JvmField
    var prepareSeconds: Int = 0
    @JvmField
    var breathCount: Int = 0
    @JvmField
    var breathHoldSeconds: Int = 0
    @JvmField
    var breathSpeed = 3
    @JvmField
    var volumeLevel = 50
    @JvmField
    var roundCount = 10
    @JvmField
    var roundPause = 0
    /**
     * Theme index read at the last loadSettings; onBackPressed compares it with the stored
     * preference to decide whether to restart the process.
     */
    var themeIndex = 0
    var talkLanguage = 0
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.i(logTag, "onActivityResult:$requestCode / $resultCode / $data")
        // Request code 1 is the one openFilePicker passes to startActivityIfNeeded; a result other
        // than RESULT_OK changes nothing.
        if (requestCode == 0x1 && resultCode == RESULT_OK) {
            Log.i(logTag, "A Selected file: ---")
            if (null != data) {
                val buffer = ArrayList<String>()
                // The picker's "filePaths" extra is required here: if data arrives without it, the
                // !! throws NullPointerException.
                for (t in data.getStringArrayListExtra("filePaths")!!) {
                    Log.i(logTag, "A Selected file:$t")
                    buffer.add(t)
                }

                // Replace the stored song list with the selected files
                val values = ContentValues()
                // The delete and all inserts share one transaction, so if anything throws before
                // setTransactionSuccessful, endTransaction rolls back and the old song list stays.
                val database = databaseManager.database
                database.beginTransaction()
                try {
                    database.delete("table_music", null, null)
                    // A single ContentValues is reused, and each put replaces the "path" value, so
                    // every insert carries exactly one path.
                    for (path in buffer) {
                        // A leading "/file" folder is removed, e.g.
                        // "/file/storage/emulated/0/a.mp3" becomes "/storage/emulated/0/a.mp3".
                        val songPath = path.replaceFirst(Regex("^/file(?=/)"), "")
                        Log.i("DatabaseManager ", "song: insert db put:$songPath")
                        values.put("path", songPath)
                        database.insert("table_music", null, values)
                    }
                    database.setTransactionSuccessful()
                } finally {
                    database.endTransaction()
                }
                // Colored icon marks that a song list was stored; an OK result without data shows
                // the grey icon instead.
                selectMusicButton.setImageResource(R.drawable.icon_sound)
            } else {
                selectMusicButton.setImageResource(R.drawable.icon_sound_grey)
            }
        }

        if (requestCode == 0x2) {
            // Whatever screen was opened with code 2 has returned; if notifications are now
            // allowed the week picker opens, and otherwise the checkbox and its stored flag are
            // both reset to false.
            if (notificationChecker!!.areNotificationsEnabled()) {
                Log.i(logTag, "areNotificationsEnabled==ok")
                val intent = Intent(this, ActivityWeekPicker::class.java)
                startActivity(intent)
            } else {
                Log.i(logTag, "areNotificationsEnabled!=ok")
                notificationCheckBox.isChecked=false
                prefsEditor.putBoolean(
                    "pref_set_notification",
                    notificationCheckBox.isChecked
                )
                prefsEditor.commit()
            }
        }

        if (requestCode == 0x3) {
            Log.i(logTag, "onActivityResult: ACTIVITY_SUBSCRIPTION_CODE")
            // Code 3 comes back from the subscription screen, so the premium controls and the
            // settings are reloaded.
            refreshSubscription()
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        super.onBackPressed()

        // pref_theme is read again and compared with the index from the last loadSettings; if they
        // differ, the running process has the old theme applied.
        if (themeIndex!=readPrefs.getInt("pref_theme", 0))
        {
            val packageName = applicationContext.packageName
            // error() throws IllegalStateException when the package has no launch activity, so the
            // restart never runs without an intent.
            val intent = applicationContext.packageManager.getLaunchIntentForPackage(packageName)
                ?: error("Unable to determine default activity for $packageName. Does an activity specify the DEFAULT category in its intent filter?")

            // ProcessPhoenix kills this process and starts the launch intent in a new one, so
            // every screen is rebuilt from scratch.
            ProcessPhoenix.triggerRebirth(applicationContext,intent)
            Toast.makeText(this,resources.getString(R.string.restart_app),Toast.LENGTH_LONG).show()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        // Opened on its own (e.g. after the process was restored), the screen sets up the database
        // as MainActivity and the results fragments do; later calls keep the first helper.
        DatabaseManager.initializeInstance(RoundsDbHelper(applicationContext))
        // The database is opened here and stays open for the life of the screen; onActivityResult
        // and setControlsEnabled assume it is usable.
        databaseManager = DatabaseManager.getInstance()
        databaseManager.openDatabase()
        notificationChecker = NotificationManagerCompat.from(applicationContext)

        readPrefs = PreferenceManager.getDefaultSharedPreferences(this)
        prefsEditor = readPrefs.edit()

        prepareTimeText = findViewById(R.id.text_prepareTimeLabel)
        breathCountText = findViewById(R.id.text_breathCountLabel)
        breathHoldTimeText = findViewById(R.id.text_breathHoldTimeLabel)
        breathDescripText = findViewById(R.id.text_breathDescription)
        roundsText = findViewById(R.id.text_roundsLabel)
        roundPauseText = findViewById(R.id.text_roundPauseLabel)
        resetText = findViewById(R.id.text_resetSettingsLabel)
        resetDetailText = findViewById(R.id.text_resetSettingsDetail)
        resetTitleText = findViewById(R.id.text_resetSettingsTitle)
        numOfRoundText = findViewById(R.id.text_numOfRoundsLabel)
        coachingLngText = findViewById(R.id.text_chooseLanguageLabel)

        notificationText = findViewById(R.id.text_notificationLabel)
        notificationDetailText = findViewById(R.id.text_notificationDetail)

        themeRadioGroup = findViewById(R.id.radioGroup_themes)
        talkLanguageRadioGroup = findViewById(R.id.radioGroup_coachingLanguages)
        minuteBeepCheckBox = findViewById(R.id.checkBox_minuteBeep)
        minuteSpeechCheckBox = findViewById(R.id.checkBox_minuteSpeech)
        vibrationCheckBox = findViewById(R.id.checkBox_vibration)

        englishRadio = findViewById(R.id.radioButton_english)
        spanishRadio = findViewById(R.id.radioButton_spanish)
        germanRadio = findViewById(R.id.radioButton_german)
        russianRadio = findViewById(R.id.radioButton_russian)

        couchOnlyBreathCheckBox = findViewById(R.id.checkBox_couchOnlyBreath)
        couchBreathAndCouchCheckBox = findViewById(R.id.checkBox_couchBreathAndCouch)

        notificationCheckBox = findViewById(R.id.checkBox_notification)
        bgr1CheckBox = findViewById(R.id.checkBox_bgrMusic1)
        bgr2CheckBox = findViewById(R.id.checkBox_bgrMusic2)
        bgr3CheckBox = findViewById(R.id.checkBox_bgrMusic3)
        bgr4CheckBox = findViewById(R.id.checkBox_bgrMusic4)
        bgr5CheckBox = findViewById(R.id.checkBox_bgrMusic5)
        bgr6CheckBox = findViewById(R.id.checkBox_bgrMusic6)
        bgr7CheckBox = findViewById(R.id.checkBox_bgrMusic7)
        bgr99CheckBox = findViewById(R.id.checkBox_bgrMusic99)

        prepareTimeSeekBar = findViewById(R.id.seekBar_prepareTimePicker)
        breathCountSeekBar = findViewById(R.id.seekBar_breathCountPicker)
        breathHoldTimeSeekBar = findViewById(R.id.seekBar_breathHoldTimePicker)
        breathSpeedSeekBar = findViewById(R.id.seekBar_breathSpeedPicker)

        volumeSeekBar = findViewById(R.id.seekBar_volumeAudioPicker)
        roundsSeekBar = findViewById(R.id.seekBar_numOfRoundPicker)
        roundPauseSeekBar = findViewById(R.id.seekBar_roundPausePicker)

        selectMusicButton = findViewById(R.id.button_selectMusic)
        resetButton = findViewById(R.id.button_resetSettings)

        imageViewDonate = findViewById(R.id.imageView_paot)

        imageViewSubscriptionLng = findViewById(R.id.imageView_subscriptionLng)
        imageViewSubscriptionRounds = findViewById(R.id.imageView_subscriptionRounds)
        imageViewSubscriptionMusic = findViewById(R.id.imageView_subscriptionMusic)
        imageViewSubscriptionReset = findViewById(R.id.imageView_subscriptionReset)
        imageViewSubscriptionNoti = findViewById(R.id.imageView_subscriptionNoti)


        val version = findViewById<TextView>(R.id.text_view_version)
        try {
            val pInfo = applicationContext.packageManager
                    .getPackageInfo(applicationContext.packageName, 0)
            // If the package lookup fails, the stack trace is printed and the version view keeps
            // its layout text.
            version.text = pInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        // The shared listeners pick their action by the index passed in
        selectMusicButton.setOnClickListener(SettingsClickListener(this, 0))
        // The index, not the view, decides what a listener does, and the numbers are not in view
        // order: for example, bgr3 uses 9 and the language subscription image uses 1.
        resetButton.setOnClickListener(SettingsClickListener(this, 2))

        roundPauseSeekBar.setOnSeekBarChangeListener(SettingsSeekBarListener(this, 0))
        roundsSeekBar.setOnSeekBarChangeListener(SettingsSeekBarListener(this, 1))
        volumeSeekBar.setOnSeekBarChangeListener(SettingsSeekBarListener(this, 2))
        breathSpeedSeekBar.setOnSeekBarChangeListener(SettingsSeekBarListener(this, 3))
        prepareTimeSeekBar.setOnSeekBarChangeListener(SettingsSeekBarListener(this, 4))
        breathCountSeekBar.setOnSeekBarChangeListener(SettingsSeekBarListener(this, 5))
        breathHoldTimeSeekBar.setOnSeekBarChangeListener(SettingsSeekBarListener(this, 6))

        // Radio-group listeners use their own index space: 1 for themes here, 0 for the coaching
        // language further down.
        themeRadioGroup.setOnCheckedChangeListener(SettingsRadioListener(this, 1))

        minuteBeepCheckBox.setOnClickListener(SettingsClickListener(this, 6))
        minuteSpeechCheckBox.setOnClickListener(SettingsClickListener(this, 7))
        vibrationCheckBox.setOnClickListener(SettingsClickListener(this, 8))
        couchOnlyBreathCheckBox.setOnClickListener(SettingsClickListener(this, 10))
        couchBreathAndCouchCheckBox.setOnClickListener(SettingsClickListener(this, 11))
        bgr1CheckBox.setOnClickListener(SettingsClickListener(this, 12))
        bgr2CheckBox.setOnClickListener(SettingsClickListener(this, 13))
        bgr3CheckBox.setOnClickListener(SettingsClickListener(this, 9))
        bgr4CheckBox.setOnClickListener(SettingsClickListener(this, 14))
        bgr5CheckBox.setOnClickListener(SettingsClickListener(this, 15))
        bgr6CheckBox.setOnClickListener(SettingsClickListener(this, 16))
        bgr7CheckBox.setOnClickListener(SettingsClickListener(this, 17))
        bgr99CheckBox.setOnClickListener(SettingsClickListener(this, 18))

        notificationCheckBox.setOnClickListener(SettingsClickListener(this, 19))

        imageViewDonate.setOnClickListener(SettingsClickListener(this, 20))

        imageViewSubscriptionRounds.setOnClickListener(SettingsClickListener(this, 21))
        imageViewSubscriptionLng.setOnClickListener(SettingsClickListener(this, 1))
        imageViewSubscriptionMusic.setOnClickListener(SettingsClickListener(this, 3))
        imageViewSubscriptionReset.setOnClickListener(SettingsClickListener(this, 4))
        imageViewSubscriptionNoti.setOnClickListener(SettingsClickListener(this, 5))



        talkLanguageRadioGroup.setOnCheckedChangeListener(SettingsRadioListener(this, 0))

        // Called last because its coroutine touches views and listeners that must already be
        // bound; the settings only appear once the subscription check has finished.
        refreshSubscription()



    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 99 is the request code that requestAudioPermission uses on both API branches.
        if (requestCode == 99 ) {
            // A cancelled request delivers an empty grantResults, which is handled the same as a
            // denial.
            if ((grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                Log.i(logTag,"PERMISSION_REQUEST_CODE Oprávnění bylo uděleno, pokračujte s vykonáváním požadované akce")
                // On a grant only background case 99 is selected; the file picker is not opened
                // from this path.
                setBgrSoundCase(99)
            } else {
                Toast.makeText(this,resources.getString(R.string.permission_denied),Toast.LENGTH_LONG).show()
                Log.i(logTag,"PERMISSION_REQUEST_CODE Oprávnění nebylo uděleno, informujte uživatele nebo upravte chování aplikace")
            }
        }
    }

    fun openBrowser(view: View) {
        val intent = Intent()
        intent.action = ("android.intent.action.VIEW")
        intent.addCategory("android.intent.category.BROWSABLE")
        // The URL comes from the tapped view's tag; a tag that is not a String makes this cast
        // throw ClassCastException.
        val url: String = view.getTag() as String

        intent.data = Uri.parse(url)
        startActivity(intent)
    }


    /**
     * The case number is stored even when it matches no checkbox; for example, case 0 is saved and
     * leaves all eight unchecked.
     */
    fun setBgrSoundCase(case: Int) {
        bgr1CheckBox.isChecked = false
        bgr2CheckBox.isChecked = false
        bgr3CheckBox.isChecked = false
        bgr4CheckBox.isChecked = false
        bgr5CheckBox.isChecked = false
        bgr6CheckBox.isChecked = false
        bgr7CheckBox.isChecked = false
        bgr99CheckBox.isChecked = false

        // Committed at once, so the choice is persisted whether or not a checkbox is shown for it.
        prefsEditor.putInt("set_sounds_bgr_case", case)
        prefsEditor.commit()
        when (case) {
            0x1 -> bgr1CheckBox.isChecked = true
            0x2 -> bgr2CheckBox.isChecked = true
            0x3 -> bgr3CheckBox.isChecked = true
            0x4 -> bgr4CheckBox.isChecked = true
            0x5 -> bgr5CheckBox.isChecked = true
            0x6 -> bgr6CheckBox.isChecked = true
            0x7 -> bgr7CheckBox.isChecked = true
            // 0x63 is decimal 99, the case used for user-selected music by requestAudioPermission
            // and onRequestPermissionsResult.
            0x63 -> bgr99CheckBox.isChecked = true
        }
    }

    fun updateBreathDescription() {
        // Speed index n from 0 to 6 shows breath_desc_(n+1); for example, the default 3 shows
        // breath_desc_4, and any value outside 0..6 leaves the previous text in place.
        when (breathSpeed) {
            0 -> breathDescripText.text =
                    String.format("%s", getString(R.string.breath_desc_1))
            1 -> breathDescripText.text =
                    String.format("%s", getString(R.string.breath_desc_2))
            2 -> breathDescripText.text =
                    String.format("%s", getString(R.string.breath_desc_3))
            3 -> breathDescripText.text =
                    String.format("%s", getString(R.string.breath_desc_4))
            4 -> breathDescripText.text =
                    String.format("%s", getString(R.string.breath_desc_5))
            5 -> breathDescripText.text =
                    String.format("%s", getString(R.string.breath_desc_6))
            6 -> breathDescripText.text =
                    String.format("%s", getString(R.string.breath_desc_7))
        }
    }

    /**
     * Reads every setting with its default, copies the values into the fields, and pushes them
     * into the radios, checkboxes, seek bars and labels; it must run after setControlsEnabled so
     * that any values reset there are the ones shown.
     */
    fun loadSettings() {


        prepareSeconds = readPrefs.getInt("pref_prepare_how_long", 30)
        breathCount = readPrefs.getInt(
            "pref_breath_how_much",
            30
        )
        breathSpeed = readPrefs.getInt(
            "pref_breathHowLong_ver32b",
            3
        )
        breathHoldSeconds = readPrefs.getInt(
            "pref_breath_hold_how_long",
            15
        )
        volumeLevel = readPrefs.getInt(
            "set_volume_music_and_sounds_bgr",
            25
        )
        notificationCheckBox.isChecked = readPrefs.getBoolean(
            "pref_set_notification",
            false
        )

        themeIndex = readPrefs.getInt(
            "pref_theme",
            0
        )
        talkLanguage = readPrefs.getInt("pref_talk_lng", 0)
        roundCount = readPrefs.getInt("pref_set_rounds", 10)
        roundPause = readPrefs.getInt(
            "pref_round_pause",
            0
        )


        // Theme indexes 0..6 select radios theme1..theme7; any other stored value falls back to
        // theme1.
        themeRadioGroup.check(when (themeIndex) {
            0 -> R.id.radioButton_theme1
            1 -> R.id.radioButton_theme2
            2 -> R.id.radioButton_theme3
            3 -> R.id.radioButton_theme4
            4 -> R.id.radioButton_theme5
            5 -> R.id.radioButton_theme6
            6 -> R.id.radioButton_theme7
            else -> R.id.radioButton_theme1
        })

        // Index 2 is Russian and 3 is Spanish; an unknown index shows English.
        talkLanguageRadioGroup.check(when (talkLanguage) {
            0 -> R.id.radioButton_english
            1 -> R.id.radioButton_german
            2 -> R.id.radioButton_russian
            3 -> R.id.radioButton_spanish
            else -> R.id.radioButton_english
        })

        minuteSpeechCheckBox.isChecked = readPrefs.getBoolean(
            "set_sounds_minute_speech",
            true
        )
        minuteBeepCheckBox.isChecked = readPrefs.getBoolean(
            "set_sounds_minute_beep",
            false
        )
        vibrationCheckBox.isChecked = readPrefs.getBoolean(
            "set_vibration",
            false
        )
        // Clears the eight background checkboxes and checks the stored one, so it overrides the
        // bgr99 check that setControlsEnabled sets for subscribers.
        setBgrSoundCase(
            readPrefs.getInt(
                "set_sounds_bgr_case",
                0x1
            )
        )
        couchOnlyBreathCheckBox.isChecked = readPrefs.getBoolean(
            "set_sounds_couch_only_breath",
            false
        )
        couchBreathAndCouchCheckBox.isChecked = readPrefs.getBoolean(
            "set_sounds_couch_breath_and_couch",
            true
        )

        prepareTimeSeekBar.progress = prepareSeconds
        breathCountSeekBar.progress = breathCount
        breathHoldTimeSeekBar.progress = breathHoldSeconds
        breathSpeedSeekBar.progress = breathSpeed
        volumeSeekBar.progress = volumeLevel
        roundsSeekBar.progress = roundCount
        roundPauseSeekBar.progress = roundPause

        // Locale.US keeps the digits ASCII whatever the device locale; for example, 30 renders as
        // "30 sec".
        prepareTimeText.text =String.format(Locale.US,"%d sec",prepareSeconds)
        breathCountText.text = String.format(Locale.US,"%d",breathCount)
        breathHoldTimeText.text = String.format(Locale.US,"%d sec",breathHoldSeconds)
        roundPauseText.text = String.format(Locale.US,"%d sec",roundPause)



        updateBreathDescription()

        }

    /**
     * The container lookup uses !! and an unchecked cast, so it throws if the application object
     * has no container or a different data source type.
     */
    fun refreshSubscription()
    {
        val activityContainer = (this.application as SHApplication).container!!
        val billingDataSource = activityContainer.billingDataSource as BillingDataSource
        var subscribed = false

        // lifecycleScope cancels this coroutine if the activity is destroyed before isSubscribed
        // returns; both UI calls then run on the main thread after the check.
        lifecycleScope.launch {
            subscribed = billingDataSource.isSubscribed()
            setControlsEnabled(subscribed)
            loadSettings()
        }
    }

    /**
     * Both branches take the same path: with the permission already granted, case 99 is selected
     * and the picker opens; without it, a request with code 99 is sent and
     * onRequestPermissionsResult continues from there.
     */
    fun requestAudioPermission() {
        // From API 33 (Tiramisu) the audio read permission is READ_MEDIA_AUDIO; older releases use
        // READ_EXTERNAL_STORAGE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val permission = ActivityCompat.checkSelfPermission(this ,Manifest.permission.READ_MEDIA_AUDIO)
            if (permission == PackageManager.PERMISSION_GRANTED) {
                // We have permission, do the thing!
                Log.i(logTag,"permission READ_MEDIA_AUDIO: uděleno pokračujte")
                setBgrSoundCase(99)
                openFilePicker()
            } else {
                Log.i(logTag,"permission READ_MEDIA_AUDIO: nebylo uděleno, budeme ho žádat")
                ActivityCompat.requestPermissions(
                    this ,
                    arrayOf(Manifest.permission.READ_MEDIA_AUDIO),
                    99)
            }
        } else {
            val permission = ActivityCompat.checkSelfPermission(this ,Manifest.permission.READ_EXTERNAL_STORAGE)
            if (permission == PackageManager.PERMISSION_GRANTED) {
                // We have permission, do the thing!
                Log.i(logTag,"permission READ_MEDIA_AUDIO: uděleno pokračujte")
                setBgrSoundCase(99)
                openFilePicker()
            } else {
                Log.i(logTag,"permission READ_MEDIA_AUDIO: nebylo uděleno, budeme ho žádat")
                ActivityCompat.requestPermissions(
                    this ,
                    arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                    99)
            }
        }
    }

        fun openFilePicker()  {

        val weakActivity = WeakReference<Activity>(this)
        val weakFragment = WeakReference<Any>(null)



        // FilePickerSettings.current is a single shared object. It is reset and then fully reconfigured
        // before each picker launch, so no settings from an earlier use carry over.
        val mode: SelectionMode = FilePickerSettings.current

        mode.enabled = false
        mode.rootPath = null
        mode.extensions = null
        mode.multiSelect = false



                // The picker starts at the root of primary external storage and lists only files
                // with these extensions.
                val path = Environment.getExternalStorageDirectory().absolutePath

                val defArray = arrayOf("mp3", "wav", "m4a", "aac", "midi", "mid")

                mode.enabled = true
                mode.rootPath = path
                mode.extensions = ArrayList(listOf(*defArray))
                mode.multiSelect = true
                mode.themeResId = R.style.FilePickerTheme
                mode.selectionLimit = 1

        val activity: Activity = weakActivity.get() ?: return
        val intent = Intent(activity, FilePickerActivity::class.java)
        // Request code 1 routes the picked paths to the first branch of onActivityResult.
        activity.startActivityIfNeeded(intent, 1)

    }

    // Toggles the controls of the subscription-only features
    fun setControlsEnabled(enabled: Boolean) {


        // The enabled branch restores the active styling and switches the premium controls back
        // on. The disabled branch locks them and also writes the free defaults into preferences:
        // English coaching, 10 rounds and notifications off.
        talkLanguageRadioGroup.isEnabled = enabled
        englishRadio.isEnabled = enabled
        germanRadio.isEnabled = enabled
        spanishRadio.isEnabled = enabled
        russianRadio.isEnabled = enabled

        bgr99CheckBox.isEnabled = enabled
        selectMusicButton.isEnabled=enabled


        if (enabled) {
            englishRadio.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.state_enabled, 0)
            germanRadio.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.state_enabled, 0)
            spanishRadio.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.state_enabled, 0)
            russianRadio.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.state_enabled, 0)


            englishRadio.setTextColor(getResources().getColor(R.color.roundTextColor, null))
            germanRadio.setTextColor(getResources().getColor(R.color.roundTextColor, null))
            spanishRadio.setTextColor(getResources().getColor(R.color.roundTextColor, null))
            russianRadio.setTextColor(getResources().getColor(R.color.roundTextColor, null))
            coachingLngText.setTextColor(getResources().getColor(R.color.roundTextColor, null))

            roundsSeekBar.setThumb(this.getDrawable(R.drawable.thumb_cendal))
            // 0xFFFF9800 is an opaque ARGB literal beyond Int.MAX_VALUE, so Kotlin types it as
            // Long, and toInt() keeps the same 32 bits as the color int.
            roundsSeekBar.setTickMarkTintList(ColorStateList.valueOf(0xFFFF9800.toInt()))
            roundsSeekBar.isEnabled=enabled

            roundsText.setTextColor(getResources().getColor(R.color.roundTextColor, null))
            numOfRoundText.setTextColor(getResources().getColor(R.color.roundTextColor, null))

            bgr99CheckBox.isChecked=true
            bgr99CheckBox.setTextColor(getResources().getColor(R.color.roundTextColor, null))
            bgr99CheckBox.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.state_enabled, 0)
            // Provisional grey icon, replaced just below by the result of the song-list check.
            selectMusicButton.setImageResource(R.drawable.icon_sound_grey)

            resetText.setTextColor(getResources().getColor(R.color.roundTextColor, null))
            resetTitleText.setTextColor(getResources().getColor(R.color.roundTextColor, null))
            resetDetailText.setTextColor(getResources().getColor(R.color.roundTextColor, null))

            resetButton.isEnabled=enabled
            resetButton.setImageResource(R.drawable.icon_reset_settings)

            // A colored icon means table_music holds at least one path; an empty table keeps the
            // grey icon.
            if (databaseManager.getSongPaths().size>0) {
                selectMusicButton.setImageResource(R.drawable.icon_sound)
            } else {
                selectMusicButton.setImageResource(R.drawable.icon_sound_grey)
            }

            notificationCheckBox.isEnabled=enabled
            notificationText.setTextColor(getResources().getColor(R.color.roundTextColor, null))
            notificationDetailText.setTextColor(getResources().getColor(R.color.roundTextColor, null))

            notificationCheckBox.setTextColor(getResources().getColor(R.color.roundTextColor, null))
            notificationCheckBox.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.state_enabled, 0)

        } else {

            // Committed at once, so the following loadSettings reads language 0 and checks
            // English.
            prefsEditor.putInt("pref_talk_lng", 0)
            prefsEditor.commit()
            englishRadio.isChecked=true
            germanRadio.isChecked=false
            russianRadio.isChecked=false
            spanishRadio.isChecked=false

            englishRadio.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.state_disabled, 0)
            germanRadio.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.state_disabled, 0)
            spanishRadio.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.state_disabled, 0)
            russianRadio.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.state_disabled, 0)

            englishRadio.setTextColor(getResources().getColor(R.color.textPause, null))
            germanRadio.setTextColor(getResources().getColor(R.color.textPause, null))
            spanishRadio.setTextColor(getResources().getColor(R.color.textPause, null))
            russianRadio.setTextColor(getResources().getColor(R.color.textPause, null))
            coachingLngText.setTextColor(getResources().getColor(R.color.textPause, null))

            // Only the bar is moved here; the stored value follows through the pref_set_rounds
            // put, committed at the end of this method.
            roundsSeekBar.progress=10

            roundsSeekBar.setThumb(this.getDrawable(R.drawable.thumb_ocean))
            roundsSeekBar.setTickMarkTintList(ColorStateList.valueOf(0xFF999999.toInt()))
            roundsSeekBar.isEnabled=enabled

            roundsText.setTextColor(getResources().getColor(R.color.textPause, null))
            numOfRoundText.setTextColor(getResources().getColor(R.color.textPause, null))

            prefsEditor.putInt("pref_set_rounds", 10)

            bgr99CheckBox.isChecked=false

            bgr99CheckBox.setTextColor(getResources().getColor(R.color.textPause, null))

            bgr99CheckBox.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.state_disabled, 0)

            selectMusicButton.setImageResource(R.drawable.icon_sound_disabled)

            resetText.setTextColor(getResources().getColor(R.color.textPause, null))
            resetTitleText.setTextColor(getResources().getColor(R.color.textPause, null))
            resetDetailText.setTextColor(getResources().getColor(R.color.textPause, null))
            resetButton.setImageResource(R.drawable.icon_reset_settings_inaktive)
            resetButton.isEnabled=enabled

            notificationCheckBox.isEnabled=enabled
            notificationCheckBox.isChecked=false

            notificationText.setTextColor(getResources().getColor(R.color.textPause, null))
            notificationDetailText.setTextColor(getResources().getColor(R.color.textPause, null))

            notificationCheckBox.setTextColor(getResources().getColor(R.color.textPause, null))
            notificationCheckBox.setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.state_disabled, 0)

            // Here enabled is false, so this stores notifications off; loadSettings later reads it
            // back into the checkbox.
            prefsEditor.putBoolean("pref_set_notification", enabled)

        }

        // Persists the puts from either branch that are still pending, including pref_set_rounds
        // and pref_set_notification in the disabled case.
        prefsEditor.commit()


    }
    }
