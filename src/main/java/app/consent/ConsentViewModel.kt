/*
 * Mirrors the shared consent state into two LiveData toggles for UI binding, both false until a
 * ConsentValues state arrives.
 */
package app.consent

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

class ConsentViewModel : ViewModel() {

    val adsEnabled = MutableLiveData(false)
    val analyticsEnabled = MutableLiveData(false)

    init {
        // Observe the consent state flow and update the LiveData accordingly
        viewModelScope.launch {
            ConsentLogic.consentStateFlow.collect {
                // Other states are ignored, so the toggles keep their last values.
                if (it is ConsentValues) {
                    adsEnabled.value = it.ads
                    analyticsEnabled.value = it.analytics
                }
            }
        }
    }
}
