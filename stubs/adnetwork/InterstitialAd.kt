// Stand-in for the ad network's interstitial (an ad service, not rebuilt): every load gives an ad,
// and show() logs it and reports it shown, then closed.
package adnetwork

import android.content.Context
import android.util.Log

class InterstitialAd private constructor(
    private val onShown: () -> Unit,
    private val onClosed: () -> Unit,
) {
    fun show() {
        Log.i("AdNetwork", "interstitial shown and closed")
        onShown()
        onClosed()
    }

    companion object {
        fun load(context: Context, onShown: () -> Unit, onClosed: () -> Unit, onLoaded: (InterstitialAd) -> Unit) =
            onLoaded(InterstitialAd(onShown, onClosed))
    }
}
