package origo.swh

import callback.StateCallback
import app.breathing.DatabaseManager
import model.FilePickerSettings
import prefs.PreferenceHelper
import billing.BillingDataSource
import ui.BaseActivity
import ui.ObserverWrapper
import ui.SoundBgrClickListener
import ui.SoundBgrObserver
import ui.SoundBgrSeekListener
import origo.swh.filepicker.ui.FilePickerActivity
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import java.lang.ref.WeakReference

class ActivitySetSoundBgr : BaseActivity() {

    val logTag = "ActivitySetSoundBgr"
    lateinit var prefs: SharedPreferences
    lateinit var editor: SharedPreferences.Editor
    lateinit var databaseManager: DatabaseManager
    lateinit var selectMusicButton: ImageButton
    lateinit var volumeSeekBar: SeekBar
    lateinit var soundCheckBox1: CheckBox
    lateinit var soundCheckBox2: CheckBox
    lateinit var soundCheckBox3: CheckBox
    lateinit var soundCheckBox4: CheckBox
    lateinit var soundCheckBox5: CheckBox
    lateinit var soundCheckBox6: CheckBox
    lateinit var soundCheckBox7: CheckBox
    lateinit var soundCheckBox99: CheckBox
    var volume = 50
    /**
     * When true, a granted read permission also marks case 99.
     */
    var pendingSelection = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_set_sound_bgr)
        super.initLayout()

        // Připojíme naše shared preferences (pomocí PreferenceHelper)
        prefs =  PreferenceHelper.getPreferences(this)!!
        editor = PreferenceHelper.getPreferences(this@ActivitySetSoundBgr).edit()!!

        // Připojíme nas DatabaseManager
        databaseManager  = (application as SHApplication).container!!.databaseManager()

        // Připojíme ovládací prvky
        volumeSeekBar = findViewById(R.id.change_sound_volume)
        soundCheckBox1 = findViewById(R.id.check_box1)
        soundCheckBox2 = findViewById(R.id.check_box2)
        soundCheckBox3 = findViewById(R.id.check_box3)
        soundCheckBox4 = findViewById(R.id.check_box4)
        soundCheckBox5 = findViewById(R.id.check_box5)
        soundCheckBox6 = findViewById(R.id.check_box6)
        soundCheckBox7 = findViewById(R.id.check_box7)
        soundCheckBox99= findViewById(R.id.check_box99)

        selectMusicButton = findViewById(R.id.select_sound)

        // Načteme volume aktuálně nastavený pomocí Shared preferences
        volume = prefs.getInt("set_volume_music_and_sounds_bgr", 25)   // pro sound

        // Načteme aktuální nastavení Shared preferences u checkboxové ikony
        val settingsCase = prefs.getInt("set_sounds_bgr_case", 1) // vrátí defaultní 1
        // selectCase also writes the value back, so a missing preference is stored as 1 on first
        // open.
        selectCase(settingsCase)

        //Set initial value of volume
        volumeSeekBar.progress = volume

        // Přidáme volume OnSeekBarChangeListener na změnu hlasitosti playeru
        volumeSeekBar.setOnSeekBarChangeListener(
            SoundBgrSeekListener(
                this,
                10)
        )

        selectMusicButton.setOnClickListener (
            SoundBgrClickListener(
                this,
                0)
        )


        // Vytvoříme a Zaregistrujeme observer k LiveData objektu sharedState
        var resultObserver =
            SoundBgrObserver(
                this,
                1
            )
        // This is the first of two SoundBgrObservers on sharedState. Both stay registered and each
        // receives every value: this one was built with 1, the second with 0.
        sharedState().observe(this, resultObserver)


        // Nastavíme onClickListenery na checkboxe
        soundCheckBox1.setOnClickListener(SoundBgrClickListener(this, 15))
        soundCheckBox2.setOnClickListener(SoundBgrClickListener(this, 16))
        soundCheckBox3.setOnClickListener(SoundBgrClickListener(this, 1))
        soundCheckBox4.setOnClickListener(SoundBgrClickListener(this, 2))
        soundCheckBox5.setOnClickListener(SoundBgrClickListener(this, 3))
        soundCheckBox6.setOnClickListener(SoundBgrClickListener(this, 4))
        soundCheckBox7.setOnClickListener(SoundBgrClickListener(this, 5))
        soundCheckBox99.setOnClickListener(SoundBgrClickListener(this, 6))

        // Nastavíme onClickListenery na ImageView ikonách
        findViewById<ImageView>(R.id.sound_bgr_preview1).setOnClickListener(SoundBgrClickListener(this, 7))
        findViewById<ImageView>(R.id.sound_bgr_preview2).setOnClickListener(SoundBgrClickListener(this, 8))
        findViewById<ImageView>(R.id.sound_bgr_preview3).setOnClickListener(SoundBgrClickListener(this, 9))
        findViewById<ImageView>(R.id.sound_bgr_preview4).setOnClickListener(SoundBgrClickListener(this, 10))
        findViewById<ImageView>(R.id.sound_bgr_preview5).setOnClickListener(SoundBgrClickListener(this, 11))
        findViewById<ImageView>(R.id.sound_bgr_preview6).setOnClickListener(SoundBgrClickListener(this, 12))
        findViewById<ImageView>(R.id.sound_bgr_preview7).setOnClickListener(SoundBgrClickListener(this, 13))
        findViewById<ImageView>(R.id.sound_bgr_preview8).setOnClickListener(SoundBgrClickListener(this, 14))

        // Observer B
        resultObserver =
            SoundBgrObserver(
                this,
                0
            )
        // Reassigning the variable does not remove the first observer, because LiveData keeps its
        // own reference to it.
        sharedState().observe(this, resultObserver)


        // Nastavení Observeru na LiveData ze StateHolderu
        val stateHolder = (application as SHApplication).container!!.billingDataSource as BillingDataSource
        val liveState = stateHolder.purchaseLiveData
        liveState.observe(this,
            ObserverWrapper(
                StateCallback(7, this), 5
            ))


    } // konec onCreate



    // Přijímač výsledků aktivity
    // Po překliknutí na soubor ve Pickeru se vrací zpět do tohoto okna , předejme si výsledek do lokalního objektu (např. seznamu)
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request code 1 is the file picker started in openFilePicker. Results for the preview
        // (code 4) only reach super.
        super.onActivityResult(requestCode, resultCode, data)
        // Check which request we're responding to
        Log.i(logTag, "onActivityResult:" + requestCode + " / " + resultCode + " / " + data)

        // Make sure the request was successful
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            Log.i(logTag, "A Selected file: ---")
            if(data != null) {
                val selectedPaths = ArrayList<String>()
                // A successful result must carry "filePaths", or the !! throws. An empty list
                // still reaches addFiles.
                data.getStringArrayListExtra("filePaths")!!.let {
                    for (path:String in it) {
                        Log.i(logTag, "A Selected file:" + path)
                        selectedPaths.add(path)
                    } //end of for
                } //end of let

                // Vložíme list do DB
                databaseManager.addFiles(selectedPaths)
            } //end of if
        }
    }



    // Implementace onRequestPermissions
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Check which request we're responding to
        when(requestCode)
        {
            // 99 is the request code used by both branches of checkPermission.
            99 -> {
                // Permission has been granted
                if ((grantResults.isNotEmpty()) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    // On grant only the selection is marked. The picker opens only from
                    // checkPermission, and only when the permission is already held.
                    Log.i(
                        logTag,
                        "PERMISSION_REQUEST_CODE Oprávnění bylo uděleno, pokračujte s vykonáváním požadované akce"
                    )

                    // Nadstavíme 99-ku u soundCheckBoxu
                    if(pendingSelection) selectCase(99)
                }
                else {
                    Toast.makeText(this, resources.getString(R.string.permission_false_show), Toast.LENGTH_LONG).show()

                    Log.i(
                        logTag,
                        "PERMISSION_REQUEST_CODE Oprávnění nebylo uděleno, informujte uživatele nebo upravte chování aplikace"
                    )
                }

                return
            }
        }
    }

    /**
     * Clears every box, saves the value, then checks the matching box. Values other than 1 to 7
     * and 99 are still saved but leave every box unchecked.
     */
    fun selectCase(settingsCase : Int){

        // Nejdříve odznačíme všechny checkboxy
        soundCheckBox1.setChecked(false)
        soundCheckBox2.setChecked(false)
        soundCheckBox3.setChecked(false)
        soundCheckBox4.setChecked(false)
        soundCheckBox5.setChecked(false)
        soundCheckBox6.setChecked(false)
        soundCheckBox7.setChecked(false)
        soundCheckBox99.setChecked(false)

        // Zapiseme toto nastavení do Shared preferences
        editor.putInt("set_sounds_bgr_case", settingsCase)
        // commit writes synchronously on the calling thread before it returns.
        editor.commit()

        // Označíme aktuální CheckBoxovou ikonu
        when (settingsCase) {
            1 ->  soundCheckBox1.setChecked(true)
            2 ->  soundCheckBox2.setChecked(true)
            3 ->  soundCheckBox3.setChecked(true)
            4 ->  soundCheckBox4.setChecked(true)
            5 ->  soundCheckBox5.setChecked(true)
            6 ->  soundCheckBox6.setChecked(true)
            7 ->  soundCheckBox7.setChecked(true)
            99 ->  soundCheckBox99.setChecked(true)
        }
    }


    /**
     * From SDK 33, audio files need READ_MEDIA_AUDIO; older versions use READ_EXTERNAL_STORAGE. If
     * the permission is missing it is requested, and the answer arrives in
     * onRequestPermissionsResult with code 99.
     */
    fun checkPermission(){

        // Zkontrolujme si oprávnění ke čtení audia: od SDK 33 READ_MEDIA_AUDIO, jinak READ_EXTERNAL_STORAGE

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

            when (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_AUDIO)) {
                PackageManager.PERMISSION_GRANTED -> {
                    Log.i(logTag, "permission READ_MEDIA_AUDIO: uděleno pokračujte")

                    // pokud byla volba zadaná předem, označíme 99-ku
                    if (pendingSelection) selectCase(99)

                    // Otevřeme file picker
                    openFilePicker()
                    }
                else -> {
                    // Nebylo uděleno vyžádáme si oprávnění
                    Log.i(
                        logTag,
                        "permission READ_MEDIA_AUDIO: nebylo uděleno, budeme ho žádat"
                    )

                    ActivityCompat.requestPermissions(
                        this,
                        arrayOf(Manifest.permission.READ_MEDIA_AUDIO),
                        99
                    )
                }
            }// end of when
        }

        else {

            when (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                PackageManager.PERMISSION_GRANTED -> {
                    Log.i(logTag, "permission READ_MEDIA_AUDIO: uděleno pokračujte")

                    // pokud byla volba zadaná předem, označíme 99-ku
                    if (pendingSelection) selectCase(99)

                    // Otevřeme file picker
                    openFilePicker()
                    }
                else -> {
                    // Nebylo uděleno vyžádáme si oprávnění
                    Log.i(
                        logTag,
                        "permission READ_MEDIA_AUDIO: nebylo uděleno, budeme ho žádat"
                    )

                    ActivityCompat.requestPermissions(
                        this,
                        arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                        99
                    )
                }

            }// end of when
        }
    }


    fun openFilePicker() {

        // Definujeme weak reference
        val weakActivity = WeakReference<Activity>(this)
        val weakFragment = WeakReference<Fragment>(null)

        // Nastavení pickeru, nejdříve vrátíme výchozí hodnoty
        val cfg = FilePickerSettings.current
        // FilePickerSettings.current is one shared object, so its fields are reset first to drop
        // values left by another use of the picker.
        cfg.enabled = false
        cfg.rootPath = null
        cfg.extensions = null
        cfg.multiSelect = false

        // Výchozí adresář pickeru
        val rootPath = Environment.getExternalStorageDirectory().getAbsolutePath()

        // Povolené přípony souborů
        var list = arrayListOf("mp3", "wav", "m4a", "aac", "midi", "mid")

        // The picker starts at the external storage root and lists only files with these
        // extensions.
        cfg.rootPath = rootPath
        cfg.enabled = true
        cfg.extensions = list
        cfg.multiSelect = true
        cfg.themeResId = 2131887145
        cfg.selectionLimit = 1

        // Pokud aktivita už neexistuje, picker neotevíráme
        val activity: Activity? = weakActivity.get()
        activity ?: return
        // Request code 1 routes the picker's result to onActivityResult.
        Intent(activity, FilePickerActivity::class.java).also { intent ->
            activity.startActivityIfNeeded(intent, 1 )
        }
    }


    /**
     * The index reaches ActivityPreview through preferences, not through the intent, and is
     * committed before that activity is started.
     */
    fun playPreview(index: Int){

        // Set player SO
        editor.putInt("set_sounds_bgr_case_preview", index )
        editor.commit()

        // Opět spustíme ActivityPreview, nejdříve připojíme Aktivitu
        val playActivityIntent = Intent(this@ActivitySetSoundBgr, ActivityPreview::class.java)
        startActivityForResult(playActivityIntent, 4, null)
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
    }

    companion object {
        const val UNSET = 0
    }

}
