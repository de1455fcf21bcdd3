package app.content

import com.briralix.generator.proto.AppSharedProto

/** The runtime settings; loaded is false until they have been downloaded or read from the cache. */
data class SettingsState(
    val settings: AppSharedProto.RuntimeSettings,
    val loaded: Boolean,
)
