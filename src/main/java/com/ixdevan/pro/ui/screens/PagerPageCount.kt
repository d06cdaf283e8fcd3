/*
 * Supplies a fixed page count of three as a no-argument function.
 */
package com.ixdevan.pro.ui.screens

internal object PagerPageCount : () -> Int {
    override fun invoke(): Int = 3
}
