/*
 * Holds a text string with an optional Rect bounding box and an integer height.
 */
package com.telrorio.util

import android.graphics.Rect

data class TextBlockInfo(
    val text: String,
    val boundingBox: Rect?,
    val height: Int
)
