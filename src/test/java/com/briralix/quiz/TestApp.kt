package com.briralix.quiz

import android.os.Looper
import android.util.TypedValue
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.startup.AppInitializer
import androidx.startup.InitializationProvider
import app.consent.ConsentDefaults
import app.consent.ConsentLogic
import app.content.LoadedContent
import com.briralix.ui.steps.QuizGameViewModel
import com.google.android.material.card.MaterialCardView
import dev.appfountain.moviequiz.R
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import settingsserver.SettingsServer
import java.io.File
import java.nio.file.Files

/** Starts the app as Android does, against the stand-in settings server. */
object TestApp {
    fun serveSettings(text: String): SettingsServer {
        val folder = Files.createTempDirectory("settings").toFile()
        File(folder, "dev.appfountain.moviequiz.txtpb").writeText(text)
        return SettingsServer(folder)
    }

    /** The manifest's InitializationProvider, then waits until start-up has loaded settings and consent. */
    fun start(server: SettingsServer) {
        LoadedContent.settingsHost = server.url
        ConsentLogic.consentStateFlow.value = ConsentDefaults
        // A new process would have a new AppInitializer, which remembers what it has initialized.
        ReflectionHelpers.setStaticField(AppInitializer::class.java, "sInstance", null)
        Robolectric.setupContentProvider(InitializationProvider::class.java, "dev.appfountain.moviequiz.androidx-startup")
        waitFor { ConsentLogic.consentStateFlow.value != ConsentDefaults }
        runBlocking { LoadedContent.job.join() }
        idle()
    }

    fun launch(): QuizActivity = Robolectric.buildActivity(QuizActivity::class.java).setup().get().also { idle() }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
            idle()
        }
    }

    fun cards(activity: QuizActivity): List<MaterialCardView> {
        val list = activity.findViewById<RecyclerView>(R.id.list)
        return List(list.childCount) { list.getChildAt(it) as MaterialCardView }
    }

    fun navController(activity: QuizActivity) =
        (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController

    fun viewModel(activity: QuizActivity) = activity.viewModel.value as QuizGameViewModel

    fun text(card: MaterialCardView, id: Int) = card.findViewById<android.widget.TextView>(id).text.toString()

    /** True when the card is drawn in the theme's colorPrimary, the colour of a playable level. */
    fun playable(card: MaterialCardView): Boolean {
        val primary = TypedValue()
        card.context.theme.resolveAttribute(R.attr.colorPrimary, primary, true)
        return card.cardBackgroundColor.defaultColor == primary.data
    }
}
