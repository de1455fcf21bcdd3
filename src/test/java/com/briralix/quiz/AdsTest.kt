/*
 * Robolectric test of when interstitials and banners show. chooseAfter advances the main looper's
 * clock, opens level 1, comes back and reports whether Interstitial.lastShownAt changed. The whole
 * scenario is one test, so each step starts from the state the previous step left.
 */
package com.briralix.quiz

import android.os.Looper
import android.view.ViewGroup
import app.consent.*
import app.content.*
import dev.appfountain.moviequiz.R
import java.time.Duration
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AdsTest {
    /**
     * The settings served before any later serve call use a 60-second interstitial interval.
     */
    private val server = serveSettings("interstitial_interval_seconds: 60")
    private lateinit var activity: QuizActivity

    private fun serve(settings: String) {
        settingsFile(server).writeText(settings)
        // Removes the record of the last download, so the next download is not skipped as recent.
        LoadedContent.prefs.edit().remove("lastDownload").commit()
        download(activity)
    }

    /** Waits that many seconds, chooses level 1 and comes back; true when an interstitial showed. */
    private fun chooseAfter(seconds: Long): Boolean {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
        val lastShownAt = activity.interstitialAd!!.lastShownAt
        cards(activity)[0].performClick()
        idle()
        activity.onBackPressed()
        idle()
        return activity.interstitialAd!!.lastShownAt != lastShownAt
    }

    private fun bannerCount(activity: QuizActivity) = activity.findViewById<ViewGroup>(R.id.banner_placeholder).childCount

    @Test
    fun interstitialsFollowTheIntervalTheAdModeAndConsent() {
        start(server)
        activity = launch()
        assertEquals(1, bannerCount(activity))
        // With a 60-second interval, an ad shows after 61 seconds, none shows right after, and one
        // shows again after 60 more seconds.
        assertEquals(listOf(true, false, true), listOf(chooseAfter(61), chooseAfter(0), chooseAfter(60)))

        serve("interstitial_interval_seconds: 60 ad_mode: 2")
        // With ad mode 2 and the first launch moved five minutes back, 179 seconds pass with no
        // interstitial, and two more seconds bring one.
        LoadedContent.prefs.edit().putLong("firstLaunchTime", System.currentTimeMillis() - 5 * 60_000).commit()
        assertEquals(listOf(false, true), listOf(chooseAfter(179), chooseAfter(2)))

        serve("interstitial_interval_seconds: 60 ad_mode: -1")
        // With ad mode -1, four seconds give none and two more give one.
        assertEquals(listOf(false, true), listOf(chooseAfter(4), chooseAfter(2)))

        serve("interstitial_interval_seconds: 0")
        // An interval of 0 shows no interstitial even after 1000 seconds.
        assertEquals(false, chooseAfter(1000))

        serve("interstitial_interval_seconds: 60")
        // Withdrawing both consents directly gives no interstitial and no Analytics log lines, and
        // a newly launched activity gets no banner.
        ConsentLogic.consentStateFlow.value = ConsentValues(ads = false, analytics = false)
        ShadowLog.clear()
        assertEquals(false, chooseAfter(1000))
        assertEquals(emptyList<Any>(), ShadowLog.getLogsForTag("Analytics"))
        assertEquals(0, bannerCount(launch()))
    }
}
