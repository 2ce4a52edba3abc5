/*
 * Shows a tabbed results pager backed by the session view model, and re-syncs subscription state
 * when the subscription screen returns. onCreate puts the adapter on the pager, links the tabs to
 * it, feeds the view model's first and third live data into handlers that hold the pager, and then
 * opens page 1. onActivityResult sends request code 3 to syncSubscription. That method takes the
 * billing data source from the application container and launches a coroutine with it, this
 * activity and the fragment tagged "f1".
 */
package origo.swh

import androidx.lifecycle.ViewModelProvider

import billing.BillingDataSource
import billing.BillingUpdateHandler

import ui.ResultsTabTitles

import app.breathing.FragmentInteractionListener
import app.breathing.LifecycleObserverAdapter
import app.breathing.SessionViewModel
import app.breathing.SubscriptionObserverCoroutine
import app.breathing.SubscriptionResultHandler
import app.breathing.TodayFragment
import ui.ViewPagerAdapter

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log

import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

import androidx.appcompat.app.AppCompatActivity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ActivityResume : AppCompatActivity(), FragmentInteractionListener  {

    /**
     * Log tag that onActivityResult writes under.
     */
    @JvmField
    val tag = "ActivityResume"

    companion object {
        const val REQUEST_CODE = 0
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.i(tag, "onActivityResult:${requestCode} / ${resultCode} / ${data}")

        // result of the subscription screen
        if (requestCode == 3) {
            Log.i(tag, "onActivityResult: ACTIVITY_SUBSCRIPTION_CODE")
            syncSubscription()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_resume)
        val tabLayout = findViewById<TabLayout>(R.id.tabLayout)
        val viewPager2 = findViewById<ViewPager2>(R.id.viewpager)
        val adapter = ViewPagerAdapter(this)
        viewPager2.adapter = adapter
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#FFFFFF"))

        // link the tabs with the pager
        // The adapter must already be on the pager from the step above; attach() throws otherwise.
        val mediator = TabLayoutMediator(tabLayout, viewPager2, ResultsTabTitles(2, this))
        mediator.attach()

        // Moves the tab indicator to the pager's current item right after linking, before the jump
        // to page 1 at the end of onCreate.
        tabLayout.setScrollPosition(viewPager2.currentItem,0f,true, true)

        // obtain the view model with the default factory and creation extras
        val provider = ViewModelProvider(viewModelStore, defaultViewModelProviderFactory, defaultViewModelCreationExtras)
        val modelClass = SessionViewModel::class
        // qualifiedName is null for local and anonymous classes, so those are rejected before a
        // key can be built.
        val qualifiedName = modelClass.qualifiedName
            ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
        // The key follows ViewModelProvider's default-key format, so this returns the same
        // instance that a plain get for SessionViewModel would return from this store.
        val sessionModel = provider.get("androidx.lifecycle.ViewModelProvider.DefaultKey:$qualifiedName", modelClass.java)

        // Both observers use this activity as their lifecycle owner, so they only get updates
        // while it is active and are removed when it is destroyed.
        sessionModel.firstLiveData.observe(this, LifecycleObserverAdapter(BillingUpdateHandler(viewPager2, 3), 0))
        sessionModel.thirdLiveData.observe(this, LifecycleObserverAdapter(SubscriptionResultHandler(this, 0, viewPager2), 0))

        // Runs after both observers are attached.
        viewPager2.setCurrentItem(1)
    }

    fun syncSubscription() {
        val app = this.application as SHApplication
        // Throws NullPointerException if the application container is not set.
        val bd = app.container!!

        // Yields null when no fragment with this tag is attached, and then nothing is launched.
        val f1 = supportFragmentManager.findFragmentByTag("f1") as TodayFragment?
        f1?.let {
            // Runs in lifecycleScope, so the coroutine is cancelled when the activity is
            // destroyed.
            lifecycleScope.launch(block = SubscriptionObserverCoroutine(bd.billingDataSource as BillingDataSource, this@ActivityResume, it, null) as suspend CoroutineScope.() -> Unit)
        }
    }

}
