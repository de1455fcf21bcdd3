package com.briralix.ads

import app.content.LoadedContent
import app.core.coroutines.AppScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.plus

object AdConfig {
    /** The ad mode of the loaded settings; unconfined, so already loaded settings are replayed at once. */
    val adMode: SharedFlow<Int> = LoadedContent.filteredSettings.map { it.settings.adMode }
        .shareIn(AppScope.scope + Dispatchers.Unconfined, SharingStarted.Eagerly, 1)
}
