package com.briralix.quiz

import android.util.Log
import dev.appfountain.moviequiz.R
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LevelListTest {
    private lateinit var activity: QuizActivity

    @Before
    fun startWithTwoSolvedLevels() {
        TestApp.start(TestApp.serveSettings("interstitial_interval_seconds: 0"))
        activity = TestApp.launch()
        TestApp.viewModel(activity).solveLevel(1, 2)
        TestApp.viewModel(activity).solveLevel(2, 1)
        TestApp.idle()
    }

    @Test
    fun gridShowsStarsAndUnlocksTheFourLowestUnsolvedLevels() {
        val cards = TestApp.cards(activity)
        assertEquals((1..8).map { "$it" }, cards.map { TestApp.text(it, R.id.item_number) })
        assertEquals(listOf("★ 2 ", "★ 1 ", "", "", "", "", "", ""), cards.map { TestApp.text(it, R.id.content) })
        assertEquals(List(6) { true } + List(2) { false }, cards.map { TestApp.playable(it) })
    }

    @Test
    fun choosingAPlayableLevelOpensItAndALockedOneShowsAToast() {
        TestApp.cards(activity)[7].performClick()
        TestApp.idle()
        assertEquals("Solve other levels first!", ShadowToast.getTextOfLatestToast())
        assertEquals(R.id.levelSelectFragment, TestApp.navController(activity).currentDestination!!.id)

        ShadowLog.setupLogging()
        TestApp.cards(activity)[3].performClick()
        TestApp.idle()
        val nav = TestApp.navController(activity)
        assertEquals(R.id.stepsFragment, nav.currentDestination!!.id)
        assertEquals(4L, nav.currentBackStackEntry!!.arguments!!.getLong("levelId"))
        assertEquals(listOf("level_start Bundle[{level=4}]"), ShadowLog.getLogsForTag("Analytics").map { it.msg })
    }
}
