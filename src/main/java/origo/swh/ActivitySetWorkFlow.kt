/*
 * Shows and stores the settings for a breathing session: preparation time, breath count, breath
 * speed, hold time, pause between rounds and number of rounds. Each SeekBar's listener copies its
 * position into a field and a label, and writes it through one shared SharedPreferences editor.
 * Round pause and rounds are written on every change; the other four are written only when a drag
 * ends. In onCreate, the views must be bound and the listeners attached before the purchase
 * LiveData observer calls refreshOptions. refreshOptions loads the stored values into the bars and
 * turns the rounds bar on or off by subscription state.
 */
package origo.swh

import prefs.PreferenceHelper

import ui.BaseActivity

import billing.BillingDataSource

import android.content.SharedPreferences
import android.content.res.ColorStateList
import android.os.Bundle
import android.widget.SeekBar
import android.widget.TextView

import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.Observer

import java.util.Locale

/**
 * Allows user to set the workflow for breathing exercise preparation time, etc.
 */
class ActivitySetWorkFlow : BaseActivity() {

    /**
     * These fields mirror the current seek bar positions; breathSpeed is an index from 0 to 6 that
     * updateBreathDescription turns into a text.
     */
    var breathSpeed: Int = 3
    var prepareTime = 0
    var breathCount = 0
    var breathHoldTime = 0
    var roundPause = 0

    /**
     * 10 is also the value forced onto non-subscribers in refreshOptions.
     */
    var rounds = 10
    val TAG = "ActivitySetWorkFlow"

    lateinit var textViewPrepareTime: TextView
    lateinit var textViewBreathCount: TextView
    lateinit var textViewBreathHoldTime: TextView
    lateinit var textViewBreathDescrip: TextView
    lateinit var textViewRounds: TextView
    lateinit var textViewNumOfRound: TextView
    lateinit var textViewRoundPause: TextView

    lateinit var seekSetPrepareTime: SeekBar
    lateinit var seekSetBreathCount: SeekBar
    lateinit var seekSetBreathHoldTime: SeekBar
    lateinit var seekSetBreathSpeeds: SeekBar
    lateinit var seekSetRounds: SeekBar
    lateinit var seekRoundPause: SeekBar

    lateinit var prefs: SharedPreferences
    /**
     * All listeners share this single editor, so a value put by one listener is written by
     * whichever apply() runs next, even one called from a different listener.
     */
    lateinit var prefsEditor: SharedPreferences.Editor

