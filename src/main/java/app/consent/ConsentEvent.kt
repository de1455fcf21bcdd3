package app.consent

sealed class ConsentEvent

/** A consent state that knows whether ads and analytics are allowed. */
interface HasConsentValues {
    val ads: Boolean
    val analytics: Boolean
}

/** Nothing is known yet. */
object ConsentDefaults : ConsentEvent()

/** Consent is asked, but nothing was ever saved. */
object ConsentUnknown : ConsentEvent()

/** Consent is not asked here, so ads and analytics are both allowed. */
object ConsentDisabled : ConsentEvent(), HasConsentValues {
    override val ads = true
    override val analytics = true
}

data class ConsentValues(
    override val ads: Boolean,
    override val analytics: Boolean,
) : ConsentEvent(), HasConsentValues
