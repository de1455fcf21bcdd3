/*
 * Holds the level screen's navigation argument openNextLevel and converts it to and from a Bundle
 * under the key open_next_level. A bundle without that key yields false, which matches the
 * constructor default.
 */
package com.briralix.ui.steps

import android.os.Bundle
import androidx.navigation.NavArgs

data class LevelSelectFragmentArgs(
    val openNextLevel: Boolean = false,
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putBoolean("open_next_level", this.openNextLevel)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): LevelSelectFragmentArgs {
            // The class loader is set before any value is read, so values are unparcelled with
            // this class's loader.
            bundle.setClassLoader(LevelSelectFragmentArgs::class.java.classLoader)
            val __openNextLevel : Boolean
            if (bundle.containsKey("open_next_level")) {
                __openNextLevel = bundle.getBoolean("open_next_level")
            } else {
                __openNextLevel = false
            }
            return LevelSelectFragmentArgs(__openNextLevel)
        }
    }
}
