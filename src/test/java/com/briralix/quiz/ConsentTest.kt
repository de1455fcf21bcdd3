/*
 * One test walks the consent state through four steps: setup with a US SIM country, setup with a
 * German one and a corrupt store, a save, and a second setup that reads the saved choice back.
 * setupIn first resets the state to ConsentDefaults, so waitFor can tell when setup has produced a
 * new state.
 */
package com.briralix.quiz

import android.telephony.TelephonyManager
import androidx.datastore.dataStoreFile
import app.consent.*
import com.briralix.generator.proto.AppSharedProto.ConsentState
import kotlinx.coroutines.*
import kotlinx.coroutines.flow.*
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ConsentTest {
    @Test
    fun countryStoredConsentAndACorruptFileDecideTheConsentState() {
        start(serveSettings(""))
        val context = AppContextHolder.appContext
        fun setupIn(country: String): Any {
            shadowOf(context.getSystemService(TelephonyManager::class.java)).setSimCountryIso(country)
            ConsentLogic.consentStateFlow.value = ConsentDefaults
            ConsentLogic.setup(context)
            waitFor { ConsentLogic.consentStateFlow.value != ConsentDefaults }
            return ConsentLogic.consentStateFlow.value
        }
        // A US SIM country yields ConsentDisabled.
        assertEquals(ConsentDisabled, setupIn("US"))

        val file = context.dataStoreFile("consent")
        file.parentFile!!.mkdirs()
        // The unparsable file makes the serializer throw CorruptionException. Afterwards the state
        // is ConsentUnknown and the file holds the default message.
        file.writeText("not a consent state")
        assertEquals(ConsentUnknown, setupIn("DE"))
        assertEquals(ConsentState.getDefaultInstance(), ConsentState.parseFrom(file.readBytes()))
        // While consent is unknown, consentAdsFlow emits nothing within 200 ms, so the timeout
        // returns null.
        assertNull(runBlocking { withTimeoutOrNull(200) { ConsentLogic.consentAdsFlow.first() } })

        val viewModel = ConsentViewModel()
        // Saving only consentAds gives ads true and analytics false, and the view model made
        // before the save sees both values.
        runBlocking { ConsentLogic.save(ConsentState.newBuilder().setConsentAds(true).build()) }
        idle()
        assertEquals(ConsentValues(ads = true, analytics = false), ConsentLogic.consentStateFlow.value)
        assertEquals(true, runBlocking { ConsentLogic.consentAdsFlow.first() })
        assertEquals(false, runBlocking { ConsentLogic.consentAnalyticsFlow.first() })
        assertEquals(listOf(true, false), listOf(viewModel.adsEnabled.value, viewModel.analyticsEnabled.value))

        assertEquals(ConsentValues(ads = true, analytics = false), setupIn("DE"))
        // After setup the stored state's consentVersion is expected to be 1.
        assertEquals(1, runBlocking { ConsentLogic.consentDataStore().data.first() }.consentVersion)
    }
}
