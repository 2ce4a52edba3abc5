/*
 * Shows the subscription offer screen, where tapping the bordered button starts the purchase flow
 * of the shared BillingDataSource. Before observing, it asks that data source to update, passing a
 * label string. Its purchase LiveData is then watched, and the screen finishes as soon as a
 * non-null purchase arrives, whether it was just bought or already active.
 */
package origo.swh

import ui.BaseActivity

import billing.BillingDataSource

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.Observer

import core.AppContainer

class ActivitySubscription : BaseActivity() {

    lateinit var subscriptionButton: LinearLayout
    lateinit var textViewTitle: TextView
    lateinit var textViewPrice: TextView
    lateinit var textViewDescription: TextView
    lateinit var imageView: ImageView
    var appComponent: AppContainer? = null

    val TAG = "ActivitySubscriptionV7"

    override fun onCreate(inBundle: Bundle?) {
        super.onCreate(inBundle)
        setContentView(R.layout.activity_subscription_v71)
        setupToolbar()

        textViewDescription = findViewById(R.id.textViewDescription32b)
        imageView = findViewById(R.id.imageViewSubscription)
        subscriptionButton = findViewById<View>(R.id.linearLayoutSubscriptionButton) as LinearLayout
        textViewTitle = findViewById<View>(R.id.textViewTitle32b) as TextView
        textViewPrice = findViewById<View>(R.id.textViewPrice32b) as TextView

        // Later calls use !! on this, so a missing container fails here.
        appComponent = (application as SHApplication).container

        val purchaseService = appComponent!!.billingDataSource as BillingDataSource
        // launchBilling gets this activity so the purchase flow can run on top of it.
        subscriptionButton.setOnClickListener { purchaseService.launchBilling(this) }

        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                finish()
            }
        })

        (appComponent!!.billingDataSource as BillingDataSource).update("ActivityMain.setSubscriptionButtonsAndSku")

        // Gives the purchase button its blue border.
        subscriptionButton.background = getDrawable(R.drawable.layout_border_blue)

        (appComponent!!.billingDataSource as BillingDataSource).purchaseLiveData.observe(this, Observer { purchase ->
            if(purchase != null) {
                // close the screen once a subscription is active
                finish()
            }
        })
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }

}
