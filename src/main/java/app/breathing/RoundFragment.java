/*
 * Shows and edits one dated breathing round. onCreate runs first: it turns the breath-duration
 * preference into seconds per breath and creates an empty BreathRound. onCreateView then inflates
 * the layout, gives each of six controls a RoundClickListener with its own action code, opens the
 * shared DatabaseManager and gets the SessionViewModel scoped to the activity. It then observes
 * that model's thirdLiveData with a RoundIdObserver bound to this fragment. validateInputs checks
 * all three numeric fields and returns how many checks failed, so zero means every field holds an
 * integer.
 */
package app.breathing;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import fragment.RoundIdObserver;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

import model.BreathRound;

import origo.swh.R;

import androidx.lifecycle.viewmodel.CreationExtras;

import java.text.SimpleDateFormat;

/**
 * Fragment for one dated breathing round, with three numeric round fields, previous/next images
 * and update, save-new and delete buttons.
 */
public class RoundFragment extends Fragment {
    public LinearLayout layout;
    public TextView titleText;
    public EditText breathsInput;
    public EditText holdInput;
    public EditText recoveryInput;
    public Button updateButton;
    public Button saveNewButton;
    public Button deleteButton;
    public ImageView previousImage;
    public ImageView nextImage;
    /**
     * Shared DatabaseManager instance, set and opened in onCreateView.
     */
    public DatabaseManager database;
    public SessionViewModel model;
    /**
     * Seconds per breath; 2.8 matches preference level 3, which is also the level used when the
     * preference is absent.
     */
    public float durationTimeSeconds = 2.8f;
    /**
     * Created in onCreate, so it is non-null by the time onCreateView formats its date.
     */
    public BreathRound currentRound;
    /**
     * Month and day are zero-padded to two digits, with spaced slashes between year, month and
     * day.
     */
    public final SimpleDateFormat format = new SimpleDateFormat("yyyy / MM / dd");

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("Fragment_round","onCreateView");
        View view = inflater.inflate(R.layout.fragment_round, container, false);
        titleText = view.findViewById(R.id.roundTitle);
        layout = view.findViewById(R.id.round);
        // The view ids do not follow the field names: buttonStart is the update button, buttonStop
        // saves a new round and buttonReset deletes.
        updateButton = view.findViewById(R.id.buttonStart);
        saveNewButton = view.findViewById(R.id.buttonStop);
        deleteButton = view.findViewById(R.id.buttonReset);
        breathsInput = view.findViewById(R.id.round1);
        holdInput = view.findViewById(R.id.round2);
        recoveryInput = view.findViewById(R.id.round3);
        previousImage = view.findViewById(R.id.previousImage);
        nextImage = view.findViewById(R.id.nextImage);
        // Action codes per control: 0 previous image, 1 next image, 2 the whole layout, 3 update,
        // 4 save new, 5 delete.
        previousImage.setOnClickListener(new RoundClickListener(this, 0));
        nextImage.setOnClickListener(new RoundClickListener(this, 1));
        layout.setOnClickListener(new RoundClickListener(this, 2));
        updateButton.setOnClickListener(new RoundClickListener(this, 3));
        saveNewButton.setOnClickListener(new RoundClickListener(this, 4));
        deleteButton.setOnClickListener(new RoundClickListener(this, 5));
        // onCreate runs before onCreateView, so currentRound is already non-null here.
        titleText.setText(format.format(currentRound.date));
        // The instance is initialized again on every view creation, using the application context
        // rather than the activity.
        DatabaseManager.initializeInstance(new RoundsDbHelper(getActivity().getApplicationContext()));
        database = DatabaseManager.getInstance();
        database.openDatabase();
        // The provider is built on the activity's ViewModelStore, so every fragment of the same
        // activity gets the same SessionViewModel.
        FragmentActivity activity = requireActivity();
        ViewModelStore store = activity.getViewModelStore();
        ViewModelProvider.Factory factory = activity.getDefaultViewModelProviderFactory();
        CreationExtras creationExtras = activity.getDefaultViewModelCreationExtras();
        Intrinsics.checkNotNullParameter(store, "store");
        Intrinsics.checkNotNullParameter(factory, "factory");
        ViewModelProvider viewModelProvider = new ViewModelProvider(store, factory, creationExtras);
        KClass modelClass = Reflection.getOrCreateKotlinClass(SessionViewModel.class);
        String key = modelClass.getQualifiedName();
        // getQualifiedName is null for local and anonymous classes, and the key is the default-key
        // prefix plus that name.
        if (key == null) {
            throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
        }
        model = viewModelProvider.get(
                "androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(key),
                SessionViewModel.class
        );
        // The observer is bound to the view lifecycle, so it stops when this view is destroyed and
        // a new one is added with the next view.
        model.thirdLiveData.observe(getViewLifecycleOwner(), new RoundIdObserver(1, this));
        return view;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(requireContext());
        // Levels 0 to 6 map to shorter breaths as the level rises: 0 gives 4.6 s, 3 gives 2.8 s
        // and 6 gives 1.7 s. Any other stored value keeps the current value, which is 2.8 for a
        // new fragment.
        int duration = prefs.getInt("pref_breathHowLong_ver32b", 3);
        if (duration == 0) { durationTimeSeconds = 4.6f; }
        if (duration == 1) { durationTimeSeconds = 4f; }
        if (duration == 2) { durationTimeSeconds = 3.4f; }
        if (duration == 3) { durationTimeSeconds = 2.8f; }
        if (duration == 4) { durationTimeSeconds = 2.4f; }
        if (duration == 5) { durationTimeSeconds = 2f; }
        if (duration == 6) { durationTimeSeconds = 1.7f; }
        currentRound = new BreathRound();
        // Passing true also reports lifecycle events of fragments nested under the parent
        // manager's fragments.
        getParentFragmentManager().registerFragmentLifecycleCallbacks(new LifecycleCallbacks(0, this), true);
    }

    /**
     * Each field is trimmed, then checked for blank text and for an integer that parseInt accepts,
     * and every failed check adds one. A blank field fails both checks, because parseInt rejects
     * the empty string. It adds 2, and its visible error ends as the number-only message. For
     * example, "12", " 7 " and "-3" all pass, while three blank fields return 6. A value beyond
     * the int range fails the parse check.
     */
    public static int validateInputs(RoundFragment fragment) {
        int errorCount = 0;
        String breathsText = fragment.breathsInput.getText().toString().trim();
        if (breathsText.isEmpty()) { fragment.breathsInput.setError(fragment.getString(R.string.errorCannotBeBlank));
            errorCount++;
        }
        try {
            Integer.parseInt(breathsText);
        } catch (NumberFormatException e) { fragment.breathsInput.setError(fragment.getString(R.string.errorNumberOnly));
            errorCount++;
        }
        String holdText = fragment.holdInput.getText().toString().trim();
        if (holdText.isEmpty()) { fragment.holdInput.setError(fragment.getString(R.string.errorCannotBeBlank));
            errorCount++;
         }
        try {
            Integer.parseInt(holdText);
        } catch (NumberFormatException e) { fragment.holdInput.setError(fragment.getString(R.string.errorNumberOnly));
            errorCount++;
        }
        String recoveryText = fragment.recoveryInput.getText().toString().trim();
        if (recoveryText.isEmpty()) { fragment.recoveryInput.setError(fragment.getString(R.string.errorCannotBeBlank));
            errorCount++;
        }
        try {
            Integer.parseInt(recoveryText);
        } catch (NumberFormatException e) { fragment.recoveryInput.setError(fragment.getString(R.string.errorNumberOnly));
            errorCount++;
        }
        return errorCount;
    }
}
