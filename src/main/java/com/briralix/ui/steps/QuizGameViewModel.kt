/*
 * Parses every level once from the bundled JSON asset and joins the levels with the points saved
 * for each in the default shared preferences. Each solveLevel call writes the points and then
 * rebuilds levelInfo from preferences, so observers see the new score at once and it survives a
 * restart.
 */
package com.briralix.ui.steps

import android.app.Application
import android.preference.PreferenceManager
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import org.json.JSONArray
import org.json.JSONObject

/** The levels from assets/levels.json, and the solved ones, kept in the app's preferences. */
class QuizGameViewModel(application: Application) : AndroidViewModel(application) {

    private val prefs = PreferenceManager.getDefaultSharedPreferences(application)

    /**
     * Each level needs an id and questions, each question needs text and answers, and each answer
     * needs text and correct. A missing key throws JSONException while the view model is being
     * built.
     */
    private val levels: List<Level> = application.assets.open("levels.json").reader().use { reader ->
        JSONArray(reader.readText()).map { level ->
            Level(level.getLong("id"), level.getJSONArray("questions").map { question ->
                Question(question.getString("text"), question.getJSONArray("answers").map { answer ->
                    Answer(answer.getString("text"), answer.getBoolean("correct"))
                })
            })
        }
    }

    /**
     * JSONArray has no map of its own. This builds a list of the same length, with one item per
     * object index.
     */
    private fun <T> JSONArray.map(transform: (JSONObject) -> T) = List(length()) { transform(getJSONObject(it)) }

    /**
     * Declared after levels because initialisers run in order and readLevelInfo reads levels.
     */
    private val mutableLevelInfo = MutableLiveData(readLevelInfo())
    val levelInfo: LiveData<LevelInfo> = mutableLevelInfo

    fun solveLevel(id: Long, points: Int) {
        // Solving a level again overwrites its earlier points.
        prefs.edit().putInt(solvedKey(id), points).apply()
        mutableLevelInfo.value = readLevelInfo()
    }

    /**
     * Only ids from the asset count. For example, solveLevel(1, 2) then solveLevel(2, 1) gives
     * solvedLevels {1: SolvedLevel(2), 2: SolvedLevel(1)}.
     */
    private fun readLevelInfo() = LevelInfo(
        levels,
        levels.filter { prefs.contains(solvedKey(it.id)) }
            .associate { it.id to SolvedLevel(prefs.getInt(solvedKey(it.id), 0)) }
    )

    private fun solvedKey(id: Long) = "solved_$id"
}
