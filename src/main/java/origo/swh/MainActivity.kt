/*
 * Drives a timed breathing session screen: a repeating tick, posted elsewhere as SessionTick,
 * calls the static tick functions in the companion object, and these move the shared phaseState
 * through breathing, breath hold and countdown phases. All of them read and change the same public
 * fields: clocks in milliseconds, counters, the current BreathRound and the sound ids. The
 * activity loads preferences and a SoundPool of spoken and beat cues. It also runs a
 * BackgroundMusicPlayer, saves finished rounds through DatabaseManager, tracks a billing
 * subscription and, when subscribed, schedules weekly reminder work. onCreate must run first,
 * because the views, soundPool, mDatabaseManager and backgroundPlayer it sets up are used without
 * null checks by every later method.
 */
package origo.swh

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.media.AudioAttributes
import android.media.SoundPool
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.VibrationEffect
import android.os.Vibrator
import android.preference.PreferenceManager
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.work.Data
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import app.breathing.ClickDispatcher
import app.breathing.CounterTickTask
import app.breathing.DatabaseManager
import app.breathing.MainButtonListener
import app.breathing.NextSongListener
import app.breathing.RoundsDbHelper
import app.breathing.SessionTick
import audio.BackgroundMusicPlayer
import billing.BillingDataSource
import billing.isSubscribed
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import model.BreathRound
import origo.swh.noti.SchedulerWorker
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

class MainActivity : AppCompatActivity() {
    lateinit var imageMiddle: ImageButton
    lateinit var layout_pause: LinearLayout
    lateinit var layout_finish: LinearLayout
    @JvmField
    var timerLayout: LinearLayout? = null
    @JvmField
    var roundLayout: LinearLayout? = null
    lateinit var textView_counter: TextView
    @JvmField
    var subtitleText: TextView? = null
    @JvmField
    var titleText: TextView? = null
    var roundCounterText: TextView? = null
    @JvmField
    var optionText: TextView? = null
    @JvmField
    var hintText: TextView? = null
    var totalTimeText: TextView? = null
    @JvmField
    var currentRound: BreathRound? = null
    var lastRound: BreathRound? = null
    /**
     * Phase code: 0 prepare, 1 breathing, 2 hold, 3 countdown, 4 progress, as updateStateUi names
     * them. A whole value means the phase has just been entered. advanceStateIfWhole adds 0.5 once
     * the entry work is done, so 2.0 becomes 2.5, and toInt() still reads 2. It starts at -1
     * before any session.
     */
    @JvmField
    var phaseState = -1f
    /**
     * Seconds per breath, despite the starting value here. loadPreferences replaces it with 4.6
     * down to 1.7 for breathHowLong 0 to 6. The ticks multiply it by 1000 to get milliseconds per
     * breath, or by 500 for the countdown lead-in.
     */
    @JvmField
    var breathSecondsFactor = 2.0f * 1000.0f
    /**
     * loadPreferences replaces this default of 8 with the stored value or its own default of 30.
     */
    @JvmField
    var prepareDurationSeconds = 8L
    /**
     * Length of the countdown phase. tickCountdown shows it first and counts down from it.
     */
    var breathHoldSeconds = 15L
    @JvmField
    var roundPauseSeconds = 0L
    /**
     * Percent from 0 to 100. It is divided by 100 before going into BackgroundMusicPlayer.volume,
     * so the default 25 gives 0.25.
     */
    var volumePercent = 25
    var breathCount = 30
    /**
     * Pace index from 0 to 6 that picks breathSecondsFactor. It is also stored on each round as
     * paceIndex.
     */
    var breathHowLong = 3
    var minuteBeepEnabled = false
    @JvmField
    var speechEnabled = true
    @JvmField
    var couchBreathEnabled = false
    @JvmField
    var couchOnlyBreath = false
    /**
     * tickCountdown compares roundIndex with this to leave out the warning cue in the final round.
     */
    @JvmField
    var roundsTotal = 10
    var notificationsEnabled = false
    /**
     * Number of times loadPreferences has run, kept across launches in the preference
     * prefer_counter_task2.
     */
    @JvmField
    var launchCounter = 0
    /**
     * 0 only on the first loadPreferences ever, because that call stores 1 right after reading.
     * While it is 0, the idle screen marks the option text with " *".
     */
    var newsState = 0
    /**
     * Rounds saved in this activity instance, in the order addRound accepted them.
     * maxRoundDuration scans it.
     */
    @JvmField
    val rounds = ArrayList<BreathRound>()
    /**
     * Index 0 to 3 of the voice set that loadSounds loads. Any other value loads no voice set.
     */
    var talkLanguage = 0
    /**
     * Milliseconds since the current phase began. It is advanced outside this class, and
     * resetTimers sets it back to 0 at each phase change.
     */
    @JvmField
    var elapsedMillis: Long = 0
    /**
     * Value of elapsedMillis at the last true result of shouldAnnounce.
     */
    var lastAnnounceMillis: Long = -1000
    @JvmField
    var breathStartMillis: Long = 0
    @JvmField
    var sessionStartMillis: Long = 0
    @JvmField
    var prepareStartMillis: Long = 0
    @JvmField
    var savedPrepareStartMillis: Long = 0
    var pauseEndMillis: Long = 0
    var lastUpdateMillis: Long = 0
    var sessionEndMillis: Long = 0
    @JvmField
    var roundStartMillis: Long = 0
    @JvmField
    var holdStartMillis: Long = 0
    @JvmField
    var roundPauseStartMillis: Long = 0
    @JvmField
    var savedRoundStartMillis: Long = 0
    /**
     * While true, onBackPressed ignores the back key.
     */
    @JvmField
    var backPressBlocked = false
    @JvmField
    var vibrationEnabled = false
    @JvmField
    var savedBreathStartMillis: Long = 0
    @JvmField
    var stopRequested = false
    /**
     * Waveforms for vibratePattern: a leading 0 ms delay, then 200 ms pulses with 100 ms gaps.
     * Pattern n has n pulses, matching the minute count in tickHoldPhase.
     */
    val vibrationPattern1 = longArrayOf(0, 200)
    val vibrationPattern2 = longArrayOf(0, 200, 100, 200)
    val vibrationPattern3 = longArrayOf(0, 200, 100, 200, 100, 200)
    val vibrationPattern4 = longArrayOf(0, 200, 100, 200, 100, 200, 100, 200)
    val vibrationPattern5 = longArrayOf(0, 200, 100, 200, 100, 200, 100, 200, 100, 200)
    val vibrationPattern6 = longArrayOf(0, 200, 100, 200, 100, 200, 100, 200, 100, 200, 100, 200)
    /**
     * Three one-second pulses, used for minute marks past the sixth.
     */
    val vibrationPatternLong = longArrayOf(0, 1000, 100, 1000, 100, 1000)
    @JvmField
    val vibrationPatternHalf = longArrayOf(0, 500)
    val vibrationPatternSlow = longArrayOf(0, 500)
    val vibrationPatternDouble = longArrayOf(0, 500, 100, 500)
    val vibrationPatternTriple = longArrayOf(0, 500, 100, 500, 100, 500)
    /**
     * Set to 1 by every breathing tick and to 3 when the countdown ends. A 3 makes tickBreathPhase
     * repeat its round setup even when phaseState already carries the half step.
     */
    @JvmField
    var phaseStep = 0
    /**
     * Number of breathing phases started. It is raised at each round setup, shown on
     * roundCounterText and compared with roundsTotal.
     */
    @JvmField
    var roundIndex = 0
    var breathIndex = 0
    /**
     * Running count passed to playBreathSound, which picks the coach cue from it. It goes back to
     * 0 when a breathing phase ends.
     */
    @JvmField
    var breathCounter = 0
    @JvmField
    var savedRoundIndex = 0
    /**
     * Background music choice: 0 for none, 1 to 7 for bundled tracks, 99 for the user's own songs,
     * which play only with a subscription.
     */
    @JvmField
    var backgroundCase = 0
    /**
     * Index of the last breath interval handled in tickBreathPhase. resetTimers sets it to -1 so
     * that interval 0 counts as new.
     */
    var lastBreathInterval: Long = 0
    var prepareSoundId = 0
    /**
     * Sound ids are 0 until soundPool.load gives them a value. loadSounds fills the spoken ids for
     * the chosen language, and onCreate fills the language-independent ones.
     */
    @JvmField
    var prepareStartSoundId = 0
    @JvmField
    var prepareEndSoundId = 0
    @JvmField
    var countdownStartSoundId = 0
    @JvmField
    var countdownEndSoundId = 0
    var minuteTwoSoundId = 0
    var minuteThreeSoundId = 0
    var minuteFourSoundId = 0
    var minuteFiveSoundId = 0
    var minuteSixSoundId = 0
    var minuteSpeechSoundId = 0
    var minuteOneSoundId = 0
    @JvmField
    var holdPromptSoundId = 0
    var exhalePromptSoundId = 0
    var breathPromptSoundId = 0
    @JvmField
    var finishSoundId = 0
    @JvmField
    var countdownSoundId = 0 //odpocet
    @JvmField
    var reserveSoundId = 0
    @JvmField
    var warningSoundId = 0
    var exhaleSoundId = 0
    var roundStartSoundId = 0
    var roundEndSoundId = 0
    var phaseEndSoundId = 0
    var countdownPromptSoundId = 0
    var breathInSoundId = 0
    var breathOutSoundId = 0
    var breathHoldSoundId = 0
    @JvmField
    var countCueSoundId = 0
    var breathBeatSoundId = 0
    var minuteBeepSoundId = 0
    var holdSoundIdA = 0
    var holdSoundIdB = 0
    var holdSoundIdC = 0
    var effectSoundId = 0
    var effectSoundId2 = 0
    /**
     * restartBackgroundMusic does nothing while this is false.
     */
    @JvmField
    var soundsReady = false
    lateinit var soundPool: SoundPool
    lateinit var mDatabaseManager: DatabaseManager
    @JvmField
    var appRepository: BillingDataSource? = null
    @JvmField
    val subscriptionFlag = AtomicBoolean(false)
    /**
     * Collector started by the last checkSubscription call. It is cancelled before a new one
     * starts.
     */
    var subscriptionJob: Job? = null
    @JvmField
    var backgroundPlayer: BackgroundMusicPlayer? = null
    @JvmField
    val logTag = "MainActivity"
    /**
     * Handler built with the no-argument constructor, so it posts to the looper of the thread that
     * creates the activity. timerRunnable runs on it.
     */
    @JvmField
    val handler = Handler()
    var prefs: SharedPreferences? = null
    var prefsEditor: SharedPreferences.Editor? = null
    /**
     * Upper limit of the hold phase, in seconds. tickHoldPhase ends the hold once elapsedMillis
     * passes this many seconds after roundStartMillis.
     */
    val maxSessionSeconds = 3600L
    /** The pause moment and the saved copies of holdStartMillis and roundPauseStartMillis while paused. */
    @JvmField
    var pausedAtMillis: Long = 0
    @JvmField
    var savedHoldStartMillis: Long = 0
    @JvmField
    var savedRoundPauseStartMillis: Long = 0
    /** The session tick; the start, resume and pause buttons post and remove it. */
    @JvmField
    val timerRunnable = SessionTick(this)

