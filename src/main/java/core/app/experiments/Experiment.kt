package core.app.experiments

import app.content.LoadedContent
import kotlinx.coroutines.flow.first

enum class Experiment {
    QUIZ_THEME;

    /** Waits for the first loaded settings; an experiment they do not name is in arm 0. */
    suspend fun arm(): Int = LoadedContent.filteredSettings.first().settings.experimentsMap[name] ?: 0
}
