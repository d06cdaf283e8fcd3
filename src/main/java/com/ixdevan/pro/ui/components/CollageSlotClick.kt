/*
 * Binds a fixed slot index to an index callback, giving a no-argument handler.
 */
package com.ixdevan.pro.ui.components

internal class CollageSlotClick(
    private val onSlotClick: (Int) -> Unit,
    private val index: Int,
) : () -> Unit {
    override fun invoke() {
        onSlotClick(index)
    }
}
