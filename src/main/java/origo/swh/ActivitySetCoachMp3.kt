/*
 * Shows the coach radio group and checks the button whose index is stored under "pref_talk_lng",
 * then preloads four short sounds into a SoundPool. onCreate must run in order: the layout is set
 * first, then preferences are read, then the stored index is checked against the group's child
 * count before it picks a button. Selection changes go to CoachRadioListener, while sharedState
 * and the billing purchase LiveData are observed for this activity's lifecycle. onDestroy releases
 * the SoundPool built in onCreate.
 */
package origo.swh

import callback.StateCallback
import prefs.PreferenceHelper
import billing.BillingDataSource
import ui.BaseActivity
import ui.CoachRadioListener
import ui.ObserverWrapper
import ui.ResultObserver
import android.media.AudioAttributes
import android.media.SoundPool
import android.os.Bundle
import android.content.SharedPreferences
import android.widget.RadioButton
import android.widget.RadioGroup

class ActivitySetCoachMp3 : BaseActivity() {

    val logTag = "ActivitySetCoachLng"
    lateinit var prefs: SharedPreferences
    lateinit var editor: SharedPreferences.Editor
    lateinit var coachRadio1: RadioButton
    lateinit var coachRadio2: RadioButton
    lateinit var coachRadio3: RadioButton
    lateinit var coachRadio4: RadioButton
    /**
     * These fields hold the IDs that SoundPool.load returns in onCreate, and they stay 0 until
     * then.
     */
    var soundId1 : Int = 0
    var soundId2 : Int = 0
    var soundId3 : Int = 0
    var soundId4 : Int = 0
    lateinit var soundPool: SoundPool
    /**
     * Starts at UNSET, so with no stored preference the first child of the group is checked. For
     * example, a stored 5 in a group of four children falls back to 0.
     */
    var coachIndex = UNSET
    var coachFlag = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_set_coach_mp3)
        super.initLayout()


        // Připojíme naše shared preferences (pomocí PreferenceHelper)
        prefs =  PreferenceHelper.getPreferences(this)!!
        editor = PreferenceHelper.getPreferences(this@ActivitySetCoachMp3).edit()!!

        // Index zaznamenaného hlasu, pokud je záporný, zvolíme UNSET
        coachIndex = prefs.getInt("pref_talk_lng", UNSET)
        // Negative values are reset here. The index is later passed to getChildAt, so one at or
        // above the radio group's child count is reset too.
        if (coachIndex < 0) coachIndex = UNSET

        val mainRadioGroup = findViewById<RadioGroup>(R.id.activity_set_radio_group)
        if (coachIndex >= mainRadioGroup.childCount) coachIndex = UNSET
        coachRadio1 = findViewById<RadioButton>(R.id.coach_radio1)
        coachRadio2 = findViewById<RadioButton>(R.id.coach_radio2)
        coachRadio3 = findViewById<RadioButton>(R.id.coach_radio3)
        coachRadio4 = findViewById<RadioButton>(R.id.coach_radio4)


        // Set Sound pool pokus
        val attributes = AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_GAME)
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .build()

            // Up to four sounds can play at once; playing a fifth makes SoundPool stop a stream by
            // priority.
            soundPool = SoundPool.Builder()
                .setMaxStreams(4)
                .setAudioAttributes(attributes)
                .build()

        // Loading runs asynchronously, so the IDs exist before the sounds are ready to play.
        soundId1  = soundPool.load(this, R.raw.victory_trumpets, 1)
        soundId2  = soundPool.load(this, R.raw.chime_vibra_bell, 1)
        soundId3  = soundPool.load(this, R.raw.onscreen_tap, 1)
        soundId4  = soundPool.load(this, R.raw.click, 1)

        // Označíme počáteční hodnotu zaznamenaného hlasu
        mainRadioGroup.check(mainRadioGroup.getChildAt(coachIndex).id)


        // Připojíme the OnCheckedChangeListener
        mainRadioGroup.setOnCheckedChangeListener(
            CoachRadioListener(
                mainRadioGroup,
                this
            )
        )


        // Vytvoříme a Zaregistrujeme observer k LiveData objektu sharedState
        val resultObserver =
            ResultObserver(
                this,
                4
            )
        // With this activity as lifecycle owner, the observer is removed when the activity is
        // destroyed.
        sharedState().observe(this, resultObserver)


        // Nastavení Observeru na LiveData ze StateHolderu
        val stateHolder = (application as SHApplication).container!!.billingDataSource as BillingDataSource
        val liveState = stateHolder.purchaseLiveData
        liveState.observe(this,
            ObserverWrapper(
                StateCallback(3, this), 2
            ))


    }

    /**
     * Release frees the pool's resources, and the four stored sound IDs are no longer valid after
     * it.
     */
    override fun onDestroy() {
        soundPool.release()
        super.onDestroy()
    }

    companion object {
        /**
         * A value of 0 also serves as the fallback child index, which selects the first radio
         * button.
         */
        const val UNSET = 0
    }
}
