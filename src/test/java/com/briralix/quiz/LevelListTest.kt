/*
 * Each test starts the app with an interstitial interval of 0, which AdsTest shows keeps
 * interstitials from appearing. It then marks level 1 solved with 2 points and level 2 with 1. The
 * tests check the level grid, clicks on locked and playable cards, and what finishing a level
 * stores and where it navigates.
 */
package com.briralix.quiz

import app.consent.*
import app.content.*
import com.briralix.ui.steps.QuizGameViewModel
import dev.appfountain.moviequiz.R
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LevelListTest {
    private lateinit var activity: QuizActivity

    @Before
    fun startWithTwoSolvedLevels() {
        start(serveSettings("interstitial_interval_seconds: 0"))
        activity = launch()
        val viewModel = activity.viewModel.value as QuizGameViewModel
        viewModel.solveLevel(1, 2)
        viewModel.solveLevel(2, 1)
        idle()
    }

    @Test
    fun startUpShowsTheGridWithStarsAndTheFourLowestUnsolvedLevelsUnlocked() {
        assertSame(RuntimeEnvironment.getApplication(), AppContextHolder.appContext)
        assertTrue(LoadedContent.settingsState.value.loaded)
        assertTrue(LoadedContent.prefs.contains("firstLaunchTime"))
        val cards = cards(activity)
        // Eight cards, numbered 1 to 8 in order.
        assertEquals((1..8).map { "$it" }, cards.map { text(it, R.id.item_number) })
        // Solved levels show a star with their points, and unsolved ones show nothing.
        assertEquals(listOf("★ 2 ", "★ 1 ", "", "", "", "", "", ""), cards.map { text(it, R.id.content) })
        // Six cards are playable: the two solved levels plus the four lowest unsolved, 3 to 6.
        // Levels 7 and 8 stay locked.
        assertEquals(List(6) { true } + List(2) { false }, cards.map { playable(it) })
    }

    @Test
    fun choosingAPlayableLevelOpensItAndALockedOneShowsAToast() {
        // Index 7 is level 8, which is locked, so the click shows the toast and navigation stays
        // on the list.
        cards(activity)[7].performClick()
        idle()
        assertEquals("Solve other levels first!", ShadowToast.getTextOfLatestToast())
        assertEquals(R.id.levelSelectFragment, navController(activity).currentDestination!!.id)

        // Index 3 is level 4, which is playable, so the steps screen opens with levelId 4 and one
        // level_start event is logged.
        cards(activity)[3].performClick()
        idle()
        val nav = navController(activity)
        assertEquals(R.id.stepsFragment, nav.currentDestination!!.id)
        assertEquals(4L, nav.currentBackStackEntry!!.arguments!!.getLong("levelId"))
        assertEquals(listOf("level_start Bundle[{level=4}]"), ShadowLog.getLogsForTag("Analytics").map { it.msg })
    }

    @Test
    fun finishingALevelRecordsItsPointsAndForwardsOnceToTheNext() {
        // Index 2 opens level 3.
        cards(activity)[2].performClick()
        idle()
        // Level 3's two answers score one point between them. Finishing returns to the list with
        // openNextLevel, which forwards on to level 4.
        answer(activity, "Keanu Reeves")
        answer(activity, "Sam")
        val nav = navController(activity)
        assertEquals(R.id.stepsFragment, nav.currentDestination!!.id)
        assertEquals(4L, nav.currentBackStackEntry!!.arguments!!.getLong("levelId"))

        // Level 4 ends with 0 points and the app stays on the list, so the forward happens only
        // once.
        answer(activity, "DreamWorks")
        assertEquals(R.id.levelSelectFragment, nav.currentDestination!!.id)
        val stars = listOf("★ 2 ", "★ 1 ", "★ 1 ", "★ 0 ", "")
        assertEquals(stars, cards(activity).take(5).map { text(it, R.id.content) })
        // A newly launched activity reads the same stars back from preferences.
        assertEquals(stars, cards(launch()).take(5).map { text(it, R.id.content) })
    }
}
