/*
 * Fetches a runtime settings protobuf over HTTP, or reads a cached copy from app storage, and
 * publishes it to observers. downloadContent runs loadSettings on the IO dispatcher. loadSettings
 * either downloads the bytes, saves them to a file and records the time in prefs, or parses the
 * saved file. Either way it then pushes a loaded SettingsState to both the LiveData and the
 * StateFlow. prefs must be assigned before downloadContent, and downloadContent must run before
 * awaitSettings. Any exception only sets loadFailed.
 */
package app.content

import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.core.coroutines.AppScope
import com.briralix.generator.proto.AppSharedProto
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request

object LoadedContent : CoroutineScope by AppScope.scope {

    private val client = OkHttpClient()

    private val mutableSettingsState = MutableStateFlow(
        SettingsState(AppSharedProto.RuntimeSettings.getDefaultInstance(), false)
    )
    val settingsState: StateFlow<SettingsState> = mutableSettingsState
    /**
     * Skips the initial default state and emits only once loadSettings has published a state with
     * loaded set to true.
     */
    val filteredSettings: Flow<SettingsState> = settingsState.filter { it.loaded }

    private val mutableSettingsLiveData = MutableLiveData<SettingsState>()
    val settingsLiveData: LiveData<SettingsState> = mutableSettingsLiveData

    val loadFailed = MutableLiveData(false)
    val errorMessage = MutableLiveData<String>()

    lateinit var settings: AppSharedProto.RuntimeSettings

    lateinit var job: Job

    lateinit var prefs: SharedPreferences

    /**
     * Where the settings are downloaded from; a run here points it at the stand-in server.
     */
    var settingsHost = "https://dl.settings-host.example"

    private fun loadSettings(context: Context) {
        val settingsFile = File(context.filesDir, "settings.pb")
        val lastDownload = prefs.getLong("lastDownload", 0L)
        // Download again at most once a day; otherwise read the cached file.
        if (System.currentTimeMillis() > lastDownload + (1000 * 60 * 60 * 24)) {
            val request = Request.Builder()
                .url("$settingsHost/app-settings/${context.packageName}?ver=11")
                .build()
            client.newCall(request).execute().use { response ->
                if (!response.isSuccessful) error("http ${response.code} ${response.message}")
                val bytes = response.body!!.bytes()
                settingsFile.writeBytes(bytes)
                settings = AppSharedProto.RuntimeSettings.parseFrom(bytes)
                // The timestamp is written only after the bytes are saved and parsed, so a parse
                // failure makes the next call download again.
                prefs.edit().putLong("lastDownload", System.currentTimeMillis()).apply()
            }
        } else {
            settings = settingsFile.inputStream().buffered().use { inputStream ->
                AppSharedProto.RuntimeSettings.parseFrom(inputStream)
            }
        }
        // postValue is used because this runs on an IO thread.
        mutableSettingsLiveData.postValue(SettingsState(settings, true))
        mutableSettingsState.value = SettingsState(settings, true)
    }

    fun downloadContent(context: Context) {
        job = launch(Dispatchers.IO) {
            try {
                // Cleared at the start so a retry resets an earlier failure flag.
                loadFailed.postValue(false)
                loadSettings(context)
            } catch (t: Exception) {
                loadFailed.postValue(true)
            }
        }
    }

    suspend fun awaitSettings(): AppSharedProto.RuntimeSettings {
        // Waits for the load started by downloadContent, which must have been called because job
        // is lateinit.
        job.join()
        return settings
    }

}
