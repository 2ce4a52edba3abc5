package app.breathing;

/**
 * Marks the activity that hosts TodayFragment: ActivityResume.
 */
public interface FragmentInteractionListener {
}
