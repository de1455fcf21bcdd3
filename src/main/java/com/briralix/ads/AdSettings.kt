/*
 * Answers two ad questions from shared state: whether the current consent allows ads, and when the
 * app first ran, which is kept in LoadedContent.prefs.
 */
package com.briralix.ads

import app.consent.ConsentLogic
import app.consent.HasConsentValues
import app.content.LoadedContent

object AdSettings {
    private const val FIRST_LAUNCH_TIME = "firstLaunchTime"

    /**
     * States without values, ConsentDefaults and ConsentUnknown, give false.
     */
    fun adsEnabled(): Boolean = (ConsentLogic.consentStateFlow.value as? HasConsentValues)?.ads == true

    /** The time of the first launch; the first call stores it. */
    fun firstLaunchTime(): Long {
        val prefs = LoadedContent.prefs
        // apply() writes to disk later but updates the in-memory preferences at once, so the
        // getLong below already sees the stored time.
        if (!prefs.contains(FIRST_LAUNCH_TIME)) {
            prefs.edit().putLong(FIRST_LAUNCH_TIME, System.currentTimeMillis()).apply()
        }
        return prefs.getLong(FIRST_LAUNCH_TIME, 0L)
    }
}
