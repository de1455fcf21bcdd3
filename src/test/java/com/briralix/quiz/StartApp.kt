package com.briralix.quiz

import dev.appfountain.moviequiz.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import settingsserver.SettingsServer
import java.io.File

/**
 * The start (not a test): serves the settings folder -Dsettings.dir (default stubs/settings), starts
 * the app and prints the level list that the screen shows. Run: see README.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val server = SettingsServer(File(System.getProperty("settings.dir", "stubs/settings")))
        TestApp.start(server)
        val activity = TestApp.launch()
        println("Levels:")
        for (card in TestApp.cards(activity)) {
            val state = if (TestApp.playable(card)) "playable" else "locked"
            println("  level ${TestApp.text(card, R.id.item_number)}  ${TestApp.text(card, R.id.content)}  $state")
        }
        server.stop()
    }
}
