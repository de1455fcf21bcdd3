/*
 * Runs the steps of each start in sequence: it sets the preferences, starts the settings download,
 * sets up consent and stores the first-launch time if none is stored yet.
 */
package core.app.startup

import android.content.Context
import android.preference.PreferenceManager
import app.consent.ConsentLogic
import app.content.LoadedContent
import com.briralix.ads.AdSettings
import kotlinx.coroutines.CoroutineScope

/** The work of every start: settings, consent and the first-launch time. */
class StartupTask(private val context: Context) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Assigned first because AdSettings.firstLaunchTime, called last, reads
        // LoadedContent.prefs.
        LoadedContent.prefs = PreferenceManager.getDefaultSharedPreferences(context)
        LoadedContent.downloadContent(context)
        ConsentLogic.setup(context)
        AdSettings.firstLaunchTime()
    }
}
