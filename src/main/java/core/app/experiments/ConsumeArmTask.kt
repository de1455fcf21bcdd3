package core.app.experiments

import androidx.core.util.Consumer
import kotlinx.coroutines.CoroutineScope

/** Waits for the experiment's arm and hands it to the consumer. */
class ConsumeArmTask(
    private val experiment: Experiment,
    private val consumer: Consumer<Int>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        consumer.accept(experiment.arm())
    }
}
