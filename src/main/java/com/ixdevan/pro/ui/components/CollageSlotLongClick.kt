/*
 * Calls the long-click callback only when images holds a non-null entry at index; out-of-range
 * indexes do nothing.
 */
package com.ixdevan.pro.ui.components

internal class CollageSlotLongClick(
    private val images: List<String?>,
    private val index: Int,
    private val onSlotLongClick: (Int) -> Unit,
) : () -> Unit {
    override fun invoke() {
        if (images.getOrNull(index) != null) onSlotLongClick(index)
    }
}