    /**
     * Needs the views and listeners from onCreate to be set up first. It is called from the
     * purchase observer with onlyPro true when a purchase is present.
     */
    fun refreshOptions(onlyPro: Boolean) {

        rounds = prefs.getInt("pref_set_rounds", 10)
        // Subscribers get an enabled rounds bar showing the stored value; everyone else gets a
        // greyed, disabled bar fixed at 10.
        if (onlyPro) {
            // thumb_button
            seekSetRounds.thumb = getDrawable(R.drawable.thumb_button)
            seekSetRounds.tickMarkTintList = ColorStateList.valueOf(-0x6800)
            seekSetRounds.isEnabled = true
            // R.color.colorText
            textViewRounds.setTextColor(resources.getColor(R.color.colorText, null))
            textViewNumOfRound.setTextColor(resources.getColor(R.color.colorText, null))


            seekSetRounds.progress = rounds
        } else {
            // The stored value is ignored here. For example, a stored 20 becomes 10, and the bar
            // cannot be moved while disabled.
            rounds = 10
            seekSetRounds.progress = 10

            // thumb_button_disabled
            seekSetRounds.thumb = getDrawable(R.drawable.thumb_button_disabled)
            // -0x666667
            seekSetRounds.tickMarkTintList = ColorStateList.valueOf(-0x666667)
            seekSetRounds.isEnabled = false

            // R.color.colorFaded
            textViewRounds.setTextColor(resources.getColor(R.color.colorFaded, null))
            textViewNumOfRound.setTextColor(resources.getColor(R.color.colorFaded, null))

            // put into the editor without applying it
            prefsEditor.putInt("pref_set_rounds", rounds)
        }

        // DEFAULT_VALUE is 0, so a missing key falls back to 30, 30, 3, 15 and 0. On first launch
        // the preparation label therefore reads "30 sec".
        prepareTime = prefs.getInt("pref_prepare_how_long", DEFAULT_VALUE+30)
        breathCount = prefs.getInt("pref_breath_how_much",DEFAULT_VALUE+30)
        breathSpeed = prefs.getInt("pref_breathHowLong_ver32b", DEFAULT_VALUE+3)
        breathHoldTime = prefs.getInt("pref_breath_hold_how_long",DEFAULT_VALUE+15)
        roundPause = prefs.getInt("pref_round_pause",DEFAULT_VALUE+0)

        // setProgress calls the listeners from onCreate only when the value changes, with fromUser
        // false. The round-pause listener then also calls apply(). The four bars whose listeners
        // write only in onStopTrackingTouch are not written by these programmatic updates.
        seekSetPrepareTime.setProgress(prepareTime)
        seekSetBreathCount.setProgress(breathCount)
        seekSetBreathHoldTime.setProgress(breathHoldTime)
        seekSetBreathSpeeds.setProgress(breathSpeed)
        seekRoundPause.setProgress(roundPause)
        // Locale.US keeps the number format the same whatever the device locale is.
        textViewPrepareTime.text = String.format(Locale.US, "%d sec", prepareTime)
        textViewBreathCount.text = String.format(Locale.US, "%d", breathCount)
        textViewBreathHoldTime.text = String.format(Locale.US, "%d sec", breathHoldTime)
        textViewRoundPause.text = String.format(Locale.US, "%d sec", roundPause)
    }

    /**
     * Values outside 0 to 6 leave the previous description in place.
     */
    fun updateBreathDescription() {

        when (breathSpeed) {
            0 -> textViewBreathDescrip.text = String.format("%s",getString(R.string.setting_ultraslow32b))
            1 -> textViewBreathDescrip.text = String.format("%s",getString(R.string.setting_slow32b))
            2 -> textViewBreathDescrip.text = String.format("%s",getString(R.string.setting_mediumslow32b))
            3 -> textViewBreathDescrip.text = String.format("%s",getString(R.string.setting_16breathsperminute32b))
            4 -> textViewBreathDescrip.text = String.format("%s",getString(R.string.setting_mediumfast32b))
            5 -> textViewBreathDescrip.text = String.format("%s",getString(R.string.setting_higherfast32b))
            6 -> textViewBreathDescrip.text = String.format("%s",getString(R.string.setting_veryfast32b))
            else -> {
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_set_workflow)
        setupToolbar()
        // Both prefs and the editor must exist before any listener fires, because the listeners
        // write through prefsEditor.
        prefs = PreferenceHelper.getPreferences(this)!!
        prefsEditor = PreferenceHelper.getPreferences(this).edit()!!
        seekSetPrepareTime = findViewById(R.id.seekSetPrepareTime)
        seekSetBreathCount = findViewById(R.id.seekSetBreathCount)
        seekSetBreathHoldTime = findViewById(R.id.seekSetBreathHoldTime)
        seekSetBreathSpeeds = findViewById(R.id.seekSetBreathSpeeds)
        seekSetRounds = findViewById(R.id.seekSetRounds)
        seekRoundPause = findViewById(R.id.seekRoundPause)
        // -- text views--------------------------------------------------------------------------
        textViewPrepareTime = findViewById(R.id.textViewPrepareTime)
        textViewBreathCount = findViewById(R.id.textViewBreathCount)
        textViewBreathHoldTime = findViewById(R.id.textViewBreathHoldTime)
        textViewBreathDescrip = findViewById(R.id.textViewBreathDescrip)
        textViewRounds = findViewById(R.id.textViewRounds)
        textViewRoundPause = findViewById(R.id.textViewRoundPause)
        textViewNumOfRound = findViewById(R.id.textViewNumOfRound)
        val textViewDurat: TextView = findViewById(R.id.textViewDurat)
        // ----------------------------------------------------------------------------------------

        seekRoundPause.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Round pause is written on every step, including steps set by refreshOptions.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                roundPause = progress
                textViewRoundPause.text = String.format(Locale.US, "%d sec", progress)
                prefsEditor.putInt("pref_round_pause", progress)
                prefsEditor.apply()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })

