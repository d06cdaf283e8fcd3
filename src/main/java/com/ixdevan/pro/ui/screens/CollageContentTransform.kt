/*
 * Gives the transition for AnimatedContent keyed on a Boolean: the new content fades in while the
 * old content fades out, both over 300 ms.
 */
package com.ixdevan.pro.ui.screens

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.with

internal object CollageContentTransform : (AnimatedContentTransitionScope<Boolean>) -> ContentTransform {

    /**
     * The scope is ignored, so both directions of the Boolean flip use the same fade. The
     * experimental infix `with` pairs the enter and exit.
     */
    @OptIn(ExperimentalAnimationApi::class)
    override fun invoke(scope: AnimatedContentTransitionScope<Boolean>): ContentTransform {
        return fadeIn(animationSpec = tween(300)) with
                fadeOut(animationSpec = tween(300))
    }
}
