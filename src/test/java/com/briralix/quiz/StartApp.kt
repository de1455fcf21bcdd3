package com.briralix.quiz

import dev.appfountain.moviequiz.R
import java.io.*
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.*
import settingsserver.SettingsServer

/** The start, not a test: serves -Dsettings.dir (or stubs/settings), starts the app, prints its levels. */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun main() {
        val server = SettingsServer(File(System.getProperty("settings.dir", "stubs/settings")))
        start(server)
        val activity = launch()
        println("Levels:")
        for (card in cards(activity)) {
            val state = if (playable(card)) "playable" else "locked"
            println("  level ${text(card, R.id.item_number)}  ${text(card, R.id.content)}  $state")
        }
        server.stop()
    }
}
