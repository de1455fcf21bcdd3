/*
 * Checks the download cycle against a server that at first has no settings file. A 404 sets
 * loadFailed and records no lastDownload. Once a file is served, the settings are written to
 * settings.pb and show up in each LoadedContent view. A later change on the server is not fetched.
 */
package com.briralix.quiz

import android.preference.PreferenceManager
import app.content.*
import com.briralix.generator.proto.AppSharedProto.RuntimeSettings
import java.io.*
import kotlinx.coroutines.*
import kotlinx.coroutines.flow.*
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun settingsAreDownloadedOnceADayAndCachedOtherwise() {
        // A null text means no file, so the server answers 404.
        val server = serveSettings(null)
        val served = settingsFile(server)
        LoadedContent.settingsHost = server.url
        // Set by hand because this test never runs the start-up initializer.
        LoadedContent.prefs = PreferenceManager.getDefaultSharedPreferences(context)

        download(context)
        assertTrue(LoadedContent.loadFailed.value!!)
        assertFalse(LoadedContent.prefs.contains("lastDownload"))

        served.writeText("ad_mode: 2")
        download(context)
        val loaded = SettingsState(RuntimeSettings.newBuilder().setAdMode(2).build(), true)
        assertFalse(LoadedContent.loadFailed.value!!)
        assertTrue(LoadedContent.prefs.contains("lastDownload"))
        assertEquals(loaded.settings, RuntimeSettings.parseFrom(File(context.filesDir, "settings.pb").readBytes()))
        assertEquals(loaded, LoadedContent.settingsLiveData.value)
        assertEquals(loaded, LoadedContent.settingsState.value)
        assertEquals(loaded, runBlocking { LoadedContent.filteredSettings.first() })
        assertEquals(loaded.settings, runBlocking { LoadedContent.awaitSettings() })

        served.writeText("ad_mode: 3")
        // The server now serves ad mode 3, but settingsState keeps ad mode 2 because the previous
        // download is still recent.
        download(context)
        assertFalse(LoadedContent.loadFailed.value!!)
        assertEquals(loaded, LoadedContent.settingsState.value)
    }
}
