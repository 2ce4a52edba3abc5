/*
 * Runs a preview screen for a breathing session. onCreate reads stored settings, picks a theme
 * before the layout is inflated, loads voice and effect clips into a SoundPool, starts background
 * audio chosen by a stored case number, and scales the counter text in. Three click listeners, a
 * back-press callback and a tick object each receive this activity and an int; the tick is posted
 * to the handler once. For background case 99 a media-read permission is checked or requested
 * under code 99, and onRequestPermissionsResult starts the stored song list once it is granted.
 */
package origo.swh

import ui.PreviewDemoTick
import ui.BaseActivity
import ui.PreviewClickListener
import ui.ResultObserver
import audio.BackgroundMusicPlayer as SoundPlayer
import app.breathing.DatabaseManager
import ui.PreviewState
import android.Manifest
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.media.AudioAttributes
import android.media.SoundPool
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.preference.PreferenceManager

/**
 * Fields are public and mutable, and the helper objects built here are handed this activity, so
 * they can reach the same state that onCreate fills in.
 */
class ActivityPreview : BaseActivity() {
    /**
     * Both prefs and prefsEditor point at the default shared preferences; writes through
     * prefsEditor reach disk only when commit is called.
     */
    lateinit var prefs: SharedPreferences
    lateinit var prefsEditor: SharedPreferences.Editor
    lateinit var databaseManager: DatabaseManager

    /**
     * Starts null, and nothing in this class assigns it.
     */
    var state: PreviewState? = null

    var soundPlayer: SoundPlayer? = null
    /**
     * Built in onCreate and released in onDestroy; touching it before onCreate throws because the
     * property is lateinit.
     */
    lateinit var soundPool: SoundPool
    /**
     * Each sound id stays 0 until onCreate stores the value returned by SoundPool.load. The voice
     * ids are set only inside the language branch, so a talkLanguage outside 0..3 leaves them at
     * 0.
     */
    var holdSoundId = 0
    var countdownSoundId = 0
    var breathSoundId = 0
    /**
     * Selects which of the four voice clip sets onCreate loads; it is read from pref_talk_lng with
     * a default of 0.
     */
    var talkLanguage = 0
    var exhaleSoundId = 0
    var inhaleSoundId = 0
    var inhaleSoundId2 = 0
    var breathHoldSoundId = 0
    var endSoundId = 0
    lateinit var middleImage: ImageButton
    lateinit var finishLayout: LinearLayout
    var breathLayout: LinearLayout? = null
    var holdLayout: LinearLayout? = null
    var statusText: TextView? = null
    lateinit var counterText: TextView
    var titleTop: TextView? = null
    var titleBottom: TextView? = null
    var actionText: TextView? = null
    var hintText: TextView? = null
    /**
     * Holds -1 until the end of onCreate sets it to 1.0.
     */
    var fadeProgress = -1f
    /**
     * The 2000f default survives only when breathHowLong is outside 0..6; otherwise onCreate
     * replaces it with a value between 1.7 and 4.6.
     */
    var breathSeconds = 2000f
    var unusedCounterA = 0
    var unusedCounterB = 0
    /**
     * Values 0..7 pick a bundled raw track and 99 picks the user's song list; any other value
     * starts no background audio in onCreate.
     */
    var bgrSoundCase = 0
    var musicVolume = 25
    var newsFlag = 0
    var minuteBeepEnabled = false
    var speechEnabled = true
    /**
     * The field default is false, but onCreate reads the preference with a default of true, so
     * true wins when the key has never been written.
     */
    var couchBreathEnabled = false
    var couchOnlyBreath = false
    var vibrationEnabled = false
    /**
     * Default 30, and onCreate overwrites it from pref_breath_how_much with the same default.
     */
    var breathCount = 30
    var breathHowLong = 3

    var unusedIntA = 0
    var unusedIntB = 0

