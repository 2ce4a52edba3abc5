/*
 * Sets up the subscription screen. It binds the views into public fields and gives the purchase
 * button a click listener built with the billing data source. It registers a back press callback
 * and launches three coroutines on lifecycleScope, each given the data source and this activity.
 * The views are bound before the listener and the coroutines are created, so any of them that
 * reads the fields finds them set.
 */
package origo.swh.billing

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.lifecycleScope

import billing.BillingDataSource
import billing.PriceCoroutine
import billing.SubscribeClickListener
import billing.SubscriptionStateCoroutine
import billing.TitleCoroutine

import androidx.appcompat.app.AppCompatActivity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import navigation.BackPressCallback

import origo.swh.R
import origo.swh.SHApplication

class ActivitySubscription : AppCompatActivity() {

    @JvmField
    var purchaseButton: LinearLayout? = null
    @JvmField
    var titleView: TextView? = null
    @JvmField
    var priceView: TextView? = null
    @JvmField
    var statusView: TextView? = null
    @JvmField
    var iconView: ImageView? = null
    @JvmField
    var processing: Boolean = false
    @JvmField
    val tag = "ActivitySubscriptionV7"

    companion object {
        const val REQUEST_CODE = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_subscription)
        statusView = findViewById(R.id.subscription_status)
        iconView = findViewById(R.id.logo)
        // These casts throw ClassCastException if the layout's views have other types.
        purchaseButton = findViewById<View>(R.id.purchase_btn_holder) as LinearLayout
        titleView = findViewById<View>(R.id.subscription_title) as TextView
        priceView = findViewById<View>(R.id.subscription_price) as TextView

        val app = this.application as SHApplication
        // Throws NullPointerException if the application container is null.
        val bd = app.container!!
        val dataSource = bd.billingDataSource as BillingDataSource

        purchaseButton?.setOnClickListener(SubscribeClickListener(this, dataSource))

        // register the back press callback
        onBackPressedDispatcher.addCallback(this, BackPressCallback(this))

        purchaseButton?.background = getDrawable(R.drawable.button_critical_background)

        // The three coroutines run side by side in lifecycleScope and are all cancelled when the
        // activity is destroyed.
        lifecycleScope.launch(block = SubscriptionStateCoroutine(dataSource, this@ActivitySubscription, null) as suspend CoroutineScope.() -> Unit)

        lifecycleScope.launch(block = PriceCoroutine(dataSource, this@ActivitySubscription, null) as suspend CoroutineScope.() -> Unit)

        lifecycleScope.launch(block = TitleCoroutine(dataSource, this@ActivitySubscription, null) as suspend CoroutineScope.() -> Unit)

    }
}
