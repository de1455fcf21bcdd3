/*
 * A view binding for the level list layout, whose root view is itself the RecyclerView, so root
 * and list are the same object.
 */
package dev.appfountain.moviequiz.databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import dev.appfountain.moviequiz.R

class FragmentLevelSelectBinding private constructor(
    val root: RecyclerView,
    val list: RecyclerView,
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentLevelSelectBinding {
            // Inflated unattached so that the returned view is the layout's root, which the cast
            // needs. Inflating attached would return the parent instead.
            val root = inflater.inflate(R.layout.fragment_level_select, parent, false) as RecyclerView
            if (attachToParent) {
                // With a null parent nothing is attached, even when attachToParent is true.
                parent?.addView(root)
            }
            return FragmentLevelSelectBinding(root, root)
        }
    }
}
