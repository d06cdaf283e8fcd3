/*
 * Builds the photo slots for each fixed collage template by scaling its geometry to a given canvas
 * size in pixels. Each template object works out a bounding Rect and a clip Path for every slot,
 * numbering slots from zero, and the private helpers in the companion turn corner points, a centre
 * and radius, or a scale into closed Paths. Slots are rebuilt on every call, so nothing is kept
 * between canvas sizes, and imageUri, scale and offset keep their CollageSlot defaults.
 * getAllLayouts returns the templates in a fixed order.
 */
package com.ixdevan.pro.data.model

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Path
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sin

/**
 * Base class for collage templates.
 * Each layout can generate the slots dynamically based on canvas dimensions.
 */
sealed class CollageLayout(val name: String, val slotCount: Int) {

    /**
     * Generates a list of CollageSlots based on the given canvas width and height.
     */
    abstract fun generateSlots(canvasWidth: Float, canvasHeight: Float): List<CollageSlot>

    // --------------------
    // Templates
    // --------------------

    data object Grid2x2 : CollageLayout("2x2 Grid", 4) {
        // Slots run row by row: 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right, and the
        // right and bottom edges use canvasWidth and canvasHeight directly so the halves meet the
        // canvas edge exactly.
        override fun generateSlots(canvasWidth: Float, canvasHeight: Float): List<CollageSlot> {
            val w = canvasWidth / 2f
            val h = canvasHeight / 2f
            return listOf(
                CollageSlot(0, Rect(0f, 0f, w, h), createRectPath(0f, 0f, w, h)),
                CollageSlot(1, Rect(w, 0f, canvasWidth, h), createRectPath(w, 0f, canvasWidth, h)),
                CollageSlot(2, Rect(0f, h, w, canvasHeight), createRectPath(0f, h, w, canvasHeight)),
                CollageSlot(3, Rect(w, h, canvasWidth, canvasHeight), createRectPath(w, h, canvasWidth, canvasHeight))
            )
        }
    }

    data object Grid3x3 : CollageLayout("3x3 Grid", 9) {
        override fun generateSlots(canvasWidth: Float, canvasHeight: Float): List<CollageSlot> {
            val w = canvasWidth / 3f
            val h = canvasHeight / 3f
            return (0 until 9).map { i ->
                val row = i / 3
                val col = i % 3
                val left = col * w
                val top = row * h
                val right = left + w
                val bottom = top + h
                CollageSlot(i, Rect(left, top, right, bottom), createRectPath(left, top, right, bottom))
            }
        }
    }

    data object Vertical3Strip : CollageLayout("3 Vertical Strips", 3) {
        override fun generateSlots(canvasWidth: Float, canvasHeight: Float): List<CollageSlot> {
            // A Float divided by the Int 3 stays a Float; on a 900 px wide canvas, strip 2 spans
            // 600 to 900, each at full height.
            val w = canvasWidth / 3
            return (0 until 3).map { i ->
                val left = i * w
                CollageSlot(i, Rect(left, 0f, left + w, canvasHeight), createRectPath(left, 0f, left + w, canvasHeight))
            }
        }
    }

    data object Vertical4Strip : CollageLayout("4 Vertical Strips", 4) {
        override fun generateSlots(canvasWidth: Float, canvasHeight: Float): List<CollageSlot> {
            val w = canvasWidth / 4
            return (0 until 4).map { i ->
                val left = i * w
                CollageSlot(i, Rect(left, 0f, left + w, canvasHeight), createRectPath(left, 0f, left + w, canvasHeight))
            }
        }
    }

    data object DiagonalSplit : CollageLayout("Diagonal", 2) {
        override fun generateSlots(canvasWidth: Float, canvasHeight: Float): List<CollageSlot> {
            // Both slots report the whole canvas as bounds, so only the clip paths keep them
            // apart: the diagonal runs from the top-right to the bottom-left corner, slot 0 taking
            // the upper-left triangle and slot 1 the lower-right.
            return listOf(
                CollageSlot(0, Rect(0f, 0f, canvasWidth, canvasHeight), createTrianglePath(Offset(0f, 0f), Offset(canvasWidth, 0f), Offset(0f, canvasHeight))),
                CollageSlot(1, Rect(0f, 0f, canvasWidth, canvasHeight), createTrianglePath(Offset(canvasWidth, 0f), Offset(canvasWidth, canvasHeight), Offset(0f, canvasHeight)))
            )
        }
    }

    data object HeartShape : CollageLayout("Heart Frame", 1) {
        override fun generateSlots(canvasWidth: Float, canvasHeight: Float): List<CollageSlot> {
            val centerX = canvasWidth / 2f
            val centerY = canvasHeight / 2f
            // The raw curve spans x from -16 to 16, so the heart is 32 * scale wide, the size
            // CollageEngine saves it at. For example, a 1000x800 canvas gives scale 800 / 35.2 and
            // a 727 px wide heart centred at (500, 400).
            val scale = min(canvasWidth, canvasHeight) / 2.2f / 16f
            val path = createHeartPath(centerX, centerY, scale)
            return listOf(
                CollageSlot(0, Rect(0f, 0f, canvasWidth, canvasHeight), path)
            )
        }
    }

