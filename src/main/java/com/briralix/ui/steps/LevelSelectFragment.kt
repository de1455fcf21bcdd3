/*
 * Builds the level grid by observing the activity-shared level info and working out which levels
 * can be played. Solved levels stay playable, and up to four of the lowest-id unsolved levels
 * unlock next. Labelled entries go to the adapter on each update. When opened with openNextLevel,
 * it navigates directly to the first unlocked level unless the companion's forwarded flag is
 * already set. Selecting a playable card also runs an interstitial ad check. The minimum gap for
 * that check depends on the ad mode and on the time since first launch.
 */
package com.briralix.ui.steps

import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.GridLayoutManager
import com.briralix.ads.AdConfig
import com.briralix.ads.AdSettings
import com.briralix.ui.util.getLatestValueOrNull
import core.app.ui.BaseActivity
import dev.appfountain.moviequiz.databinding.FragmentLevelSelectBinding

/**
 * A fragment showing the grid of quiz levels.
 */
class LevelSelectFragment : Fragment() {

    /**
     * The view model is scoped to the activity, so other fragments in the same activity share this
     * level state.
     */
    private val viewModel: QuizGameViewModel by activityViewModels()

    /**
     * Sets the number of cards in each grid row.
     */
    private val columnCount = 4

    private val args: LevelSelectFragmentArgs by navArgs()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = FragmentLevelSelectBinding.inflate(inflater, container, false)
        val view = binding.root

        // Set the adapter
        with(binding.list) {
            val adapter = LevelItemRecyclerViewAdapter(emptyList()) {
                // Show an interstitial ad once enough time has passed since the last one
                val ads = (requireActivity() as BaseActivity).interstitialAd
                if (ads != null && AdSettings.adsEnabled()) {
                    ads.load()
                    // A non-positive interval turns off showing ads from this path, although load
                    // has already been called.
                    if (ads.intervalSeconds > 0) {
                        val now = SystemClock.elapsedRealtime()
                        val lastShownAt = ads.lastShownAt
                        var interval = ads.intervalSeconds
                        // A missing ad mode counts as 0, which keeps the base interval unchanged.
                        val adMode = AdConfig.adMode.getLatestValueOrNull() ?: 0
                        if (adMode < 0) {
                            // Any negative mode forces a 5-second gap, whatever the base interval
                            // is.
                            interval = 5
                        } else if (adMode == 1 || adMode == 2) {
                            // This is the number of whole minutes since first launch, truncated by
                            // integer division.
                            val minutes = (System.currentTimeMillis() - AdSettings.firstLaunchTime()) / 60000L
                            if (minutes < 3) {
                                interval *= 5
                            } else if (if (adMode == 1) minutes < 10 else minutes < 2880) {
                                interval *= 3
                            }
                        }
                        // An ad is shown only once the gap in milliseconds has passed since
                        // lastShownAt, so a 180 s gap needs now to exceed lastShownAt by 180000.
                        if (now > interval * 1000L + lastShownAt) {
                            ads.load()
                            val ad = ads.ad
                            if (ad != null) {
                                ads.adListener = null
                                ad.show()
                            }
                        }
                    }
                }
            }
            layoutManager = GridLayoutManager(context, columnCount)
            this.adapter = adapter

            viewModel.levelInfo.observe(viewLifecycleOwner) { levelInfo ->
                val levelIds = levelInfo.levels.map { level -> level.id }
                val solvedLevels = levelInfo.solvedLevelIds
                // When nothing is solved, every level counts as unsolved.
                val unsolvedLevels = if (solvedLevels.isEmpty()) {
                    levelIds.toList() // Clone list
                } else {
                    levelIds.filterNot { solvedLevels.contains(it) }
                }
                // Keeps the lowest unsolved ids, at most NUM_CONCURRENT_LEVELS of them, so
                // unsolved ids 7, 3, 9, 5 and 11 yield 3, 5, 7 and 9.
                val nextPlayableLevels = unsolvedLevels.sorted().let {
                    if (NUM_CONCURRENT_LEVELS < it.size) it.take(NUM_CONCURRENT_LEVELS) else it.toList()
                }
                // Later code only checks whether an id is in this list, so its order and any
                // overlap do not matter.
                val playableLevels =
                    solvedLevels + nextPlayableLevels // Solved ones, then current

                adapter.levels = levelInfo.levels.map { level ->
                    val label = if (levelInfo.solvedLevelIds.contains(level.id)) {
                        "★ ${levelInfo.solvedLevels[level.id]?.points ?: 0} "
                    } else {
                        ""
                    }

                    LevelLabel(level.id, label, playableLevels.contains(level.id))
                }

                // forwarded lives in the companion and nothing shown resets it, so after the first
                // automatic forward, later updates and new instances of this fragment stay on the
                // grid.
                if (args.openNextLevel && nextPlayableLevels.isNotEmpty() && !forwarded) {
                    forwarded = true
                    findNavController().navigate(
                        LevelSelectFragmentDirections.actionLevelSelectFragmentToStepsFragment(
                            nextPlayableLevels.first()
                        )
                    )
                }
            }
        }
        return view
    }

    companion object {
        /**
         * Caps how many unsolved levels are unlocked at once.
         */
        private const val NUM_CONCURRENT_LEVELS = 4
        private var forwarded = false
    }
}
