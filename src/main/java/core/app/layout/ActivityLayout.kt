package core.app.layout

import android.app.Activity

/** The layout an activity shows: its content, the nav host in it and where the banner goes. */
data class ActivityLayout(
    val layoutId: Int,
    val navHostId: Int,
    val bannerPlaceholderId: Int,
    val activityClass: Class<out Activity>,
)

object ActivityLayouts {
    /** Set by the app's initializer before any activity starts. */
    lateinit var current: ActivityLayout
}
