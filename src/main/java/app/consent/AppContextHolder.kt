package app.consent

import android.content.Context
import app.core.coroutines.AppScope

object AppContextHolder {
    /** The application context, set by AppFountainInitializer at start-up. */
    lateinit var appContext: Context

    val scope = AppScope.scope
}
