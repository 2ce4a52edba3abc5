package app.breathing;

import androidx.lifecycle.C;
import androidx.lifecycle.U_2;

/**
 * Each holder is created once with the view model and never replaced.
 */
public class SessionViewModel extends U_2 {
    public final C firstLiveData = new C();
    public final C secondLiveData = new C();
    public final C thirdLiveData = new C();
}
