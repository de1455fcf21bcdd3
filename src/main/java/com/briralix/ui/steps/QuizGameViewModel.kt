package com.briralix.ui.steps

import android.app.Application
import android.preference.PreferenceManager
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import org.json.JSONArray

/**
 * The levels from assets/levels.json, and the solved ones, kept in the app's preferences.
 */
class QuizGameViewModel(application: Application) : AndroidViewModel(application) {

    private val prefs = PreferenceManager.getDefaultSharedPreferences(application)

    private val levels: List<Level> = application.assets.open("levels.json").reader().use { reader ->
        val json = JSONArray(reader.readText())
        List(json.length()) { i ->
            val level = json.getJSONObject(i)
            val questions = level.getJSONArray("questions")
            Level(level.getLong("id"), List(questions.length()) { q ->
                val question = questions.getJSONObject(q)
                val answers = question.getJSONArray("answers")
                Question(question.getString("text"), List(answers.length()) { a ->
                    val answer = answers.getJSONObject(a)
                    Answer(answer.getString("text"), answer.getBoolean("correct"))
                })
            })
        }
    }

    private val mutableLevelInfo = MutableLiveData(readLevelInfo())
    val levelInfo: LiveData<LevelInfo> = mutableLevelInfo

    fun solveLevel(id: Long, points: Int) {
        prefs.edit().putInt(solvedKey(id), points).apply()
        mutableLevelInfo.value = readLevelInfo()
    }

    private fun readLevelInfo() = LevelInfo(
        levels,
        levels.filter { prefs.contains(solvedKey(it.id)) }
            .associate { it.id to SolvedLevel(prefs.getInt(solvedKey(it.id), 0)) }
    )

    private fun solvedKey(id: Long) = "solved_$id"
}
