/*
 * Decodes a picture from a content Uri and writes it again as a new file in the app's external
 * files directory, as JPEG, PNG, WEBP, GIF or BMP. Compression and conversion share one path and
 * differ only in format and file-name prefix. The platform encoder handles the first three
 * formats, GIF goes through the gifencoder library, and BMP is written byte by byte. Every outcome
 * is a ProcessingResult, which carries the path and a file Uri only on success.
 */
package com.ixdevan.pro.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import com.ixdevan.pro.data.model.ImageFormat
import com.squareup.gifencoder.GifEncoder
import com.squareup.gifencoder.ImageOptions
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Writes each picture as a new file in the app's own storage, in the chosen format.
 */
class ImageProcessor(private val context: Context) {

    data class ProcessingResult(
        val success: Boolean,
        val outputPath: String? = null,
        val outputUri: Uri? = null
    )

    /** Re-encodes the picture as a JPEG at the given quality. */
    fun compressImage(uri: Uri, quality: Int): ProcessingResult =
        writeImage(uri, ImageFormat.JPEG, quality, "compressed")

    fun convertImage(uri: Uri, format: ImageFormat, quality: Int): ProcessingResult =
        writeImage(uri, format, quality, "converted")

    /**
     * Fails before any file is created when the stream can't be opened, the picture can't be
     * decoded or opening throws; in each case the bitmap is null.
     */
    private fun writeImage(uri: Uri, format: ImageFormat, quality: Int, prefix: String): ProcessingResult {
        val bitmap = try {
            context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        } ?: return ProcessingResult(success = false)

        val directory = File(context.getExternalFilesDir(null), "IxdeVanPro").apply { mkdirs() }
        /**
         * nanoTime keeps names apart across calls, giving names such as "converted_123456789.png".
         */
        val file = File(directory, "${prefix}_${System.nanoTime()}.${format.extension}")
        // A write that fails throws, and the worker then marks the whole operation failed.
        val written = FileOutputStream(file).use { out ->
            when (format) {
                ImageFormat.JPEG -> bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)
                ImageFormat.PNG -> bitmap.compress(Bitmap.CompressFormat.PNG, quality, out)
                @Suppress("DEPRECATION")
                ImageFormat.WEBP -> bitmap.compress(Bitmap.CompressFormat.WEBP, quality, out)
                ImageFormat.GIF -> writeGif(bitmap, out)
                ImageFormat.BMP -> writeBmp(bitmap, out)
                else -> false
            }
        }
        /**
         * An encoder that returns false can leave a partial file behind, so the file is deleted
         * before the failure is returned.
         */
        if (!written) {
            file.delete()
            return ProcessingResult(success = false)
        }
        return ProcessingResult(success = true, outputPath = file.absolutePath, outputUri = Uri.fromFile(file))
    }

    private fun pixels(bitmap: Bitmap): IntArray {
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        return pixels
    }

    private fun writeGif(bitmap: Bitmap, out: OutputStream): Boolean {
        GifEncoder(out, bitmap.width, bitmap.height, 0)
            .addImage(pixels(bitmap), bitmap.width, ImageOptions())
            .finishEncoding()
        return true
    }

    /** 24-bit uncompressed BMP: rows bottom-up, blue-green-red, each padded to four bytes. */
    private fun writeBmp(bitmap: Bitmap, out: OutputStream): Boolean {
        val width = bitmap.width
        val height = bitmap.height
        // Rounds the row length up to a multiple of four: width 5 gives 15 colour bytes, and (15 +
        // 3) / 4 * 4 = 16, so each row gets one padding byte.
        val rowSize = (width * 3 + 3) / 4 * 4
        val imageSize = rowSize * height
        // The 54 bytes are the BMP file header (14) plus the 40-byte info header written below,
        // and the format is little-endian.
        val buffer = ByteBuffer.allocate(54 + imageSize).order(ByteOrder.LITTLE_ENDIAN)
        buffer.put('B'.code.toByte()).put('M'.code.toByte())
        buffer.putInt(54 + imageSize).putInt(0).putInt(54)
        buffer.putInt(40).putInt(width).putInt(height)
        buffer.putShort(1).putShort(24).putInt(0).putInt(imageSize)
        buffer.putInt(2835).putInt(2835).putInt(0).putInt(0)
        val pixels = pixels(bitmap)
        // BMP stores the bottom row first, so y runs from the last row upward.
        for (y in height - 1 downTo 0) {
            for (x in 0 until width) {
                val color = pixels[y * width + x]
                // Android pixels are ARGB ints, so the low byte is blue, then green, then red, and
                // alpha is dropped.
                buffer.put(color.toByte()).put((color shr 8).toByte()).put((color shr 16).toByte())
            }
            repeat(rowSize - width * 3) { buffer.put(0) }
        }
        out.write(buffer.array())
        return true
    }
}