        seekSetRounds.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // This also fires when refreshOptions moves a non-subscriber's bar to 10, which writes
            // 10 at once.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                rounds = progress
                textViewNumOfRound.text = String.format(Locale.US, "%d", progress)
                prefsEditor.putInt("pref_set_rounds", progress)
                prefsEditor.apply()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })

        seekSetBreathSpeeds.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                breathSpeed = progress
                updateBreathDescription()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })

        seekSetPrepareTime.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                prepareTime = progress
                textViewPrepareTime.text = String.format(Locale.US, "%d sec", progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })

        seekSetBreathCount.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                breathCount = progress
                textViewBreathCount.text = String.format(Locale.US, "%d", progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })

        seekSetBreathHoldTime.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                breathHoldTime = progress
                textViewBreathHoldTime.text = String.format(Locale.US, "%d sec", progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })

        // these listeners replace the ones set above on the same seek bars
        seekSetBreathSpeeds.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // This replaces the listener set above. The label updates while dragging, but the
            // value is saved only when the touch ends.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                breathSpeed = progress
                updateBreathDescription()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            // onStopTrackingTouch runs only after a user drag, so only the user's final position
            // is written.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                prefsEditor.putInt("pref_breathHowLong_ver32b", breathSpeed)
                prefsEditor.apply()
            }
        })

        seekSetPrepareTime.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                prepareTime = progress
                textViewPrepareTime.text = String.format(Locale.US, "%d sec", progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            // While the thumb is dragged from 30 to 45, each step updates the label, and 45 alone
            // is put and applied on release.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                prefsEditor.putInt("pref_prepare_how_long", prepareTime)
                prefsEditor.apply()
            }
        })

        seekSetBreathCount.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                breathCount = progress
                textViewBreathCount.text = String.format(Locale.US, "%d", progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                prefsEditor.putInt("pref_breath_how_much", breathCount)
                prefsEditor.apply()
            }
        })

        seekSetBreathHoldTime.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                breathHoldTime = progress
                textViewBreathHoldTime.text = String.format(Locale.US, "%d sec", progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                prefsEditor.putInt("pref_breath_hold_how_long", breathHoldTime)
                prefsEditor.apply()
            }
        })

        // Back closes this screen.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                finish()
            }
        })

        // The application's container must already exist; the !! throws if it is null.
        val appComponent = (application as SHApplication).container!!
        // subscription state last handed to refreshOptions
        var lastOnlyPro: Boolean? = null
        (appComponent.billingDataSource as BillingDataSource).purchaseLiveData.observe(this, Observer { purchase ->
            val onlyPro = purchase != null
            // Runs refreshOptions only when the subscription state flips or arrives for the first
            // time. For example, the emissions null, null, purchase refresh twice: once with
            // false, then once with true.
            if (lastOnlyPro != onlyPro) {
                lastOnlyPro = onlyPro
                refreshOptions(onlyPro)
                // Called explicitly because the speed listener does not fire when the stored speed
                // equals the bar's current position.
                updateBreathDescription()
            }
        })
    }

    companion object {
        /**
         * Added to each fallback in refreshOptions.
         */
        const val DEFAULT_VALUE = 0
    }
}
