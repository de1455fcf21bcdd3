/*
 * Launches start-up work on the app-wide background scope and returns the Job so callers can wait
 * on it; instance is the shared launcher.
 */
package core.app.startup

import app.core.coroutines.AppScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class AppStartup {
    fun launch(task: suspend CoroutineScope.() -> Unit): Job = AppScope.scope.launch(block = task)

    companion object {
        @JvmField
        val instance = AppStartup()
    }
}
