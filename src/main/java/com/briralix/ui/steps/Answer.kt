/*
 * Holds one answer option's text and whether choosing it counts as correct.
 */
package com.briralix.ui.steps

data class Answer(
    val text: String,
    val correct: Boolean
)
