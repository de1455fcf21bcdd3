package com.briralix.ui.util

import kotlinx.coroutines.flow.SharedFlow

/** The last value the flow replays, or null. */
fun <T> SharedFlow<T>.getLatestValueOrNull(): T? = replayCache.lastOrNull()
