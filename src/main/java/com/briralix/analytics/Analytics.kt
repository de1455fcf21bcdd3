/*
 * Sends events to logcat under the "Analytics" tag, but only while the consent state carries
 * values that allow analytics; all other events are dropped.
 */
package com.briralix.analytics

import android.os.Bundle
import android.util.Log
import app.consent.ConsentLogic
import app.consent.HasConsentValues

object Analytics {
    /** Logs the event when analytics consent is given. */
    fun logEvent(name: String, params: Bundle) {
        val state = ConsentLogic.consentStateFlow.value
        if (state is HasConsentValues && state.analytics) {
            Log.i("Analytics", "$name $params")
        }
    }
}
