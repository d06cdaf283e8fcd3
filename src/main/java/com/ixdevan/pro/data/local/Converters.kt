/*
 * Room type converters for list and Date columns; null dates stay null in both directions.
 */
package com.ixdevan.pro.data.local

import androidx.room.TypeConverter
import java.util.Date
import org.json.JSONArray

/**
 * Lists are stored as a JSON array, so a URI holding a comma survives; dates as epoch millis.
 */
class Converters {

    @TypeConverter
    fun fromStringList(value: List<String>): String = JSONArray(value).toString()

    @TypeConverter
    fun toStringList(value: String): List<String> {
        val array = JSONArray(value)
        // Reads exactly array.length() strings, so "[]" gives an empty list; malformed text throws
        // JSONException.
        return List(array.length()) { array.getString(it) }
    }

    @TypeConverter
    fun fromDate(value: Date?): Long? = value?.time

    @TypeConverter
    fun toDate(value: Long?): Date? = value?.let { Date(it) }
}
