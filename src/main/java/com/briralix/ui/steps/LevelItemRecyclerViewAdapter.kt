/*
 * Shows each LevelLabel as a card that displays its id and label and is tinted by whether it is
 * playable. Assigning a new list to levels rebinds every card. Tapping a playable card logs a
 * level_start event, navigates to the steps screen with that id, then posts onLevelSelect. Tapping
 * a card that is not playable only shows a toast.
 */
package com.briralix.ui.steps

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.briralix.analytics.Analytics
import com.briralix.ui.util.scaleIn
import com.google.android.material.card.MaterialCardView
import dev.appfountain.moviequiz.R
import es.dmoral.toasty.Toasty

/**
 * [RecyclerView.Adapter] that displays the quiz levels as cards.
 */
class LevelItemRecyclerViewAdapter(
    levels: List<LevelLabel>,
    private val onLevelSelect: () -> Unit
) : RecyclerView.Adapter<LevelItemRecyclerViewAdapter.ViewHolder>() {

    var levels: List<LevelLabel> = levels
        set(value) {
            field = value
            // The whole list is swapped with no per-item diffing, so every bound card is redrawn.
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.fragment_level_item, parent, false) as MaterialCardView
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = levels[position]
        holder.idView.text = item.id.toString()
        holder.contentView.text = item.label

        val view = holder.view
        // The listener captures this position's item, so a later rebind replaces it with a
        // listener for the new item.
        view.setOnClickListener {
            if (item.playable) {
                Analytics.logEvent("level_start", bundleOf("level" to item.id))
                it.findNavController().navigate(
                    LevelSelectFragmentDirections.actionLevelSelectFragmentToStepsFragment(
                        item.id
                    )
                )

                // Post to UI thread so the callback runs after the navigation call
                view.post { onLevelSelect() }
            } else {
                // Locked cards give feedback but never navigate or fire onLevelSelect.
                Toasty.normal(holder.view.context, "Solve other levels first!").show()
            }
        }

        // Each card's scale-in starts 20 ms later than the card before it, so the card at position
        // 5 waits 100 ms.
        view.scaleIn().startDelay = position * 20L

        // Set color based on whether the level is playable.
        val colorAttr = if (item.playable) {
            R.attr.colorPrimary
        } else {
            R.attr.colorGray
        }
        // resolveAttribute writes the theme's value for the attribute into typedValue, and passing
        // true follows references through to the final value read from data.
        val typedValue = TypedValue()
        view.context.theme.resolveAttribute(colorAttr, typedValue, true)
        view.setCardBackgroundColor(typedValue.data)
    }

    override fun getItemCount(): Int = levels.size

    /**
     * The number and label views are looked up once per holder, so binding only sets their text.
     */
    class ViewHolder(val view: MaterialCardView) : RecyclerView.ViewHolder(view) {
        val idView: TextView = view.findViewById(R.id.item_number)
        val contentView: TextView = view.findViewById(R.id.content)

        override fun toString(): String {
            return super.toString() + " '" + contentView.text + "'"
        }
    }
}
