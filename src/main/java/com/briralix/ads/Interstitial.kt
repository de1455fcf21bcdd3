package com.briralix.ads

import android.content.Context
import android.os.SystemClock
import adnetwork.InterstitialAd
import app.content.LoadedContent

/** The activity's interstitial: the loaded ad and when the last one was shown. */
class Interstitial(private val context: Context) {
    var ad: InterstitialAd? = null
    var adListener: (() -> Unit)? = null

    /** SystemClock.elapsedRealtime() when an ad was last shown. */
    var lastShownAt = 0L

    val intervalSeconds: Int
        get() = LoadedContent.settingsState.value.settings.interstitialIntervalSeconds

    fun load() {
        if (ad != null) return
        InterstitialAd.load(context, onShown = {
            lastShownAt = SystemClock.elapsedRealtime()
            ad = null
        }, onClosed = { adListener?.invoke() }) { ad = it }
    }
}
