/*
 * Turns BillingDataSource's LiveData purchase state for its first product into a Flow of
 * subscribed flags, and reads the current flag once through it.
 */
package billing

import androidx.lifecycle.Observer
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.first

/**
 * Whether the first product is subscribed, on every change of its purchase state: true only for
 * PURCHASED_AND_ACKNOWLEDGED.
 */
val BillingDataSource.isSubscribed: Flow<Boolean>
    get() = callbackFlow {
        val state = observeSkuState(productIds.firstOrNull() as String? ?: "")
        val observer = Observer<Any?> { trySend(it == PurchaseState.PURCHASED_AND_ACKNOWLEDGED) }
        // observeForever keeps the observer until removed; awaitClose removes it when the
        // collector stops, for instance right after first() takes one value.
        state.observeForever(observer)
        awaitClose { state.removeObserver(observer) }
    }

/** The present answer of [isSubscribed]. */
suspend fun BillingDataSource.isSubscribed(): Boolean = isSubscribed.first()
