/*
 * Builds the navigation action from the level list to the steps screen, carrying the chosen level
 * id. The data class is private, so callers can only get it through the companion factory.
 */
package com.briralix.ui.steps

import android.os.Bundle
import androidx.navigation.NavDirections
import dev.appfountain.moviequiz.R

class LevelSelectFragmentDirections private constructor() {
    private data class ActionLevelSelectFragmentToStepsFragment(
        val levelId: Long
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_levelSelectFragment_to_stepsFragment

        override fun getArguments(): Bundle {
            val result = Bundle()
            // StepsFragment reads the id back under this same "levelId" key.
            result.putLong("levelId", this.levelId)
            return result
        }
    }

    companion object {
        fun actionLevelSelectFragmentToStepsFragment(levelId: Long): NavDirections =
            ActionLevelSelectFragmentToStepsFragment(levelId)
    }
}