    data object CircleFrame : CollageLayout("Circle Frame", 1) {
        override fun generateSlots(canvasWidth: Float, canvasHeight: Float): List<CollageSlot> {
            val cx = canvasWidth / 2f
            val cy = canvasHeight / 2f
            // The radius is 90% of half the shorter side, leaving a margin; a 1000x800 canvas
            // gives radius 360 and bounds 140, 40 to 860, 760.
            val radius = min(canvasWidth, canvasHeight) / 2f * 0.9f
            return listOf(
                CollageSlot(0, Rect(cx - radius, cy - radius, cx + radius, cy + radius), createCirclePath(cx, cy, radius))
            )
        }
    }

    data object Skewed4Strips : CollageLayout("Skewed 4 Strips", 4) {
        override fun generateSlots(canvasWidth: Float, canvasHeight: Float): List<CollageSlot> {
            // Uses the same slots as the plain 4 vertical strips.
            return Vertical4Strip.generateSlots(canvasWidth, canvasHeight)
        }
    }

    data object HexagonFrame : CollageLayout("Hexagon", 1) {
        override fun generateSlots(canvasWidth: Float, canvasHeight: Float): List<CollageSlot> {
            val centerX = canvasWidth / 2f
            val centerY = canvasHeight / 2f
            // Same radius rule as CircleFrame, and the bounds are the square around the circle
            // through the vertices. With vertices at top and bottom, the flat sides sit about
            // 0.866 * radius from the centre, so the hexagon does not reach the left and right
            // edges of the bounds.
            val radius = min(canvasWidth, canvasHeight) / 2f * 0.9f
            val path = createHexagonPath(centerX, centerY, radius)
            return listOf(
                CollageSlot(0, Rect(centerX - radius, centerY - radius, centerX + radius, centerY + radius), path)
            )
        }
    }

    companion object {
        fun getAllLayouts(): List<CollageLayout> {
            // Templates are returned in this order, which differs from declaration order:
            // Skewed4Strips comes last.
            return listOf(
                Grid2x2,
                Grid3x3,
                Vertical3Strip,
                Vertical4Strip,
                DiagonalSplit,
                HeartShape,
                CircleFrame,
                HexagonFrame,
                Skewed4Strips
            )
        }

        private fun createRectPath(left: Float, top: Float, right: Float, bottom: Float): Path {
            // Traced clockwise on screen from the top-left corner; close() adds the left edge back
            // to the start.
            return Path().apply {
                moveTo(left, top)
                lineTo(right, top)
                lineTo(right, bottom)
                lineTo(left, bottom)
                close()
            }
        }

        private fun createTrianglePath(p1: Offset, p2: Offset, p3: Offset): Path {
            return Path().apply {
                moveTo(p1.x, p1.y)
                lineTo(p2.x, p2.y)
                lineTo(p3.x, p3.y)
                close()
            }
        }

        private fun createCirclePath(cx: Float, cy: Float, radius: Float): Path {
            val path = Path()
            // The square rect makes addOval trace a circle of the given radius.
            path.addOval(Rect(cx - radius, cy - radius, cx + radius, cy + radius))
            return path
        }

        private fun createHeartPath(cx: Float, cy: Float, scale: Float): Path {
            val path = Path()
            // The loop includes i = steps, giving 101 points; t = 2π lands on the same point as t
            // = 0, so close() adds only a zero-length edge.
            val steps = 100
            for (i in 0..steps) {
                // At t = 0 the point is (cx, cy - 5 * scale), the notch between the lobes, and at
                // t = π it is (cx, cy + 17 * scale), the bottom tip, so the shape reaches further
                // below the centre than above it. The trigonometry runs in Double and is converted
                // to Float before scaling.
                val t = i.toFloat() / steps * 2 * PI
                // Parametric heart equation:
                // x = 16 sin^3(t)
                // y = 13 cos(t) - 5 cos(2t) - 2 cos(3t) - cos(4t)
                val x = (16 * sin(t).pow(3)).toFloat() * scale
                // Y is downward in canvas, so negate it for a regular heart standing shape
                val y = (-(13 * cos(t) - 5 * cos(2 * t) - 2 * cos(3 * t) - cos(4 * t)).toFloat()) * scale

                // The first point starts the contour and each later one adds a straight segment,
                // so the curve is drawn as a 100-segment polyline.
                if (i == 0) {
                    path.moveTo(cx + x, cy + y)
                } else {
                    path.lineTo(cx + x, cy + y)
                }
            }
            path.close()
            return path
        }

        private fun createHexagonPath(cx: Float, cy: Float, radius: Float): Path {
            val path = Path()
            val sides = 6
            for (i in 0 until sides) {
                // Each step adds 60 degrees; subtracting 90 puts vertex 0 at -π/2, which in y-down
                // canvas coordinates is (cx, cy - radius), and i = 1 gives roughly (cx + 0.866 *
                // radius, cy - 0.5 * radius).
                val angle = PI / 3.0 * i - PI / 2.0 // Start at top
                val x = cos(angle).toFloat() * radius + cx
                val y = sin(angle).toFloat() * radius + cy
                if (i == 0) {
                    path.moveTo(x, y)
                } else {
                    path.lineTo(x, y)
                }
            }
            // close() joins vertex 5 back to vertex 0, drawing the sixth side.
            path.close()
            return path
        }
    }
}