    var unusedFlagA = false
    /**
     * Starts false, so the first onCreate on an instance shows the intro texts and posts the tick;
     * the flag keeps that from happening twice on the same instance.
     */
    var introShown = false
    var unusedTimeA: Long = 0
    var unusedTimeB: Long = 0
    var unusedTimeC: Long = 0
    /**
     * Kept in a field so a set that is still running can be cancelled before a new one is built.
     */
    var animatorSet: AnimatorSet? = null
    val TAG = "ActivityPreview"
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity, the
     * main thread here, so posted runnables run on the UI thread.
     */
    val handler = Handler()
    /**
     * Follows the Vibrator pattern layout: 0 ms delay, then 500 ms on.
     */
    val vibrationPattern = longArrayOf(0, 500)
    /**
     * Created once per activity instance, with 4 and this, and posted from onCreate.
     */
    val pauseRunnable = PreviewDemoTick(4, this)

    override fun onCreate(savedInstanceState: Bundle?) {
        // The preferences must be read before super.onCreate because the theme choice below
        // depends on them.
        prefs =
            PreferenceManager.getDefaultSharedPreferences(this)
        prefsEditor =
            PreferenceManager.getDefaultSharedPreferences(this).edit()

        // Apply theme before super.onCreate and setContentView
        when (prefs.getInt("pref_theme_preview", 0)) {
            // Stored values 0..6 each map to a theme; any other value falls back to the same theme
            // as 0.
            0 -> setTheme(R.style.AppThemeBlackAllL)
            1 -> setTheme(R.style.AppThemeBlackPbL)
            2 -> setTheme(R.style.AppThemeBrownSybL)
            3 -> setTheme(R.style.AppThemeGrayarownL)
            4 -> setTheme(R.style.AppThemeDarkGrayarownL)
            5 -> setTheme(R.style.AppThemeBlackPeopleL)
            6 -> setTheme(R.style.AppThemeDarkDarkGrayarownL)
            else -> setTheme(R.style.AppThemeBlackAllL)
        }

        // super.onCreate and setContentView run only after setTheme, so the chosen theme applies
        // to the inflated views.
        super.onCreate(savedInstanceState)
        setContentView(R.layout.preview_g5)

        // Runs after setContentView, so the layout already exists when it is called.
        initLayout()

        prefs.getInt("pref_prepare_how_long", 30)
        prefs.getInt("pref_breath_hold_how_long", 15)
        breathCount =
            prefs.getInt("pref_breath_how_much", 30)
        prefs.getInt("pref_round_pause", 0)
        breathHowLong =
            prefs.getInt("pref_breathHowLong_ver32b", 3)
        prefs.getInt("pref_set_rounds", 10)
        prefs.getBoolean("pref_set_notification", false)
        talkLanguage =
            prefs.getInt("pref_talk_lng", 0)
        // Maps the breathHowLong index to breathSeconds. Example: the default 3 gives 2.8, 0 gives
        // 4.6, 6 gives 1.7, and a value such as 9 keeps 2000f.
        if (breathHowLong == 0) {
            breathSeconds = 4.6f
        }
        if (breathHowLong == 1) {
            breathSeconds = 4.0f
        }
        if (breathHowLong == 2) {
            breathSeconds = 3.4f
        }
        if (breathHowLong == 3) {
            breathSeconds = 2.8f
        }
        if (breathHowLong == 4) {
            breathSeconds = 2.4f
        }
        if (breathHowLong == 5) {
            breathSeconds = 2.0f
        }
        if (breathHowLong == 6) {
            breathSeconds = 1.7f
        }
        minuteBeepEnabled =
            prefs.getBoolean("set_sounds_minute_beep", false)
        speechEnabled =
            prefs.getBoolean("set_sounds_minute_speech", true)
        vibrationEnabled =
            prefs.getBoolean("set_vibration", false)
        bgrSoundCase =
            prefs.getInt("set_sounds_bgr_case_preview", 0)
        musicVolume =
            prefs.getInt("set_volume_music_and_sounds_bgr", 25)
        couchBreathEnabled =
            prefs.getBoolean("set_sounds_couch_breath_and_couch", true)
        couchOnlyBreath =
            prefs.getBoolean("set_sounds_couch_only_breath", false)
        newsFlag =
            prefs.getInt("pref_news", 0)

        prefsEditor.putInt("pref_news", 1)
        // Adds one to the stored count. Example: a stored 4 becomes 5, and a missing key becomes
        // 1.
        val launchCount =
            prefs.getInt(
                "prefer_counter_task2",
                0
            ) + 1
        prefsEditor.putInt(
            "prefer_counter_task2",
            launchCount
        ).commit()
        prefsEditor.commit()

        // These lookups must follow setContentView because they search the inflated layout.
        middleImage = findViewById(R.id.center_image)
        finishLayout = findViewById(R.id.finish_layout)
        breathLayout = findViewById(R.id.breath_layout)
        holdLayout = findViewById(R.id.hold_layout)
        counterText = findViewById(R.id.counter_text)
        titleTop = findViewById(R.id.prgBarTxt1)
        titleBottom = findViewById(R.id.prgBarTxt2)
        statusText = findViewById(R.id.status_text)
        actionText = findViewById(R.id.action_txt)
        hintText = findViewById(R.id.hint_txt)
        findViewById<TextView>(2131231467)

        // One pool holds every clip, with up to 33 streams playing at once and game or
        // sonification audio attributes.
        soundPool = SoundPool.Builder()
            .setMaxStreams(33)
            .setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build()
            )
            .build()

