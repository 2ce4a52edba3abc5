/*
 * Holds three untyped MutableLiveData values in a ViewModel, so they outlive configuration changes
 * and can be observed.
 */
package app.breathing;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class SessionViewModel extends ViewModel {
    public final MutableLiveData firstLiveData = new MutableLiveData();
    public final MutableLiveData secondLiveData = new MutableLiveData();
    public final MutableLiveData thirdLiveData = new MutableLiveData();
}
