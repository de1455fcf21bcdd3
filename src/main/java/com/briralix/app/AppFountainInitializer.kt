/*
 * An androidx.startup initializer that stores the application context in AppContextHolder; it
 * waits on no other initializer.
 */
package com.briralix.app

import android.content.Context
import androidx.startup.Initializer
import app.consent.AppContextHolder

class AppFountainInitializer : Initializer<Unit> {
    override fun create(context: Context) {
        AppContextHolder.appContext = context.applicationContext
    }

    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()
}
