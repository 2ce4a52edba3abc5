package origo.swh

import callback.StateCallback
import app.breathing.DatabaseManager
import prefs.PreferenceHelper
import billing.BillingDataSource
import ui.BaseActivity
import ui.ObserverWrapper
import ui.ResetClickListener
import ui.ResultObserver
import android.content.SharedPreferences
import android.os.Bundle
import android.view.WindowManager
import android.widget.Button
import androidx.appcompat.app.AppCompatDelegate

class ActivitySetReset : BaseActivity() {

    val logTag = "ActivitySetReminders"
    lateinit var editor: SharedPreferences.Editor
    lateinit var databaseManager: DatabaseManager
    lateinit var resetButton: Button

    /**
     * Night mode and window flags are set before super.onCreate, which runs inside setupObservers,
     * so they apply from the first layout.
     */
    override fun onCreate(savedInstanceState: Bundle?) {

        // Set NightMode
        delegate.localNightMode = AppCompatDelegate.MODE_NIGHT_NO
        // Okno přes celou obrazovku
        this.window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN)

        // Nejdříve nastavíme observery (volá se zde i super.onCreate)
        this.setupObservers(savedInstanceState)

        // This must follow setupObservers, because the activity is only created there.
        setContentView(R.layout.activity_set_reset)
        super.initLayout()


        // Připojíme našch SHP
        editor = PreferenceHelper.getPreferences(this@ActivitySetReset)
            .edit()!!

        // Připojíme nas DatabaseManager
        databaseManager = (application as SHApplication).container!!.databaseManager()

        resetButton = findViewById(R.id.reset)


        // Nastavení Observeru na LiveData ze StateHolderu
        val stateHolder = (application as SHApplication).container!!.billingDataSource as BillingDataSource
        val liveState = stateHolder.purchaseLiveData
        liveState.observe(this,
            ObserverWrapper(
                StateCallback(6, this), 4
            ))


        // nastavíme onClick pro tlačítko reset
        resetButton.setOnClickListener( ResetClickListener(0, this) )


    } // end of onCreateFun


    /**
     * This calls super.onCreate, so it must run exactly once, from onCreate, before any content
     * view is set.
     */
    fun setupObservers (savedInstanceState: Bundle?){

        super.onCreate(savedInstanceState)
        // Vytvoříme a Zaregistrujeme observer k LiveData objektu sharedState
        val resultObserver =
            ResultObserver(
                this,
                6
            )
        sharedState().observe(this, resultObserver)

    }// end of setupObserverFun


    companion object {
        const val UNSET = 0
    }

} // end of main FUN
