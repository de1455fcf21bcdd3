/*
 * Plays the level named by the "levelId" argument. It shows the current question with one button
 * per answer and counts the correct answers. After the last question it saves the points in the
 * activity-scoped view model and navigates back to the level list with openNextLevel set. index
 * and points live only in this fragment, so both start at zero whenever it is created.
 */
package com.briralix.ui.steps

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import dev.appfountain.moviequiz.R

/** Plays one level: its questions one at a time; each correct answer scores a point. */
class StepsFragment : Fragment(R.layout.fragment_steps) {

    /**
     * Scoped to the activity, so the level list sees what solveLevel stores.
     */
    private val viewModel: QuizGameViewModel by activityViewModels()

    private var index = 0
    private var points = 0

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        showQuestion(view)
    }

    private fun showQuestion(view: View) {
        val levelId = requireArguments().getLong("levelId")
        // Relies on levelInfo already holding a value, which the view model sets in its
        // constructor. first throws when no level has this id.
        val level = viewModel.levelInfo.value!!.levels.first { it.id == levelId }
        val question = level.questions[index]
        view.findViewById<TextView>(R.id.question).text = question.text
        val answers = view.findViewById<LinearLayout>(R.id.answers)
        // Drops the previous question's buttons before adding the new ones.
        answers.removeAllViews()
        for (answer in question.answers) {
            answers.addView(Button(view.context).apply {
                text = answer.text
                setOnClickListener {
                    // Every click both scores and advances. A two-question level answered right
                    // once ends with points 1.
                    if (answer.correct) points++
                    if (++index < level.questions.size) {
                        showQuestion(view)
                    } else {
                        // Saved only after the last question, replacing any earlier score for this
                        // level.
                        viewModel.solveLevel(levelId, points)
                        findNavController().navigate(
                            R.id.action_stepsFragment_to_levelSelectFragment,
                            LevelSelectFragmentArgs(openNextLevel = true).toBundle()
                        )
                    }
                }
            })
        }
    }
}