        // Voice prompts for the selected talk language
        when (talkLanguage) {
            // Every branch loads 27 clips in the same order and keeps ids at the same positions:
            // the 5th as countdown, the 21st to 24th as inhale, second inhale, exhale and breath
            // hold, and the 26th as end. The other loads are not kept in fields.
            0 -> {
                soundPool.load(this, 2131755103, 1)
                soundPool.load(this, 2131755104, 1)
                soundPool.load(this, 2131755102, 1)
                soundPool.load(this, 2131755101, 1)
                countdownSoundId = soundPool.load(this, 2131755085, 1)
                soundPool.load(this, 2131755105, 1)
                soundPool.load(this, 2131755107, 1)
                soundPool.load(this, 2131755108, 1)
                soundPool.load(this, 2131755109, 1)
                soundPool.load(this, 2131755110, 1)
                soundPool.load(this, 2131755111, 1)
                soundPool.load(this, 2131755115, 1)
                soundPool.load(this, 2131755079, 1)
                soundPool.load(this, 2131755065, 1)
                soundPool.load(this, 2131755088, 1)
                soundPool.load(this, 2131755091, 1)
                soundPool.load(this, 2131755090, 1)
                soundPool.load(this, 2131755089, 1)
                soundPool.load(this, 2131755098, 1)
                soundPool.load(this, 2131755092, 1)
                inhaleSoundId = soundPool.load(this, 2131755093, 1)
                inhaleSoundId2 = soundPool.load(this, 2131755094, 1)
                exhaleSoundId = soundPool.load(this, 2131755095, 1)
                breathHoldSoundId = soundPool.load(this, 2131755097, 1)
                soundPool.load(this, 2131755099, 1)
                endSoundId = soundPool.load(this, 2131755086, 1)
                soundPool.load(this, 2131755100, 1)
            }
            1 -> {
                soundPool.load(this, 2131755050, 1)
                soundPool.load(this, 2131755051, 1)
                soundPool.load(this, 2131755049, 1)
                soundPool.load(this, 2131755048, 1)
                countdownSoundId = soundPool.load(this, 2131755032, 1)
                soundPool.load(this, 2131755052, 1)
                soundPool.load(this, 2131755054, 1)
                soundPool.load(this, 2131755055, 1)
                soundPool.load(this, 2131755056, 1)
                soundPool.load(this, 2131755057, 1)
                soundPool.load(this, 2131755058, 1)
                soundPool.load(this, 2131755062, 1)
                soundPool.load(this, 2131755026, 1)
                soundPool.load(this, 2131755012, 1)
                soundPool.load(this, 2131755035, 1)
                soundPool.load(this, 2131755038, 1)
                soundPool.load(this, 2131755037, 1)
                soundPool.load(this, 2131755036, 1)
                soundPool.load(this, 2131755045, 1)
                soundPool.load(this, 2131755039, 1)
                inhaleSoundId = soundPool.load(this, 2131755040, 1)
                inhaleSoundId2 = soundPool.load(this, 2131755041, 1)
                exhaleSoundId = soundPool.load(this, 2131755042, 1)
                breathHoldSoundId = soundPool.load(this, 2131755044, 1)
                soundPool.load(this, 2131755046, 1)
                endSoundId = soundPool.load(this, 2131755033, 1)
                soundPool.load(this, 2131755047, 1)
            }
            2 -> {
                soundPool.load(this, 2131755225, 1)
                soundPool.load(this, 2131755226, 1)
                soundPool.load(this, 2131755224, 1)
                soundPool.load(this, 2131755223, 1)
                countdownSoundId = soundPool.load(this, 2131755207, 1)
                soundPool.load(this, 2131755227, 1)
                soundPool.load(this, 2131755229, 1)
                soundPool.load(this, 2131755230, 1)
                soundPool.load(this, 2131755231, 1)
                soundPool.load(this, 2131755232, 1)
                soundPool.load(this, 2131755233, 1)
                soundPool.load(this, 2131755237, 1)
                soundPool.load(this, 2131755201, 1)
                soundPool.load(this, 2131755187, 1)
                soundPool.load(this, 2131755210, 1)
                soundPool.load(this, 2131755213, 1)
                soundPool.load(this, 2131755212, 1)
                soundPool.load(this, 2131755211, 1)
                soundPool.load(this, 2131755220, 1)
                soundPool.load(this, 2131755214, 1)
                inhaleSoundId = soundPool.load(this, 2131755215, 1)
                inhaleSoundId2 = soundPool.load(this, 2131755216, 1)
                exhaleSoundId = soundPool.load(this, 2131755217, 1)
                breathHoldSoundId = soundPool.load(this, 2131755219, 1)
                soundPool.load(this, 2131755221, 1)
                endSoundId = soundPool.load(this, 2131755208, 1)
                soundPool.load(this, 2131755222, 1)
            }
            3 -> {
                soundPool.load(this, 2131755156, 1)
                soundPool.load(this, 2131755157, 1)
                soundPool.load(this, 2131755155, 1)
                soundPool.load(this, 2131755154, 1)
                countdownSoundId = soundPool.load(this, 2131755138, 1)
                soundPool.load(this, 2131755158, 1)
                soundPool.load(this, 2131755160, 1)
                soundPool.load(this, 2131755161, 1)
                soundPool.load(this, 2131755162, 1)
                soundPool.load(this, 2131755163, 1)
                soundPool.load(this, 2131755164, 1)
                soundPool.load(this, 2131755168, 1)
                soundPool.load(this, 2131755132, 1)
                soundPool.load(this, 2131755118, 1)
                soundPool.load(this, 2131755141, 1)
                soundPool.load(this, 2131755144, 1)
                soundPool.load(this, 2131755143, 1)
                soundPool.load(this, 2131755142, 1)
                soundPool.load(this, 2131755151, 1)
                soundPool.load(this, 2131755145, 1)
                inhaleSoundId = soundPool.load(this, 2131755146, 1)
                inhaleSoundId2 = soundPool.load(this, 2131755147, 1)
                exhaleSoundId = soundPool.load(this, 2131755148, 1)
                breathHoldSoundId = soundPool.load(this, 2131755150, 1)
                soundPool.load(this, 2131755152, 1)
                endSoundId = soundPool.load(this, 2131755139, 1)
                soundPool.load(this, 2131755153, 1)
            }
        }

