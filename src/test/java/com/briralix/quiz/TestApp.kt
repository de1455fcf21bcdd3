package com.briralix.quiz

import android.content.Context
import android.os.Looper
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.*
import androidx.core.view.children
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.startup.AppInitializer
import androidx.startup.InitializationProvider
import app.consent.*
import app.content.*
import com.google.android.material.card.MaterialCardView
import dev.appfountain.moviequiz.R
import java.io.*
import java.nio.file.Files
import kotlinx.coroutines.*
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import settingsserver.SettingsServer

// Starts the app as Android does, against the stand-in settings server, and reads its screen.

/** A settings server whose folder holds the app's settings text, or nothing when it is null. */
fun serveSettings(text: String?): SettingsServer {
    val server = SettingsServer(Files.createTempDirectory("settings").toFile())
    text?.let { settingsFile(server).writeText(it) }
    return server
}

fun settingsFile(server: SettingsServer) = File(server.folder, "dev.appfountain.moviequiz.txtpb")

/** Downloads the settings again and waits for the result. */
fun download(context: Context) {
    LoadedContent.downloadContent(context)
    runBlocking { LoadedContent.job.join() }
    idle()
}

/** The manifest's InitializationProvider; waits until start-up has loaded settings and consent. */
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

fun cards(activity: QuizActivity) =
    activity.findViewById<RecyclerView>(R.id.list).children.map { it as MaterialCardView }.toList()

fun navController(activity: QuizActivity) =
    (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController

fun text(card: MaterialCardView, id: Int) = card.findViewById<TextView>(id).text.toString()

fun primaryColor(context: Context) = TypedValue().also { context.theme.resolveAttribute(R.attr.colorPrimary, it, true) }.data

/** True when the card is drawn in the theme's colorPrimary, the colour of a playable level. */
fun playable(card: MaterialCardView) = card.cardBackgroundColor.defaultColor == primaryColor(card.context)

/** Clicks the answer with that text in the steps on screen. */
fun answer(activity: QuizActivity, text: String) {
    activity.findViewById<ViewGroup>(R.id.answers).children.single { (it as Button).text == text }.performClick()
    idle()
}
