/*
 * Supplies the transition for the root AnimatedContent keyed on a Boolean. On each change, the new
 * content fades in over 300 ms while the old one fades out over 300 ms.
 */
package com.ixdevan.pro.ui.screens

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.with
import androidx.compose.animation.core.tween

/** Transición de fade entre empty↔processing en el AnimatedContent raíz. */
internal object ConverterFadeTransition :
    (AnimatedContentTransitionScope<Boolean>) -> ContentTransform {
    /**
     * The infix with needs the experimental opt-in, and the same fade is used in both directions.
     */
    @OptIn(ExperimentalAnimationApi::class)
    override fun invoke(scope: AnimatedContentTransitionScope<Boolean>): ContentTransform =
        fadeIn(tween(300)) with fadeOut(tween(300))
}