        // These six clips load whatever the language, so breathSoundId and holdSoundId are set
        // even when talkLanguage matches no branch.
        soundPool.load(this, 2131755239, 1)
        soundPool.load(this, 2131755238, 1)
        breathSoundId = soundPool.load(this, 2131755177, 1)
        soundPool.load(this, 2131755169, 1)
        holdSoundId = soundPool.load(this, 2131755170, 1)
        soundPool.load(this, 2131755176, 1)

        // The cast throws ClassCastException if the application is another class, and container!!
        // throws if the container is null, so either failure ends onCreate here.
        val app =
            application as SHApplication

        val appComponent = app.container!!
        databaseManager =
            appComponent.databaseManager()

        // Must exist before the background checks below, which dereference it with !!.
        soundPlayer =
            SoundPlayer(
                this
            )

        // Cases 0 and 1 both play the same track. The checks all compare the same value, so at
        // most one of them starts playback.
        if (bgrSoundCase ==
            0
        ) {
            soundPlayer!!.playRaw(
                R.raw.simple_bgr_low
            )
        }

        if (bgrSoundCase ==
            1
        ) {
            soundPlayer!!.playRaw(
                R.raw.simple_bgr_low
            )
        }

        if (bgrSoundCase ==
            2
        ) {
            soundPlayer!!.playRaw(
                R.raw.simple_bgr_low2
            )
        }

