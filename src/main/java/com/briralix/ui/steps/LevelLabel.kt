/*
 * Carries what one level card shows: its id, a display label, and whether tapping it may start the
 * level.
 */
package com.briralix.ui.steps

data class LevelLabel(
    val id: Long,
    val label: String,
    val playable: Boolean,
)
