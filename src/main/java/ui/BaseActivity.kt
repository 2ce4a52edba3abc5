/*
 * Gives screens two opt-in setups, a toolbar wired as action bar and edge-to-edge drawing, plus a
 * read-only view of a private LiveData that result observers can watch.
 */
package ui

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import origo.swh.R

/**
 * The base of the other versions' screens.
 */
open class BaseActivity : AppCompatActivity() {

    /**
     * Kept private and mutable; outside code sees it only as LiveData through sharedState.
     */
    private val state = MutableLiveData<Any?>()

    /**
     * The layout's toolbar, when it has one, becomes the action bar, and its up arrow goes back.
     */
    fun setupToolbar() {
        // Layouts without R.id.toolbar skip the whole setup.
        val toolbar = findViewById<Toolbar?>(R.id.toolbar) ?: return
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        // Going through the back dispatcher lets registered back callbacks, such as a screen's
        // close or restart handling, run for the up arrow too.
        toolbar.setNavigationOnClickListener { onBackPressedDispatcher.onBackPressed() }
    }

    /**
     * Subclasses overriding this must call super to keep the toolbar setup.
     */
    open fun initLayout() {
        setupToolbar()
    }

    /**
     * The window draws behind the status and navigation bars; the content is padded clear of them.
     */
    fun applyEdgeToEdge() {
        WindowCompat.setDecorFitsSystemWindows(window, false)
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(android.R.id.content)) { view, insets ->
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // Padding the content replaces whatever padding it had; returning the insets
            // unconsumed still passes them on to other listeners.
            view.setPadding(bars.left, bars.top, bars.right, bars.bottom)
            insets
        }
    }

    /**
     * The screen's shared state, which its result observers watch. Nothing in this program posts to
     * it.
     */
    fun sharedState(): LiveData<Any?> = state
}
