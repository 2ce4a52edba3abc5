/*
 * Observers of databaseChanged learn of each change through a new timestamp value; the value's
 * content matters less than its arrival.
 */
package repository

import androidx.lifecycle.MutableLiveData

/**
 * Tells its observers that the database has changed: DatabaseManager calls notifyChanged after an
 * import. The value is the time of the change.
 */
class DatabaseChangeNotifier {

    val databaseChanged = MutableLiveData<Long>()

    fun notifyChanged() {
        // postValue works from any thread; several posts before the main thread runs deliver only
        // the last one.
        databaseChanged.postValue(System.currentTimeMillis())
    }
}