        if (bgrSoundCase ==
            3
        ) {
            soundPlayer!!.playRaw(
                R.raw.simple_bgr_quiet1bgr
            )
        }

        if (bgrSoundCase ==
            4
        ) {
            soundPlayer!!.playRaw(
                R.raw.simple_bgr_quiet2bgr
            )
        }

        if (bgrSoundCase ==
            5
        ) {
            soundPlayer!!.playRaw(R.raw.bgrview_gong_2022_mp3_1bgl)
        }

        if (bgrSoundCase ==
            6
        ) {
            soundPlayer!!.playRaw(R.raw.bgrview_gong_2022_mp3_o6bgm)
        }
        if (bgrSoundCase ==
            7
        ) {
            soundPlayer!!.playRaw(
                R.raw.bgrview_gong_2022_mp3_3bgl
            )
        }

        Log.i(TAG, "set_sounds_bgr:$bgrSoundCase")

        // Case 99 plays files from device storage, which needs READ_MEDIA_AUDIO from API 33 and
        // READ_EXTERNAL_STORAGE below that. If the permission is missing it is requested under
        // code 99, and playback waits for onRequestPermissionsResult.
        if (bgrSoundCase == 99) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // Android 13 (Tiramisu) a novější
                if (ActivityCompat.checkSelfPermission(
                        this,
                        Manifest.permission.READ_MEDIA_AUDIO
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    Log.i(
                        TAG,
                        "permission READ_MEDIA_AUDIO: nebylo uděleno, budeme ho žádat"
                    )
                    ActivityCompat.requestPermissions(
                        this,
                        arrayOf(Manifest.permission.READ_MEDIA_AUDIO),
                        99
                    )
                } else {
                    Log.i(
                        TAG,
                        "permission READ_MEDIA_AUDIO: uděleno pokračujte"
                    )

                    // When the permission is already held, the song list starts at once, without a
                    // request.
                    val songPaths =
                        databaseManager.songPaths

                    soundPlayer!!.playList(songPaths)
                }
            } else {
                // Android 12 (API 32) a starší
                if (ActivityCompat.checkSelfPermission(
                        this,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    Log.i(
                        TAG,
                        "permission READ_MEDIA_AUDIO: nebylo uděleno, budeme ho žádat"
                    )
                    ActivityCompat.requestPermissions(
                        this,
                        arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                        99
                    )
                } else {
                    Log.i(
                        TAG,
                        "permission READ_MEDIA_AUDIO: uděleno pokračujte"
                    )

                    // Same path as the API 33 branch, reached on older devices once storage read
                    // access is held.
                    val songPaths =
                        databaseManager.songPaths

                    soundPlayer!!.playList(songPaths)
                }
            }
        }

        // The asterisk appears only on the first launch, when pref_news was still 0. The intro
        // block at the end of onCreate overwrites both texts while introShown is false.
        if (newsFlag == 0) {
            actionText!!.text =
                getString(R.string.preview_mode_gong_txt) + " *"
        } else {
            actionText!!.text =
                getString(R.string.preview_mode_gong_txt)
        }
        hintText!!.text =
            getString(R.string.hint_preview_mode_gong_txt)

        // Resolves colorEras from the theme set at the top of onCreate, with 0 as the fallback
        // when it is absent; the TypedArray must be recycled after reading.
        val ta =
            theme.obtainStyledAttributes(intArrayOf(R.attr.colorEras))
        val cInactive = ta.getColor(0, 0)
        ta.recycle()
        counterText.setTextColor(cInactive)

        // Both title views get the same string.
        counterText.text =
            getString(R.string.preview_mode)
        titleTop!!.setText(R.string.preview_mode_txt)
        titleBottom!!.setText(R.string.preview_mode_txt)

