/*
 * Names the two kinds of image operation: compress and convert.
 */
package com.ixdevan.pro.ui.viewmodel

enum class OperationType {
    COMPRESS, CONVERT
}