    /** A resumed session keeps the screen on. */
    fun acquireWakeLock() {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onDestroy() {
        // The tick is removed first, so no pending SessionTick can run against released sounds or
        // a stopped player.
        handler.removeCallbacks(timerRunnable)
        backgroundPlayer!!.stopPlayback()
        // Release SoundPool resources
        soundPool.release()
        super.onDestroy()
    }

    /**
     * Each phase restarts its own clock. lastBreathInterval goes to -1 so that interval 0 of the
     * next breathing phase already counts as new. lastAnnounceMillis goes to 0 so shouldAnnounce fires at
     * once.
     */
    fun resetTimers() {
        sessionStartMillis = System.currentTimeMillis()
        lastAnnounceMillis = 0
        breathIndex = 0
        elapsedMillis = 0
        lastBreathInterval=-1
        breathCounter=0
    }
    /**
     * Limits per-second work. Returns true when more than 1000 ms of elapsedMillis have passed
     * since the last true, or right after resetTimers set lastAnnounceMillis to 0. For example, if the
     * last true was at 3000, a call at 4001 returns true and stores 4001. While elapsedMillis
     * stays 0, lastAnnounceMillis also stays 0, so every call returns true.
     */
    fun shouldAnnounce(): Boolean {
        if (elapsedMillis - lastAnnounceMillis > 1000 || lastAnnounceMillis == 0L) {
            lastAnnounceMillis = elapsedMillis
            return true
        }
        return false
    }

    fun requestAudioPermissionAndLoad() {
        // From Android 13, audio files need READ_MEDIA_AUDIO. Older versions use
        // READ_EXTERNAL_STORAGE. In both branches a granted permission loads the song list at
        // once, and a missing one starts a request with code 99.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                Log.i(logTag, "permission READ_MEDIA_AUDIO: uděleno pokračujte")
                // Permission is granted, proceed
                backgroundPlayer!!.setTracks(mDatabaseManager.songPaths)
            } else {
                Log.i(logTag, "permission READ_MEDIA_AUDIO: nebylo uděleno, budeme ho žádat")
                // Request permission
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.READ_MEDIA_AUDIO),
                    99
                )
            }
        } else { //ANDROID == OLDER --------------------------------------------
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Log.i(logTag, "permission READ_MEDIA_AUDIO: uděleno pokračujte")
                backgroundPlayer!!.setTracks(mDatabaseManager.songPaths)
            } else {
                Log.i(logTag, "permission READ_MEDIA_AUDIO: nebylo uděleno, budeme ho žádat")
                // Request permission
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                    99
                )
            }
        }
    }

    override fun onPause() {
        // Background music stops whenever the activity leaves the foreground. onRestart later
        // restarts it through restartBackgroundMusic.
        backgroundPlayer!!.stopPlayback()
        super.onPause()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the request made by requestAudioPermissionAndLoad, code 99, is handled here.
        if (requestCode == 99) {
            // An empty grantResults, as when the request is interrupted, is treated the same as a
            // denial and shows the toast.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.i(logTag, "PERMISSION_REQUEST_CODE Oprávnění bylo uděleno, pokračujte s vykonáváním požadované akce")
                backgroundPlayer!!.setTracks(mDatabaseManager.songPaths)
                // Permission granted, perform the action (e.g., start playing music)
            } else {
                val message = resources.getString(R.string.text_unable_access_files)
                Toast.makeText(this, message, Toast.LENGTH_LONG).show()
                Log.i(logTag, "PERMISSION_REQUEST_CODE Oprávnění nebylo uděleno, informujte uživatele nebo upravte chování aplikace")
                // Permission denied, handle this case (e.g., inform the user)
            }
        }
    }

    /**
     * Sets the option and hint texts for a rating request. It is a Runnable so that it can be
     * posted and run later.
     */
    val showRatingHint = Runnable {
        optionText!!.text = "option >"
        hintText!!.text = "pokud Vás aplikace zaujala dejte ji prosím doporučení nebo pomozte s ohodnocením za změnu..."
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        prefs = PreferenceManager.getDefaultSharedPreferences(this)
        prefsEditor = PreferenceManager.getDefaultSharedPreferences(this).edit()
        // Theme index 0 to 6 from preferences. Any other value falls back to the default theme.
        // setTheme runs before super.onCreate and setContentView, so the inflated views take its
        // attributes.
        val choiceTheme = prefs!!.getInt("pref_theme", DEFAULT_INDEX)
        when (choiceTheme) {
            0 -> setTheme(R.style.Theme_AppTheme_NoActionBar)
            1 -> setTheme(R.style.Theme_AppTheme_NoActionBar_Light)
            2 -> setTheme(R.style.Theme_ZenTheme_NoActionBar)
            3 -> setTheme(R.style.Theme_Zen5BackTheme_NoActionBar)
            4 -> setTheme(R.style.Theme_Zen5BTheme_NoActionBar)
            5 -> setTheme(R.style.Theme_SecondTheme_NoActionBar)
            6 -> setTheme(R.style.Theme_ZenT2Theme_NoActionBar)
            else -> setTheme(R.style.Theme_AppTheme_NoActionBar)
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activitz_main)
        val activity = application as SHApplication
        // The billing source comes from the application container and must be set before
        // checkSubscription collects from it in onResume.
        appRepository = activity.container!!.billingDataSource
        // Preferences are loaded before loadSounds and the track choice, because they set
        // talkLanguage and backgroundCase.
        loadPreferences()
        WorkManager.getInstance(applicationContext)
        imageMiddle = findViewById(R.id.start_stop_btn)
        layout_pause = findViewById(R.id.pause_btn)
        layout_finish = findViewById(R.id.finish_btn)
        timerLayout = findViewById(R.id.timer_top_container)
        roundLayout = findViewById(R.id.round_top_container)
        textView_counter = findViewById(R.id.timer_counter)
        subtitleText = findViewById(R.id.timer_subtitle)
        titleText = findViewById(R.id.timer_title)
        roundCounterText = findViewById(R.id.round_counter)
        optionText = findViewById(R.id.text_option)
        hintText = findViewById(R.id.text_hint)
        totalTimeText = findViewById(R.id.total_time)
        // Initialize SoundPool
        val audioAttributes = AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build()
        // Up to 33 sounds can play at once. The attributes mark the cues as game sonification.
        soundPool = SoundPool.Builder().setMaxStreams(33).setAudioAttributes(audioAttributes).build()
        // Load sounds
        loadSounds()
        // These cues are the same in every language, so they load here once instead of in
        // loadSounds.
        effectSoundId = soundPool.load(this, R.raw.i0, 1)
        effectSoundId2 = soundPool.load(this, R.raw.j0, 1)
        breathBeatSoundId = soundPool.load(this, R.raw.ring_of_metal, 1)
        countCueSoundId = soundPool.load(this, R.raw.my_new_recording_16, 1)
        minuteBeepSoundId = soundPool.load(this, R.raw.minute_beep_freesound, 1)
        minuteSpeechSoundId = soundPool.load(this, R.raw.speech_02_minute, 1)
        // The singleton is set up with a helper and then opened. saveRound in addRound and
        // songPaths in requestAudioPermissionAndLoad depend on this.
        DatabaseManager.initializeInstance(RoundsDbHelper(applicationContext))
        mDatabaseManager = DatabaseManager.getInstance()
        // Otevřete databázi před použitím
        mDatabaseManager.openDatabase()
        // The player starts with no tracks and holds this activity as its context.
        var player:BackgroundMusicPlayer? = BackgroundMusicPlayer();
        player!!.trackIndex=0
        player!!.trackCount=0
        player!!.context = this@MainActivity
        backgroundPlayer = player

        // Cases 0 and 1 load the same bundled track. restartBackgroundMusic never starts playback
        // for case 0.
        if (backgroundCase == 0) { backgroundPlayer!!.loadTrack(R.raw.air_flutes_10)}
        if (backgroundCase == 1) { backgroundPlayer!!.loadTrack(R.raw.air_flutes_10)}
        if (backgroundCase == 2) { backgroundPlayer!!.loadTrack(R.raw.fall_into_the_sky_30_air_music_144)}
        if (backgroundCase == 3) { backgroundPlayer!!.loadTrack(R.raw.morning_curve_relaxing_air_music_black_lagoon_145)}
        if (backgroundCase == 4) { backgroundPlayer!!.loadTrack(R.raw.nature_sound_17peaceful_afternoon_in_florencio_varela_140)}
        if (backgroundCase == 5) { backgroundPlayer!!.loadTrack(R.raw.relaxing_guitar_flute_and_ocean_waves_sounds_31_leisure_time_133)}
        if (backgroundCase == 6) { backgroundPlayer!!.loadTrack(R.raw.relaxing_guitar_flute_and_ocean_waves_sounds_33_leisure_time_google_172)}
        if (backgroundCase == 7) { backgroundPlayer!!.loadTrack(R.raw.space_cloud_32_ambient_relaxing_141)}
        Log.i(logTag, "set_sounds_bgr:"+backgroundCase)
        // Case 99 uses the user's songs, so it first needs read permission for audio files.
        if (backgroundCase == 99) {
            requestAudioPermissionAndLoad()
        }

        // The idle screen is drawn before the click listeners are attached. The pause, finish and
        // start buttons each get a listener object that holds this activity.
        updateIdleUi()
        layout_pause.setOnClickListener(ClickDispatcher(0, this))
        layout_finish.setOnClickListener(MainButtonListener(this, 0))
        imageMiddle.setOnClickListener(MainButtonListener(this, 1))
    }

    /**
     * Entry cue for a phase: code 1 for breathing, code 2 for hold. The minute beep plays whenever
     * it is enabled. The spoken cue plays only with speech on.
     */
    fun playPhaseSound(phaseCode: Int) {
        if (minuteBeepEnabled) soundPool.play(minuteBeepSoundId, 1f, 1f, 0, 0, 1f)
        if (speechEnabled) {
            if (phaseCode == 1)soundPool.play(breathPromptSoundId, 1f, 1f, 0, 0, 1f)
            if (phaseCode == 2)soundPool.play(phaseEndSoundId, 1f, 1f, 0, 0, 1f)
        }
        // When any cue sounds over background music, the music is paused and faded out. This also
        // happens if its MediaPlayer is null.
        if ((minuteBeepEnabled || speechEnabled) && backgroundCase > 0) {
            val player = backgroundPlayer!!
            if (player.mediaPlayer == null || player.mediaPlayer!!.isPlaying) {
                player.pause()
                player.fadeOut(3000)
            }
        }
    }

    /**
     * Starts or resumes background music while a session runs, that is, when phaseState is at
     * least 1. It is called on the first breathing round and on onRestart.
     */
    fun restartBackgroundMusic() {
        if (backgroundCase > 0 && phaseState.toInt() > 0 && soundsReady) {
            if (backgroundCase == 1) backgroundPlayer!!.loadTrack(R.raw.air_flutes_10)
            if (backgroundCase == 2) backgroundPlayer!!.loadTrack(R.raw.fall_into_the_sky_30_air_music_144)
            if (backgroundCase == 3) backgroundPlayer!!.loadTrack(R.raw.morning_curve_relaxing_air_music_black_lagoon_145)
            if (backgroundCase == 4) backgroundPlayer!!.loadTrack(R.raw.nature_sound_17peaceful_afternoon_in_florencio_varela_140)
            if (backgroundCase == 5) backgroundPlayer!!.loadTrack(R.raw.relaxing_guitar_flute_and_ocean_waves_sounds_31_leisure_time_133)
            if (backgroundCase == 6) backgroundPlayer!!.loadTrack(R.raw.relaxing_guitar_flute_and_ocean_waves_sounds_33_leisure_time_google_172)
            if (backgroundCase == 7) backgroundPlayer!!.loadTrack(R.raw.space_cloud_32_ambient_relaxing_141)
            // User's own songs are played only with a subscription
            if (backgroundCase == 99) {
                // Without a subscription, case 99 plays nothing. With one, an existing MediaPlayer
                // starts only when the track list has songs, and NextSongListener is set to run
                // when a song completes.
                if (subscriptionFlag.get()) {
                    val player = backgroundPlayer
                    if (player!!.mediaPlayer != null) {
                        if (player.trackList == null) {
                            player.stopPlayback()
                        } else if (player.trackList!!.isEmpty()) {
                            player.stopPlayback()
                        } else if (player.trackList!!.size > 0) {
                            player.startPlayback()
                            player.mediaPlayer!!.setOnCompletionListener(NextSongListener(player))
                        }
                    }
                    // The volume is applied even when no MediaPlayer exists yet, and the method
                    // returns without the fade below.
                    BackgroundMusicPlayer.volume = volumePercent / 100f
                    return
                }
            } else {
                // The comparison is true only for an existing player that is not playing. With a
                // null mediaPlayer the result is false, so the code goes on to fadeOut.
                if (backgroundPlayer!!.mediaPlayer?.isPlaying == false) {
                    BackgroundMusicPlayer.volume = volumePercent / 100f
                    backgroundPlayer!!.startPlayback()
                    return
                }
                backgroundPlayer!!.fadeOut(3000)
            }
        }
    }

    /**
     * Coach cue for one breath, chosen from its position in a 57-step cycle.
     */
    fun playBreathSound(breathNumber: Int, actor:Boolean) {
        // For example, breathNumber 61 gives step 4, so it plays breathInSoundId. Steps 4 and 34
        // play the inhale cue, 5 and 35 the exhale cue, and 18 the hold cue. Every other step
        // plays a beat.
        val beatStep = breathNumber % 57
        Log.v(logTag, "playSoundNadechyVydechy:$breathNumber")
        if (beatStep == 4) { soundPool.play(breathInSoundId, 1f, 1f, 0, 0, 1f); return; }
        if (beatStep == 5) { soundPool.play(breathOutSoundId, 1f, 1f, 0, 0, 1f); return; }
        if (beatStep == 34) { soundPool.play(breathInSoundId, 1f, 1f, 0, 0, 1f); return; }
        if (beatStep == 35) { soundPool.play(breathOutSoundId, 1f, 1f, 0, 0, 1f); return; }
        if (beatStep == 18) { soundPool.play(breathHoldSoundId, 1f, 1f, 0, 0, 1f); return; }
        // actor picks the metal ring beat. Otherwise the count cue plays. tickBreathPhase always
        // passes true.
        if (actor) {
            soundPool.play(breathBeatSoundId    ,   1f, 1f, 0, 0, 1f)
        } else
        {
            soundPool.play(countCueSoundId,     1f, 1f, 0, 0, 1f)
        }
    }

    fun checkSubscription(): Boolean {
        var hasSubscription = false
        Log.i(logTag, "hasSubscription() ")
        // The result arrives asynchronously; the returned value is the state at launch time. The
        // previous call's collector ends, so that only one follows the state.
        subscriptionJob?.cancel()
        subscriptionJob = lifecycleScope.launch {
            // The collector runs until subscriptionJob is cancelled or lifecycleScope ends with
            // the activity. Every value it receives updates subscriptionFlag.
            appRepository!!.isSubscribed.collect { subscribed ->
                hasSubscription = subscribed
                subscriptionFlag.set(subscribed)
            }
        }
        return hasSubscription
    }

    fun animateCounterOut(transitionDuration: Int) {
        // Multiplying by 0f makes the shrink take 0 ms, so the end action runs at once.
        // transitionDuration reaches only CounterTickTask.
        textView_counter.animate().scaleX(0f).scaleY(0f).setDuration((transitionDuration*0f).toInt().toLong()).withEndAction(CounterTickTask(this, transitionDuration, 1))
    }
     fun setCounterScale(factor: Float) {
        textView_counter.scaleX = factor
        textView_counter.scaleY = factor
    }

    /**
     * A repeat index of -1 plays the waveform once. The array alternates off and on durations in
     * milliseconds, starting with off.
     */
    fun vibratePattern(pattern: LongArray?) {
        val vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator
        vibrator.vibrate(VibrationEffect.createWaveform(pattern, -1))
    }

    /**
     * Loads one full set of spoken cues for talkLanguage 0 to 3. Each branch assigns the same ids,
     * so a later call replaces the ids of an earlier language. Other values leave the ids as they
     * were.
     */
    fun loadSounds() {
        if (talkLanguage == 0) {
            countdownStartSoundId = soundPool.load(this, R.raw.pripravsena_odpocet_cz5s, 1)
            countdownEndSoundId = soundPool.load(this, R.raw.pripravsena_odpocet_cz10s, 1)
            holdPromptSoundId = soundPool.load(this, R.raw.text_v_klidu_drzte_dech, 1)
            exhalePromptSoundId = soundPool.load(this, R.raw.text_vydechnete, 1)
            breathPromptSoundId = soundPool.load(this, R.raw.text_nadechnete, 1)
            minuteOneSoundId = soundPool.load(this, R.raw.minute_0_cz, 1)
            minuteTwoSoundId = soundPool.load(this, R.raw.minute_0_cz2, 1)
            minuteThreeSoundId = soundPool.load(this, R.raw.minute_0_cz3, 1)
            minuteFourSoundId = soundPool.load(this, R.raw.minute_0_cz4, 1)
            minuteFiveSoundId = soundPool.load(this, R.raw.minute_0_cz5, 1)
            minuteSixSoundId = soundPool.load(this, R.raw.minute_0_cz6, 1)
            finishSoundId = soundPool.load(this, R.raw.text_cvik_dokoncen_cz, 1)
            roundStartSoundId = soundPool.load(this, R.raw.text_pokracujte_nadechem_gg_cz, 1)
            roundEndSoundId = soundPool.load(this, R.raw.text_konec_nadech_gg_cz, 1)
            phaseEndSoundId = soundPool.load(this, R.raw.text_konec_dychani_gg_cz, 1)
            countdownPromptSoundId = soundPool.load(this, R.raw.text_odpocet_cz, 1)
            holdSoundIdB = soundPool.load(this, R.raw.text_drzte_hloubka_a_soustred_cz, 1)
            holdSoundIdA = soundPool.load(this, R.raw.text_drzte_dal_cz, 1)
            holdSoundIdC = soundPool.load(this, R.raw.text_uvolnete_a_nadychejte_se_gg_cz, 1)
            exhaleSoundId = soundPool.load(this, R.raw.beat_vydech_cz, 1)
            breathInSoundId = soundPool.load(this, R.raw.beat_nadech_cz, 1)
            breathOutSoundId = soundPool.load(this, R.raw.beat_vydech2_cz, 1)
            breathHoldSoundId = soundPool.load(this, R.raw.text_drzte__cz, 1)
            countdownSoundId = soundPool.load(this, R.raw.odpocet_cz, 1)
            reserveSoundId = soundPool.load(this, R.raw.beautiful_morning_cz, 1)
            prepareSoundId = soundPool.load(this, R.raw.text_pribuzne_nadechne_GG_cz, 1)
            warningSoundId = soundPool.load(this, R.raw.text_vydechnete_je_divne_se_nadychovat_gg_cz, 1)
        }
        if (talkLanguage == 1) {
            countdownStartSoundId = soundPool.load(this, R.raw.pripravsena_odpocet_cz5s_sn, 1)
            countdownEndSoundId = soundPool.load(this, R.raw.pripravsena_odpocet_cz10s_sn, 1)
            holdPromptSoundId = soundPool.load(this, R.raw.text_v_klidu_drzte_dech_sn, 1)
            exhalePromptSoundId = soundPool.load(this, R.raw.text_vydechnete_sn, 1)
            breathPromptSoundId = soundPool.load(this, R.raw.text_nadechnete_sn, 1)
            minuteOneSoundId = soundPool.load(this, R.raw.minute_0_cz_sn, 1)
            minuteTwoSoundId = soundPool.load(this, R.raw.minute_0_cz2_sn, 1)
            minuteThreeSoundId = soundPool.load(this, R.raw.minute_0_cz3_sn, 1)
            minuteFourSoundId = soundPool.load(this, R.raw.minute_0_cz4_sn, 1)
            minuteFiveSoundId = soundPool.load(this, R.raw.minute_0_cz5_sn, 1)
            minuteSixSoundId = soundPool.load(this, R.raw.minute_0_cz6_sn, 1)
            finishSoundId = soundPool.load(this, R.raw.text_cvik_dokoncen_cz_sn, 1)
            roundStartSoundId = soundPool.load(this, R.raw.text_pokracujte_nadechem_gg_cz_sn, 1)
            roundEndSoundId = soundPool.load(this, R.raw.text_konec_nadech_gg_cz_sn, 1)
            phaseEndSoundId = soundPool.load(this, R.raw.text_konec_dychani_gg_cz_sn, 1)
            countdownPromptSoundId = soundPool.load(this, R.raw.text_odpocet_cz_sn, 1)
            holdSoundIdB = soundPool.load(this, R.raw.text_drzte_hloubka_a_soustred_cz_sn, 1)
            holdSoundIdA = soundPool.load(this, R.raw.text_drzte_dal_cz_sn, 1)
            holdSoundIdC = soundPool.load(this, R.raw.text_uvolnete_a_nadychejte_se_gg_cz_sn, 1)
            exhaleSoundId = soundPool.load(this, R.raw.beat_vydech_cz_sn, 1)
            breathInSoundId = soundPool.load(this, R.raw.beat_nadech_cz_sn, 1)
            breathOutSoundId = soundPool.load(this, R.raw.beat_vydech2_cz_sn, 1)
            breathHoldSoundId = soundPool.load(this, R.raw.text_drzte__cz_sn, 1)
            countdownSoundId = soundPool.load(this, R.raw.odpocet_cz_sn, 1)
            reserveSoundId = soundPool.load(this, R.raw.beautiful_morning_cz_sn, 1)
            prepareSoundId = soundPool.load(this, R.raw.text_pribuzne_nadechne_GG_cz_sn, 1)
            warningSoundId = soundPool.load(this, R.raw.text_vydechnete_je_divne_se_nadychovat_gg_cz_sn, 1)
        }
        if (talkLanguage == 2) {
            countdownStartSoundId = soundPool.load(this, R.raw.pripravsena_odpocet_cz5s_en, 1)
            countdownEndSoundId = soundPool.load(this, R.raw.pripravsena_odpocet_cz10s_en, 1)
            holdPromptSoundId = soundPool.load(this, R.raw.text_v_klidu_drzte_dech_en, 1)
            exhalePromptSoundId = soundPool.load(this, R.raw.text_vydechnete_en, 1)
            breathPromptSoundId = soundPool.load(this, R.raw.text_nadechnete_en, 1)
            minuteOneSoundId = soundPool.load(this, R.raw.minute_0_cz_en, 1)
            minuteTwoSoundId = soundPool.load(this, R.raw.minute_0_cz2_en, 1)
            minuteThreeSoundId = soundPool.load(this, R.raw.minute_0_cz3_en, 1)
            minuteFourSoundId = soundPool.load(this, R.raw.minute_0_cz4_en, 1)
            minuteFiveSoundId = soundPool.load(this, R.raw.minute_0_cz5_en, 1)
            minuteSixSoundId = soundPool.load(this, R.raw.minute_0_cz6_en, 1)
            finishSoundId = soundPool.load(this, R.raw.text_cvik_dokoncen_cz_en, 1)
            roundStartSoundId = soundPool.load(this, R.raw.text_pokracujte_nadechem_gg_cz_en, 1)
            roundEndSoundId = soundPool.load(this, R.raw.text_konec_nadech_gg_cz_en, 1)
            phaseEndSoundId = soundPool.load(this, R.raw.text_konec_dychani_gg_cz_en, 1)
            countdownPromptSoundId = soundPool.load(this, R.raw.text_odpocet_cz_en, 1)
            holdSoundIdB = soundPool.load(this, R.raw.text_drzte_hloubka_a_soustred_cz_en, 1)
            holdSoundIdA = soundPool.load(this, R.raw.text_drzte_dal_cz_en, 1)
            holdSoundIdC = soundPool.load(this, R.raw.text_uvolnete_a_nadychejte_se_gg_cz_en, 1)
            exhaleSoundId = soundPool.load(this, R.raw.beat_vydech_cz_en, 1)
            breathInSoundId = soundPool.load(this, R.raw.beat_nadech_cz_en, 1)
            breathOutSoundId = soundPool.load(this, R.raw.beat_vydech2_cz_en, 1)
            breathHoldSoundId = soundPool.load(this, R.raw.text_drzte__cz_en, 1)
            countdownSoundId = soundPool.load(this, R.raw.odpocet_cz_en, 1)
            reserveSoundId = soundPool.load(this, R.raw.beautiful_morning_cz_en, 1)
            prepareSoundId = soundPool.load(this, R.raw.text_pribuzne_nadechne_GG_cz_en, 1)
            warningSoundId = soundPool.load(this, R.raw.text_vydechnete_je_divne_se_nadychovat_gg_cz_en, 1)
        }
        if (talkLanguage == 3) {
            countdownStartSoundId = soundPool.load(this, R.raw.pripravsena_odpocet_cz5s_dn, 1)
            countdownEndSoundId = soundPool.load(this, R.raw.pripravsena_odpocet_cz10s_dn, 1)
            holdPromptSoundId = soundPool.load(this, R.raw.text_v_klidu_drzte_dech_dn, 1)
            exhalePromptSoundId = soundPool.load(this, R.raw.text_vydechnete_dn, 1)
            breathPromptSoundId = soundPool.load(this, R.raw.text_nadechnete_dn, 1)
            minuteOneSoundId = soundPool.load(this, R.raw.minute_0_cz_dn, 1)
            minuteTwoSoundId = soundPool.load(this, R.raw.minute_0_cz2_dn, 1)
            minuteThreeSoundId = soundPool.load(this, R.raw.minute_0_cz3_dn, 1)
            minuteFourSoundId = soundPool.load(this, R.raw.minute_0_cz4_dn, 1)
            minuteFiveSoundId = soundPool.load(this, R.raw.minute_0_cz5_dn, 1)
            minuteSixSoundId = soundPool.load(this, R.raw.minute_0_cz6_dn, 1)
            finishSoundId = soundPool.load(this, R.raw.text_cvik_dokoncen_cz_dn, 1)
            roundStartSoundId = soundPool.load(this, R.raw.text_pokracujte_nadechem_gg_cz_dn, 1)
            roundEndSoundId = soundPool.load(this, R.raw.text_konec_nadech_gg_cz_dn, 1)
            phaseEndSoundId = soundPool.load(this, R.raw.text_konec_dychani_gg_cz_dn, 1)
            countdownPromptSoundId = soundPool.load(this, R.raw.text_odpocet_cz_dn, 1)
            holdSoundIdB = soundPool.load(this, R.raw.text_drzte_hloubka_a_soustred_cz_dn, 1)
            holdSoundIdA = soundPool.load(this, R.raw.text_drzte_dal_cz_dn, 1)
            holdSoundIdC = soundPool.load(this, R.raw.text_uvolnete_a_nadychejte_se_gg_cz_dn, 1)
            exhaleSoundId = soundPool.load(this, R.raw.beat_vydech_cz_dn, 1)
            breathInSoundId = soundPool.load(this, R.raw.beat_nadech_cz_dn, 1)
            breathOutSoundId = soundPool.load(this, R.raw.beat_vydech2_cz_dn, 1)
            breathHoldSoundId = soundPool.load(this, R.raw.text_drzte__cz_dn, 1)
            countdownSoundId = soundPool.load(this, R.raw.odpocet_cz_dn, 1)
            reserveSoundId = soundPool.load(this, R.raw.beautiful_morning_cz_dn, 1)
            prepareSoundId = soundPool.load(this, R.raw.text_pribuzne_nadechne_GG_cz_dn, 1)
            warningSoundId = soundPool.load(this, R.raw.text_vydechnete_je_divne_se_nadychovat_gg_cz_dn, 1)
        }

    }

    /**
     * Idle screen between sessions: option and hint texts, the ready color, the start label on the
     * counter, and a grow-in of the counter over 500 ms.
     */
    fun updateIdleUi() {
        // The " *" marker appears only while newsState is 0, which means only before preferences
        // have been loaded once before.
        if (newsState == 0) optionText!!.text = getString(R.string.text_option) + " *"
        else              optionText!!.text = getString(R.string.text_option)
        hintText!!.text = getString(R.string.text_option_info)
        textView_counter.setTextColor(themeColor(this, R.attr.timerReady))
        textView_counter.text = getString(R.string.text_button_start)
        subtitleText!!.setText(R.string.question_start_main)
        titleText!!.setText(R.string.question_start_main)
        animateCounterIn(500)
    }

    /**
     * Redraws colors and title for the current phase. phaseState is truncated, so 1.5 counts as
     * breathing. Values outside 0 to 4 keep the old title.
     */
    fun updateStateUi() {
        textView_counter.setTextColor(themeColor(this, R.attr.timerRunning))
        optionText!!.text = getString(R.string.text_finish_task)
        // The breathing phase uses the counter color, and every other phase uses the running
        // color.
        if (phaseState.toInt() == 1) textView_counter.setTextColor(themeColor(this, R.attr.timerCounter))
        else textView_counter.setTextColor(themeColor(this, R.attr.timerRunning))
        if (phaseState.toInt() == 0) titleText!!.text = getString(R.string.text_prepare_title)
        if (phaseState.toInt() == 1) titleText!!.text = getString(R.string.text_breath)
        if (phaseState.toInt() == 2) titleText!!.text = getString(R.string.text_hold)
        if (phaseState.toInt() == 3) titleText!!.text = getString(R.string.text_prepeare_hold)
        if (phaseState.toInt() == 4) titleText!!.text = getString(R.string.text_progress)
    }

    /**
     * On return from another screen, preferences may have changed. They are reloaded before the
     * music restarts, so the new backgroundCase and volume apply.
     */
    override fun onRestart() {
        super.onRestart()
        loadPreferences()
        restartBackgroundMusic();
    }
    fun loadPreferences() {
        // Each setting falls back to the default given in its get call when the key is absent.
        prepareDurationSeconds = prefs!!.getInt("pref_prepare_how_long",  30)  .toLong()

        breathHoldSeconds      = prefs!!.getInt("pref_breath_hold_how_long",  15).toLong()
        breathCount            = prefs!!.getInt("pref_breath_how_much",        30)

        roundPauseSeconds      = prefs!!.getInt("pref_round_pause",  0) .toLong()
        breathHowLong = prefs!!.getInt("pref_breathHowLong_ver32b",  3)

        roundsTotal    = prefs!!.getInt("pref_set_rounds",     10)
        notificationsEnabled  = prefs!!.getBoolean("pref_set_notification", false)
        talkLanguage = prefs!!.getInt("pref_talk_lng", 0)
        // Pace table: breathHowLong 0 gives 4.6 seconds per breath and 6 gives 1.7. Any other
        // value keeps the previous factor.
        if (breathHowLong == 0) breathSecondsFactor = 2.3f * 2.0f
        if (breathHowLong == 1) breathSecondsFactor = 2.0f * 2.0f
        if (breathHowLong == 2) breathSecondsFactor = 1.7f * 2.0f
        if (breathHowLong == 3) breathSecondsFactor = 1.4f * 2.0f
        if (breathHowLong == 4) breathSecondsFactor = 1.2f * 2.0f
        if (breathHowLong == 5) breathSecondsFactor = 1.0f * 2.0f
        if (breathHowLong == 6) breathSecondsFactor = 0.85f * 2.0f
        minuteBeepEnabled     =   prefs!!.getBoolean("set_sounds_minute_beep", false)
        speechEnabled    = prefs!!.getBoolean("set_sounds_minute_speech",  true)
        vibrationEnabled  = prefs!!.getBoolean("set_vibration",            false)
        backgroundCase   = prefs!!.getInt("set_sounds_bgr_case",   0)
        volumePercent    = prefs!!.getInt("set_volume_music_and_sounds_bgr", 25)
        couchBreathEnabled = prefs!!.getBoolean("set_sounds_couch_breath_and_couch", true)
        couchOnlyBreath    = prefs!!.getBoolean("set_sounds_couch_only_breath", false)
        // The value is read before 1 is stored, so only the first call of all returns 0.
        newsState          = prefs!!.getInt("pref_news",  0)
        prefsEditor!!.putInt("pref_news", 1)
        // Raised by one on each call, so the count includes both onCreate and onRestart.
        launchCounter = prefs!!.getInt("prefer_counter_task2", 0) + 1
        // Both puts share the same editor, so this commit writes pref_news and the counter
        // together. The second commit has no pending changes.
        prefsEditor!!.putInt("prefer_counter_task2", launchCounter).commit()
        prefsEditor!!.commit()
    }

    override fun onResume() {
        super.onResume()
        // Restarts subscription tracking each time the activity comes to the front.
        checkSubscription()
    }
    override fun onBackPressed() {
        // While a session blocks it, the back key does nothing.
        if (backPressBlocked) return
        super.onBackPressed()
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 1 is the one answered here. On return, the subscription check runs again,
        // user songs load when case 99 is set and subscribed, the voice cues reload with the
        // current talkLanguage, and the reminders are rebuilt.
        if (requestCode == 1) {
            Log.i(logTag, "song: onActivityResult")
            val isSubscribed = checkSubscription()
            if (backgroundCase == 99 && isSubscribed) {
                requestAudioPermissionAndLoad()
            }
            loadSounds()
            rescheduleNotifications()
        }
    }

    /**
     * Rebuilds the weekly reminders from preferences. It first cancels all existing work, so
     * turning notifications off or losing the subscription leaves no reminder.
     */
    fun rescheduleNotifications() {
        val workManager = WorkManager.getInstance(applicationContext)
        workManager.cancelUniqueWork("worker_sh_repeater")
        workManager.cancelAllWork()
        Log.i(logTag, "worker cancelAllWork "+subscriptionFlag);
        // A reminder is enqueued for each day from 1 to 7 whose day_N_check is true. The hour and
        // minute come from day_N_hours and day_N_mins, with defaults of 8:00.
        if (subscriptionFlag.get() && notificationsEnabled) {
            for (wdayC in 1..7) {
                val whatdayBooCheck = String.format(Locale.US, "day_%d_check", wdayC)
                val workerName2 = String.format(Locale.US, "worker_repeater_%d", wdayC)
                if (prefs!!.getBoolean(whatdayBooCheck, false)) {
                    val whatHoursName = String.format(Locale.US, "day_%d_hours", wdayC)
                    val whatMinName = String.format(Locale.US, "day_%d_mins", wdayC)
                    val hour_raw = prefs!!.getInt(whatHoursName, 8)
                    val min_raw = prefs!!.getInt(whatMinName, 0 )
                    // Maps the stored day 1 to 7 onto Calendar.DAY_OF_WEEK, where Sunday is 1. Day
                    // 1 becomes 2, which is Monday, and day 7 becomes 1, which is Sunday.
                    var dayC = wdayC % 7 + 1 //iso format
                    val current = Calendar.getInstance()
                    val due = (current.clone() as Calendar)
                    due[Calendar.DAY_OF_WEEK] = dayC
                    due[Calendar.HOUR_OF_DAY] = hour_raw
                    due[Calendar.MINUTE] = min_raw
                    due[Calendar.SECOND] = 0
                    due[Calendar.MILLISECOND] = 0
                    // A due time that has already passed moves one week ahead, so the delay
                    // computed below is never negative.
                    if (due.before(current)) {
                        due.add(Calendar.WEEK_OF_YEAR, 1)
                    }
                    // Whole minutes until the due time, truncated. For example, 5 h 30 min ahead
                    // gives 330.
                    val interval_minutes = (due.timeInMillis - current.timeInMillis) / (60 * 1000)
                    // The first run starts early: 60 minutes early when more than 90 minutes
                    // remain, otherwise a third of the wait early. So 330 gives 270, and 60 gives
                    // 40.
                    val interval_minutes_net = interval_minutes - if (interval_minutes>90) 60 else interval_minutes/3

                    Log.i(logTag, "worker noti day:$wdayC dayC:$dayC hours:$hour_raw mins:$min_raw interval_raw:$interval_minutes interval_net:$interval_minutes_net")
                    // The worker receives the chosen hour and minute, and the tag holds the day
                    // number.
                    val inputData = Data.Builder()
                        .putInt("hours", hour_raw)
                        .putInt("mins", min_raw)
                        .build()
                    // Weekly reminder, first run shortly before the chosen time
                    val request =
                        PeriodicWorkRequest.Builder(
                            SchedulerWorker::class.java,
                            10080, TimeUnit.MINUTES
                        )
                            .setInitialDelay(interval_minutes_net, TimeUnit.MINUTES)
                            .setInputData(inputData)
                            .addTag(workerName2)
                            .build()
                    // 10080 minutes is one week, so the reminder repeats weekly after the first
                    // delayed run.
                    WorkManager.getInstance(this).enqueue(request)
                    Log.i(logTag, "worker $wdayC $hour_raw $min_raw")
                }
            }
        }
    }

    /**
     * Starts the counter at zero scale and grows it to full size over transitionDuration ms.
     */
    fun animateCounterIn(transitionDuration: Int) {
        textView_counter.scaleX=0.0f;
        textView_counter.scaleY=0.0f;
        textView_counter.animate().scaleX(1.0f).scaleY(1.0f).setDuration(transitionDuration.toLong());
    }

    /**
     * Marks a phase entry as handled. A whole phaseState gets the half step and returns true once.
     * Every later call returns false until a tick sets a new whole value.
     */
    fun advanceStateIfWhole(): Boolean {
        if (phaseState - phaseState.toInt() == 0f) {
            this.phaseState += 0.5f
            return true
        }
        return false
    }

    /**
     * Stores a finished round once. It is updated, saved to the database, added to rounds and made
     * lastRound. tickHoldPhase shows lastRound's hold time in later rounds.
     */
    fun addRound(round: BreathRound?, caller:String) {
        // A null round and a round already marked counted are skipped, so calling this twice for
        // one round saves it once. The log line runs in every case.
        if (round != null && !round.counted) {
            round.update()
            mDatabaseManager.saveRound(round)
            rounds.add(round)
            round.counted = true
            lastRound = round
        }
        Log.i(logTag, "addRound:$round $caller")
    }

    /**
     * Longest holdSeconds among the stored rounds, or 0 when there are none.
     */
    fun maxRoundDuration():Int {
        var max = 0
        for (i in rounds.indices) { if (rounds[i].holdSeconds > max) max = rounds[i].holdSeconds }
        return max
    }

    companion object {
        const val DEFAULT_INDEX = 0

        @JvmStatic
        fun themeColor(context: Context, attr: Int): Int {
            val typedArray = context.theme.obtainStyledAttributes(intArrayOf(attr))
            val color = typedArray.getColor(0, 0)
            typedArray.recycle()
            return color
        }

        @JvmStatic
        fun tickBreathPhase(mainActivity: MainActivity) {
            mainActivity.soundPool.stop(mainActivity.countdownSoundId)
            // The || is short-circuit, so advanceStateIfWhole always runs first. phaseStep 3, set
            // when a countdown ends, forces the round setup for the next round as well. The
            // phaseStep = 1 at the end lets that happen only once.
            if (mainActivity.advanceStateIfWhole() || mainActivity.phaseStep == 3) {
                mainActivity.currentRound = BreathRound()
                // Background music starts only with the first round of a session.
                if (mainActivity.roundIndex == 0) {
                    mainActivity.restartBackgroundMusic()
                }
                mainActivity.playPhaseSound(1)
                mainActivity.roundIndex++
                mainActivity.timerLayout!!.visibility = View.INVISIBLE
                mainActivity.roundLayout!!.visibility = View.VISIBLE
                mainActivity.roundCounterText!!.text = String.format("%d", mainActivity.roundIndex)
                mainActivity.titleText!!.text = mainActivity.getString(R.string.text_breath)
                mainActivity.subtitleText!!.text = mainActivity.getString(R.string.text_breath1)
                mainActivity.textView_counter.setTextColor(themeColor(mainActivity, R.attr.timerCounter))
                mainActivity.setCounterScale(0.0f)
                if (mainActivity.vibrationEnabled) mainActivity.vibratePattern(mainActivity.vibrationPatternSlow)
            }
            // Breath intervals completed so far. With breathHowLong 3, a breath is 2.8 × 1000 =
            // 2800 ms, so elapsedMillis 5700 gives interval 2.
            val breathIntervals = (mainActivity.elapsedMillis / (mainActivity.breathSecondsFactor * 1000).toLong()).toInt().toLong()
            // Runs once per new interval, and also while elapsedMillis is still 0 at the start of
            // the phase.
            if (breathIntervals > mainActivity.lastBreathInterval || mainActivity.elapsedMillis == 0L) {
                mainActivity.lastBreathInterval = breathIntervals
                if (mainActivity.breathIndex < mainActivity.breathCount) {
                    // On the last counted breath, for example breathIndex 29 of 30, the spoken cue
                    // plays instead of a beat.
                    if (mainActivity.breathCount - mainActivity.breathIndex == 1 && mainActivity.speechEnabled) {
                        mainActivity.soundPool.play(mainActivity.prepareSoundId, 1f, 1f, 0, 0, 1f)
                    } else {
                        // With only the beat chosen and coaching off, every breath gets the beat.
                        // With coaching on and beat-only off, breaths get coach cues, but not the
                        // last two before the final one.
                        if (mainActivity.couchOnlyBreath && !mainActivity.couchBreathEnabled) mainActivity.soundPool.play(mainActivity.breathBeatSoundId, 1f, 1f, 0, 0, 1f)
                        if (mainActivity.breathCount - mainActivity.breathIndex > 2 && !mainActivity.couchOnlyBreath) if (mainActivity.couchBreathEnabled) mainActivity.playBreathSound(mainActivity.breathCounter++, true)
                    }
                }
                // Animation time of one breath minus 50 ms: 2800 - 50 = 2750 with the 2.8 pace.
                // The counter grows over 40 % of it, 1100 ms, and then CounterTickTask runs.
                val animationDelayMillis = (mainActivity.breathSecondsFactor * 1000 - 50.0f).toInt()
                mainActivity.textView_counter.animate().scaleX(1.3f).scaleY(1.3f).setDuration((animationDelayMillis * 0.4f).toInt().toLong()).withEndAction(CounterTickTask(mainActivity, animationDelayMillis, 0))
                // The round keeps the breath count and pace reached so far.
                mainActivity.currentRound!!.breathIndex = mainActivity.breathIndex
                mainActivity.currentRound!!.update()
                mainActivity.currentRound!!.paceIndex = mainActivity.breathHowLong
                // Shows the breath number starting from 1 and advances breathIndex. With
                // breathCount 30, the 31st interval start takes breathIndex to 31 and ends the
                // phase below, 30 intervals after it began.
                mainActivity.textView_counter.text = String.format("%d", ++mainActivity.breathIndex)
            }
            // The hold phase starts with fresh clocks. roundStartMillis is read after resetTimers,
            // so it is 0, and the hold time is then measured from phase start.
            if (mainActivity.breathIndex > mainActivity.breathCount) {
                mainActivity.resetTimers()
                mainActivity.roundStartMillis = mainActivity.elapsedMillis
                mainActivity.breathIndex = 0
                mainActivity.breathCounter = 0
                mainActivity.phaseState = 2.0f
            }
            mainActivity.phaseStep = 1
        }

        @JvmStatic
        fun tickHoldPhase(mainActivity: MainActivity) {
            if (mainActivity.advanceStateIfWhole()) {
                mainActivity.textView_counter.setTextColor(themeColor(mainActivity, R.attr.timerRunning))
                mainActivity.titleText!!.text = mainActivity.getString(R.string.text_hold)
                mainActivity.subtitleText!!.text = mainActivity.getString(R.string.text_hold1)
                mainActivity.setCounterScale(0.0f)
                // 700 × factor, for example 1960 ms at the 2.8 pace, goes to CounterTickTask.
                mainActivity.animateCounterOut((mainActivity.breathSecondsFactor * 700).toInt())
                // From the second round on, the previous round's hold time is shown, for example
                // 95 s as 1:35.
                if (mainActivity.roundIndex > 1 && mainActivity.lastRound != null) {
                    mainActivity.timerLayout!!.visibility = View.VISIBLE
                    val lastSeconds = mainActivity.lastRound!!.holdSeconds
                    mainActivity.totalTimeText!!.text = String.format("%d:%02d", lastSeconds / 60, lastSeconds % 60)
                }
                mainActivity.playPhaseSound(2)
                mainActivity.setCounterScale(1.0f)
                if (mainActivity.vibrationEnabled) mainActivity.vibratePattern(mainActivity.vibrationPatternDouble)
            }
            if (mainActivity.shouldAnnounce()) { // změna zobrazení každou vteřinu
                // Seconds since the hold began. Example: elapsedMillis 65 300 with
                // roundStartMillis 0 gives 65, shown as 1:05.
                val holdElapsedSeconds = (mainActivity.elapsedMillis - mainActivity.roundStartMillis).toInt() / 1000
                mainActivity.textView_counter.text = String.format("%d:%02d", (holdElapsedSeconds / 60), holdElapsedSeconds % 60)
                mainActivity.currentRound!!.holdSeconds = holdElapsedSeconds
                mainActivity.currentRound!!.update()
                val elapsedSinceStart = mainActivity.elapsedMillis - mainActivity.roundStartMillis
                val elapsedSecondsSinceStart = elapsedSinceStart.toInt() / 1000
                // A minute mark is an announced second that is above 0 and a multiple of 60.
                // Minutes 1 to 6 have their own spoken cue and pulse count. Minute 7 and later use
                // finishSoundId and the long pattern.
                if (elapsedSinceStart / 1000 > 0 && elapsedSecondsSinceStart % 60 == 0) {
                    val elapsedMinutes = elapsedSecondsSinceStart / 60
                    if (mainActivity.minuteBeepEnabled) mainActivity.soundPool.play(mainActivity.minuteSpeechSoundId, 1f, 1f, 0, 0, 1f)
                    if (mainActivity.speechEnabled) {
                        when (elapsedMinutes) {
                            1 -> mainActivity.soundPool.play(mainActivity.minuteOneSoundId, 1f, 1f, 0, 0, 1f)
                            2 -> mainActivity.soundPool.play(mainActivity.minuteTwoSoundId, 1f, 1f, 0, 0, 1f)
                            3 -> mainActivity.soundPool.play(mainActivity.minuteThreeSoundId, 1f, 1f, 0, 0, 1f)
                            4 -> mainActivity.soundPool.play(mainActivity.minuteFourSoundId, 1f, 1f, 0, 0, 1f)
                            5 -> mainActivity.soundPool.play(mainActivity.minuteFiveSoundId, 1f, 1f, 0, 0, 1f)
                            6 -> mainActivity.soundPool.play(mainActivity.minuteSixSoundId, 1f, 1f, 0, 0, 1f)
                            else -> mainActivity.soundPool.play(mainActivity.finishSoundId, 1f, 1f, 0, 0, 1f)
                        }
                    }
                    if (mainActivity.vibrationEnabled) {
                        when (elapsedMinutes) {
                            1 -> mainActivity.vibratePattern(mainActivity.vibrationPattern1)
                            2 -> mainActivity.vibratePattern(mainActivity.vibrationPattern2)
                            3 -> mainActivity.vibratePattern(mainActivity.vibrationPattern3)
                            4 -> mainActivity.vibratePattern(mainActivity.vibrationPattern4)
                            5 -> mainActivity.vibratePattern(mainActivity.vibrationPattern5)
                            6 -> mainActivity.vibratePattern(mainActivity.vibrationPattern6)
                            else -> mainActivity.vibratePattern(mainActivity.vibrationPatternLong)
                        }
                    }

                    // As in playPhaseSound, a minute beep pauses and fades background music. Here
                    // only the beep setting triggers it.
                    if (mainActivity.minuteBeepEnabled && mainActivity.backgroundCase > 0) {
                        val player = mainActivity.backgroundPlayer!!
                        if (player.mediaPlayer == null || player.mediaPlayer!!.isPlaying) {
                            player.pause()
                            player.fadeOut(3000)
                        }
                    }
                } else { /// vymýšlení hlášení mezi minutami
                    if (mainActivity.couchBreathEnabled) {
                        // Coach prompts repeat in a 120-second cycle
                        val cycleSecond = holdElapsedSeconds % 120
                        Log.v(mainActivity.logTag, "playSoundHoldexVydechy:$holdElapsedSeconds")
                        // For example, second 140 falls at cycle second 20 and plays holdSoundIdA.
                        // Minute marks take the other branch, so they never get a coach cue.
                        when (cycleSecond) {
                            20 -> mainActivity.soundPool.play(mainActivity.holdSoundIdA, 1f, 1f, 0, 0, 1f)
                            50 -> mainActivity.soundPool.play(mainActivity.exhaleSoundId, 1f, 1f, 0, 0, 1f)
                            80 -> mainActivity.soundPool.play(mainActivity.holdSoundIdB, 1f, 1f, 0, 0, 1f)
                            105 -> mainActivity.soundPool.play(mainActivity.holdSoundIdC, 1f, 1f, 0, 0, 1f)
                        }
                    }
                }
            }
            // The hold ends by itself after maxSessionSeconds, 3600 s past roundStartMillis. The
            // countdown starts with holdStartMillis 0, since resetTimers has just cleared
            // elapsedMillis.
            if (mainActivity.elapsedMillis > mainActivity.maxSessionSeconds * 1000 + mainActivity.roundStartMillis) {
                mainActivity.resetTimers()
                mainActivity.holdStartMillis = mainActivity.elapsedMillis
                mainActivity.phaseState = 3f
            }
        }

        @JvmStatic
        fun tickCountdown(mainActivity: MainActivity) {
            // Lead-in before counting starts: half a breath, for example 2.8 × 500 = 1400 ms.
            val leadInMillis = (mainActivity.breathSecondsFactor * 500).toInt()
            if (mainActivity.advanceStateIfWhole()){
                mainActivity.timerLayout!!.visibility = View.INVISIBLE
                mainActivity.textView_counter.setTextColor(themeColor(mainActivity, R.attr.timerCounter))
                mainActivity.titleText!!.text = mainActivity.getString(R.string.text_prepeare_hold)
                mainActivity.subtitleText!!.text = mainActivity.getString(R.string.text_prepeare_hold_deep)

                // On entry the counter shows the full breathHoldSeconds until the first announced
                // second.
                mainActivity.textView_counter.text = String.format("%d", mainActivity.breathHoldSeconds)
                mainActivity.setCounterScale(0.0f)
                mainActivity.animateCounterOut(leadInMillis)

                if (mainActivity.speechEnabled) mainActivity.soundPool.play(mainActivity.countdownPromptSoundId, 1f, 1f, 0, 0, 1f)

                if (mainActivity.minuteBeepEnabled) mainActivity.soundPool.play(mainActivity.minuteBeepSoundId, 1f, 1f, 0, 0, 1f)
                if (mainActivity.vibrationEnabled) mainActivity.vibratePattern(mainActivity.vibrationPatternTriple)
            }
            // Nothing updates during the lead-in. After it, the block runs about once a second.
            if (mainActivity.elapsedMillis > leadInMillis.toLong() && mainActivity.shouldAnnounce()) {
                // Seconds shown on screen. Example with breathHoldSeconds 15, leadInMillis = 1400 and
                // holdStartMillis 0: at elapsedMillis 1500 it shows 15, at 10 400 it shows 7, and
                // at 16 400 it shows 1.
                val shownSeconds = ((mainActivity.breathHoldSeconds * 1000) + 1000 + leadInMillis - (mainActivity.elapsedMillis - mainActivity.holdStartMillis)).toInt() / 1000
                // Seconds already used. With 15 s and 7 shown, recoverySeconds is 8.
                val remainingSeconds = (mainActivity.breathHoldSeconds - shownSeconds).toInt()
                mainActivity.textView_counter.text = String.format(Locale.US, "%d", shownSeconds)
                mainActivity.currentRound!!.recoverySeconds = remainingSeconds
                mainActivity.currentRound!!.update()

                if (mainActivity.roundPauseSeconds >= 1) {}
                else{
                    // The cue timings count elapsedMillis against breathHoldSeconds alone, without
                    // holdStartMillis or leadInMillis. Integer division makes == 1 true when 1000
                    // to 1999 ms remain; with 15 s that is elapsedMillis 13 001 to 14 000. The
                    // warning plays only when there is no round pause and this is not the final
                    // round.
                    if ((((mainActivity.breathHoldSeconds * 1000) - mainActivity.elapsedMillis).toInt() / 1000) == 1) {
                        if (mainActivity.speechEnabled) {
                            if (mainActivity.roundsTotal != mainActivity.roundIndex) {
                                mainActivity.soundPool.play(mainActivity.warningSoundId, 1f, 1f, 0, 0, 1f)
                            }
                        }
                    }
                }

                //Zvuk označení konce držení kola či pause + 3 sekundy nádech
                if (((mainActivity.breathHoldSeconds * 1000) - mainActivity.elapsedMillis).toInt() / 1000 == 3) {
                    if (mainActivity.speechEnabled) mainActivity.soundPool.play(mainActivity.roundStartSoundId, 1f, 1f, 0, 0, 1f)
                }
                // With 15 s, 8 s remain at elapsedMillis 6001 to 7000, and roundEndSoundId plays.
                if (((mainActivity.breathHoldSeconds * 1000) - mainActivity.elapsedMillis).toInt() / 1000 == 8) {
                    if (mainActivity.speechEnabled) mainActivity.soundPool.play(mainActivity.roundEndSoundId, 1f, 1f, 0, 0, 1f)
                }
            }
            // The countdown ends after breathHoldSeconds * 1000 + holdStartMillis + leadInMillis, for example
            // 16 400 ms. phaseStep 3 is what tickBreathPhase checks to rerun round setup.
            if (mainActivity.elapsedMillis > mainActivity.breathHoldSeconds * 1000 + (mainActivity.holdStartMillis + leadInMillis)) {
                // roundPauseStartMillis takes elapsedMillis after resetTimers, so it is 0. Phase 4
                // begins from this point.
                mainActivity.resetTimers()
                mainActivity.roundPauseStartMillis = mainActivity.elapsedMillis
                mainActivity.phaseState = 4f
                mainActivity.phaseStep = 3
            }
        }
    }
}
