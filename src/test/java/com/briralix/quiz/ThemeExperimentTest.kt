/*
 * Checks that the QUIZ_THEME experiment arm decides QuizActivity's theme when the app runs under
 * the package name that launchUnderWorldQuiz fakes by swapping the activity's base context. Themes
 * are told apart by their colorPrimary.
 */
package com.briralix.quiz

import android.content.ContextWrapper
import app.content.*
import dev.appfountain.moviequiz.R
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class ThemeExperimentTest {
    private val dark = 0xFF6A1B9A.toInt()
    private val app = 0xFF3F51B5.toInt()

    /** QuizActivity as it runs under the package that has the experiment. */
    private fun launchUnderWorldQuiz() = Robolectric.buildActivity(QuizActivity::class.java).apply {
        // Replaces the base context before setup() runs onCreate, so getPackageName returns the
        // other package name.
        ReflectionHelpers.setField(get(), "mBase", object : ContextWrapper(get().baseContext) {
            override fun getPackageName() = "dev.appfountain.worldquiz"
        })
        setup()
        idle()
    }

    @Test
    fun quizThemeArmChoosesTheThemeInTimeOrByOneRecreate() {
        val server = serveSettings(null)
        start(server)
        val controller = launchUnderWorldQuiz()
        val first = controller.get()
        // With no experiment served, the first activity uses the app theme.
        assertEquals(app, primaryColor(first))

        // Serving arm 2 and downloading again makes the running activity recreate itself with the
        // dark theme. The final idle checks that it is recreated only once.
        settingsFile(server).writeText("experiments { key: 'QUIZ_THEME' value: 2 }")
        LoadedContent.downloadContent(first.application)
        waitFor { controller.get() !== first }
        val recreated = controller.get()
        assertEquals(dark, primaryColor(recreated))
        idle()
        assertEquals(recreated, controller.get())

        // After currentTheme is reset, a new activity under the other package again takes the dark
        // theme from the loaded settings, while the app's own package keeps the app theme.
        QuizActivity.currentTheme = R.style.AppTheme
        assertEquals(dark, primaryColor(launchUnderWorldQuiz().get()))
        QuizActivity.currentTheme = R.style.AppTheme
        assertEquals(app, primaryColor(launch()))
    }
}
