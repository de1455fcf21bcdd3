/*
 * Decides whether consent applies from the device's SIM or network country, loads any stored
 * choice from a DataStore file, and publishes the result through one shared state flow.
 * setup(context) runs on the app scope and calls setup(enableConsent), which reads the store. save
 * writes a choice and updates the same flow, and the ads and analytics flows are derived from it.
 */
package app.consent

import android.content.Context
import android.telephony.TelephonyManager
import androidx.datastore.core.DataStore
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.dataStore
import com.briralix.generator.proto.AppSharedProto.ConsentState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import java.util.Locale

internal object ConsentLogic {
    private val Context.dataStore: DataStore<ConsentState> by dataStore(
        fileName = "consent",
        serializer = ConsentStateSerializer,
        corruptionHandler = ReplaceFileCorruptionHandler {
            // A corrupt file is replaced by the default message, whose version is 0, so setup
            // reports ConsentUnknown instead of failing.
            ConsentState.getDefaultInstance()
        }
    )

    /**
     * Lowercase two-letter codes matched exactly, so a blank or unlisted country gives no consent
     * prompt.
     */
    private val consentCountries = setOf(
        "be",
        "bg",
        "cz",
        "dk",
        "de",
        "ee",
        "ie",
        "gr",
        "es",
        "fr",
        "hr",
        "it",
        "cy",
        "lv",
        "lt",
        "lu",
        "hu",
        "mt",
        "nl",
        "at",
        "pl",
        "pt",
        "ro",
        "si",
        "sk",
        "fi",
        "se",
        "gb",
    )

    /**
     * Holds ConsentDefaults until setup or save assigns a value; each writer sets value directly,
     * so the last write wins.
     */
    val consentStateFlow: MutableStateFlow<ConsentEvent> = MutableStateFlow(ConsentDefaults)

    fun consentDataStore(): DataStore<ConsentState> =
        AppContextHolder.appContext.dataStore

    suspend fun save(consentState: ConsentState) {
        // Merges the new fields over the stored message, then stamps the time and version 1, which
        // setup later requires before trusting stored values.
        consentDataStore().updateData { default ->
            default.toBuilder().mergeFrom(consentState)
                .setConsentTimestamp(System.currentTimeMillis())
                .setConsentVersion(1).build()
        }

        // Set only after updateData returns, so if the write throws, observers keep the previous
        // state.
        consentStateFlow.value =
            ConsentValues(consentState.consentAds, consentState.consentAnalytics)
    }

    /**
     * States that are not HasConsentValues are skipped, so collectors wait until a value-bearing
     * state is set.
     */
    val consentAdsFlow: Flow<Boolean> = consentStateFlow.filterIsInstance<HasConsentValues>().map {
        it.ads
    }


    val consentAnalyticsFlow: Flow<Boolean> = consentStateFlow.filterIsInstance<HasConsentValues>().map {
        it.analytics
    }


    private val coroutineScope = AppContextHolder.scope

    suspend fun setup(enableConsent: Boolean) {
        if (!enableConsent) {
            consentStateFlow.value = ConsentDisabled
            return
        }

        // Reads one snapshot; later store changes reach the flow only through save.
        val persistedState = consentDataStore().data.first()

        // Version 0 means nothing was saved or the file was reset, as on first launch.
        if (persistedState.consentVersion < 1) {
            consentStateFlow.value = ConsentUnknown
            return
        }

        consentStateFlow.value =
            ConsentValues(persistedState.consentAds, persistedState.consentAnalytics)
    }

    fun setup(context: Context) {
        // Runs on the shared app scope, so this returns at once and the flow changes later.
        coroutineScope.launch {
            var iso = ""
            var simIso = ""
            // Any failure leaves both codes blank, so isoSelected is empty and consent ends up
            // disabled.
            try {
                val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                iso = telephonyManager.networkCountryIso.orEmpty()
                simIso = telephonyManager.simCountryIso ?: ""
            } catch (_: Exception) {
            }
            // The SIM country wins; the network country is the fallback
            val isoSelected = simIso.ifBlank { iso }.lowercase(Locale.getDefault())

            // For example, SIM "DE" becomes "de" and gives true, while a blank SIM with network
            // "us" gives false and ConsentDisabled.
            val showConsent = isoSelected in consentCountries

            setup(showConsent)
        }
    }
}
