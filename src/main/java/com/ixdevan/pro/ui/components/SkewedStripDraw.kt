/*
 * A drawing callback that strokes strip outlines sized to the current draw area.
 */
package com.ixdevan.pro.ui.components

import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke

import com.ixdevan.pro.ui.theme.AppColors

internal class SkewedStripDraw(
    private val gapPx: Float,
    private val skewAmount: Float,
) : (DrawScope) -> Unit {
    // Outlines four side-by-side strips whose inner edges are slanted by skewAmount.
    override fun invoke(drawScope: DrawScope) {
        with(drawScope) {
            val stripCount = 4
            // The width left after three gaps is split evenly; width 400 and gap 8 give (400 - 24)
            // / 4 = 94 per strip.
            val stripWidth = (size.width - gapPx * (stripCount - 1)) / stripCount
            for (i in 0 until stripCount) {
                val x = i * (stripWidth + gapPx)
                // The last strip ends exactly at the right edge rather than at a summed float
                // position.
                val nextX = if (i == stripCount - 1) size.width else x + stripWidth
                // Top corners move right and bottom corners left by skewAmount, and inner edges
                // shift by another skewAmount; with skew 10, strip 1's left edge runs from x at
                // the top to x - 20 at the bottom.
                val leftSkew = if (i == 0) 0f else -skewAmount
                val rightSkew = if (i == stripCount - 1) 0f else skewAmount
                val skewPath =
                    Path().apply {
                        moveTo(x + leftSkew + skewAmount, 0f)
                        lineTo(nextX + rightSkew + skewAmount, 0f)
                        lineTo(nextX + rightSkew - skewAmount, size.height)
                        lineTo(x + leftSkew - skewAmount, size.height)
                        close()
                    }
                drawPath(skewPath, AppColors.Outline, style = Stroke(width = 3f))
            }
        }
    }
}
