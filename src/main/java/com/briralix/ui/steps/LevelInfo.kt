package com.briralix.ui.steps

data class Question(val text: String, val answers: List<Answer>)

data class Level(val id: Long, val questions: List<Question>)

data class SolvedLevel(val points: Int)

/** All levels, and the solved ones by id with their points. */
data class LevelInfo(
    val levels: List<Level>,
    val solvedLevels: Map<Long, SolvedLevel>,
) {
    val solvedLevelIds: Set<Long> get() = solvedLevels.keys
}
