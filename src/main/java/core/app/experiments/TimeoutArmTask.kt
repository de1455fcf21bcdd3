package core.app.experiments

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withTimeoutOrNull

/** The experiment's arm, or null when it is not known within timeoutMillis. */
class TimeoutArmTask(
    private val experiment: Experiment,
    private val timeoutMillis: Long,
) : suspend (CoroutineScope) -> Int? {
    override suspend fun invoke(scope: CoroutineScope): Int? =
        withTimeoutOrNull(timeoutMillis) { experiment.arm() }
}
