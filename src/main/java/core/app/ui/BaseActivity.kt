/*
 * The base of the app's activities. It applies the subclass's theme, shows the layout from
 * ActivityLayouts.current, gives each activity its own Interstitial, and adds a banner only once
 * ads consent is given.
 */
package core.app.ui

import android.os.Bundle
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import adnetwork.BannerView
import app.consent.ConsentLogic
import com.briralix.ads.Interstitial
import core.app.layout.ActivityLayouts
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

abstract class BaseActivity : AppCompatActivity() {

    var interstitialAd: Interstitial? = null

    abstract fun getThemeId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must come before super.onCreate and setContentView so that the views are inflated with
        // this theme.
        setTheme(getThemeId())
        super.onCreate(savedInstanceState)
        val layout = ActivityLayouts.current
        setContentView(layout.layoutId)
        interstitialAd = Interstitial(this)
        // The banner waits until ads consent is known to be given, which may be after onCreate.
        lifecycleScope.launch {
            // Suspends until the flow emits true. lifecycleScope cancels the wait if the activity
            // is destroyed first, and without ads consent no banner is ever added.
            ConsentLogic.consentAdsFlow.first { it }
            findViewById<ViewGroup>(layout.bannerPlaceholderId).addView(BannerView(this@BaseActivity))
        }
    }
}