        val animationTime: Long = 500
        Log.i(
            TAG,
            "animation_animateTxtTop during:$animationTime"
        )

        // On the first call animatorSet is null, so the ?. call does nothing; later calls stop any
        // running scale-in.
        animatorSet?.cancel()

        // Scales start at 0 so the counter grows from nothing; without this reset the first frame
        // would show it at full size.
        counterText.scaleX = 0f

        counterText.scaleY = 0f

        val animX =
            ObjectAnimator.ofFloat(
                counterText,
                View.SCALE_X,
                0f,
                1f
            )

        val animY =
            ObjectAnimator.ofFloat(
                counterText,
                View.SCALE_Y,
                0f,
                1f
            )

        animX.duration = animationTime
        animY.duration = animationTime

        // play().with() starts both axes together, so the text grows evenly over 500 ms with a
        // linear interpolator.
        animatorSet = AnimatorSet()
        animatorSet!!
            .play(animX)
            .with(animY)

        animatorSet!!.interpolator = LinearInterpolator()
        animatorSet!!.start()

        // Each of the three views gets its own listener, built with this activity and a distinct
        // int: 0, 1 or 2.
        findViewById<LinearLayout>(R.id.progressbar_layout)
            .setOnClickListener(
                PreviewClickListener(
                    this,
                    0
                )
            )

        finishLayout
            .setOnClickListener(
                PreviewClickListener(
                    this,
                    1
                )
            )

        middleImage.setOnClickListener(
            PreviewClickListener(
                this,
                2
            )
        )

        // Registered with this activity as the lifecycle owner, so the dispatcher drops the
        // callback when the activity is destroyed.
        onBackPressedDispatcher.addCallback(
            this,
            ResultObserver(this, 2)
        )

        fadeProgress = 1.0f

        // Pauses every stream currently playing in the pool; nothing from the pool has been played
        // yet in this method.
        soundPool.autoPause()

        // Runs on the first onCreate of an instance and replaces the texts set above with the
        // intro strings.
        if (!introShown) {
            introShown = true
            actionText!!.text =
                getString(R.string.preview_text)
            hintText!!.text =
                getString(R.string.explanation_preview)

            // A zero delay still queues the tick behind onCreate, so it runs on the main looper
            // only after onCreate returns.
            handler.postDelayed(
                pauseRunnable,
                0
            )
        }
    }

    /**
     * This requires soundPlayer to have been created in onCreate. The safe call skips stop()
     * when no media player exists. The pool is released last, and none of its sound ids are valid
     * afterwards.
     */
    public override fun onDestroy() {
        soundPlayer!!.mediaPlayer?.stop()
        soundPool.release()

        super.onDestroy()
    }

    /**
     * Stops background music whenever the screen leaves the foreground. Pool streams are not
     * stopped here, and nothing in this class restarts the music on resume.
     */
    public override fun onPause() {
        Log.v(TAG, "ending_onPause ")
        // soundPlayer!! throws if onCreate ended before creating the player; the ?. call skips
        // stop when there is no media player.
        soundPlayer!!.mediaPlayer?.stop()
        super.onPause()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(
            requestCode,
            permissions,
            grantResults
        )
        // Only code 99 is handled, the code used by both permission requests in onCreate; results
        // for other codes pass through super alone.
        if (requestCode == 99) {
            // An empty grantResults means the request was interrupted and is treated as a denial.
            // Only the first entry is checked because each request asks for a single permission.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.i(
                    TAG,
                    "PERMISSION_REQUEST_CODE Oprávnění bylo uděleno, pokračujte s vykonáváním požadované akce"
                )

                // Plays the same song list that onCreate would start had the permission already
                // been granted.
                val songPaths =
                    databaseManager.songPaths

                soundPlayer!!.playList(songPaths)
            } else {
                // On denial, a long toast is shown and no background audio plays for case 99.
                Toast.makeText(
                    this,
                    this.resources.getString(R.string.set_sound_bgr_not_supported_msg),
                    Toast.LENGTH_LONG
                ).show()
                Log.i(
                    TAG,
                    "PERMISSION_REQUEST_CODE Oprávnění nebylo uděleno, informujte uživatele nebo upravte chování aplikace"
                )
            }
        }
    }
}
