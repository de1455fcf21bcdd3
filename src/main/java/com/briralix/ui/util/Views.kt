package com.briralix.ui.util

import android.view.View
import android.view.ViewPropertyAnimator

/** Scales the view in from nothing. */
fun View.scaleIn(): ViewPropertyAnimator {
    scaleX = 0f
    scaleY = 0f
    return animate().scaleX(1f).scaleY(1f)
}
