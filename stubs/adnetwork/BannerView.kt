// Stand-in for the ad network's banner (an ad service, not rebuilt): a plain grey strip that says "Ad".
package adnetwork

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.TextView

class BannerView(context: Context) : TextView(context) {
    init {
        text = "Ad"
        gravity = Gravity.CENTER
        setBackgroundColor(Color.LTGRAY)
    }
}
