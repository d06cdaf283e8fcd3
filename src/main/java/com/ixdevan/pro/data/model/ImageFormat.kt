/*
 * Lists the image and document formats with each one's file extension, MIME type and whether it
 * can carry transparency. It also looks a format up by its extension.
 */
package com.ixdevan.pro.data.model

enum class ImageFormat(
    val extension: String,
    val mimeType: String,
    val supportsTransparency: Boolean
) {
    JPEG("jpg", "image/jpeg", false),
    PNG("png", "image/png", true),
    WEBP("webp", "image/webp", true),
    GIF("gif", "image/gif", true),
    BMP("bmp", "image/bmp", false),
    PDF("pdf", "application/pdf", false),
    HEIC("heic", "image/heic", false),
    AVIF("avif", "image/avif", true);

    companion object {
        fun fromExtension(ext: String): ImageFormat? {
            // Matching ignores case, so "PNG" and "png" both give PNG; an unknown or empty
            // extension gives null.
            return values().find { it.extension.equals(ext, ignoreCase = true) }
        }

        fun getAllFormats(): List<ImageFormat> = values().toList()

        /**
         * Only five of the eight formats are listed here; PDF, HEIC and AVIF are left out.
         */
        fun getConvertibleFormats(): List<ImageFormat> = listOf(JPEG, PNG, WEBP, GIF, BMP)
    }
}
