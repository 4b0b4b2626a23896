/*
 * Small string helpers: a text in one colour as an AnnotatedString, JSON decoding that logs and
 * returns null on failure, parsing of ISO offset timestamps, and fallbacks for null or blank
 * strings.
 */
package velsanix.mobile.utils

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle

import java.time.Instant
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

fun annotatedStringWithColor(color: Color, str: String): AnnotatedString {
    return buildAnnotatedString {
        withStyle(
            SpanStyle(
                color = color,
            )
        ) {
            append(str)
        }
    }
}

@OptIn(ExperimentalSerializationApi::class)
inline fun <reified T> String.decodeOrNull(): T? {
    return try {
        Json.decodeFromString<T>(this)
    } catch (e: Exception) {
        ExceptionLogger.error(e)
        null
    }
}

/**
 * The text must include an offset, such as "+02:00", or parsing throws DateTimeParseException; the
 * resulting Instant is fixed by that offset.
 */
fun String.toInstant(): Instant {
    return ZonedDateTime.parse(
        this,
        DateTimeFormatter.ISO_OFFSET_DATE_TIME.withZone(ZoneId.systemDefault())
    ).toInstant()
}

fun String?.ifNullOrBlank(secondary: String?): String? {
    // Blank includes whitespace-only text, so "  " returns secondary.
    return if (this.isNullOrBlank()) {
        secondary
    } else {
        this
    }
}

/**
 * primary, or secondary when primary is null or blank.
 */
@JvmName("ifNullOrBlankOf")
fun ifNullOrBlank(primary: String?, secondary: String?): String? = primary.ifNullOrBlank(secondary)

/**
 * As above, for a secondary that is never null, so the result is never null either.
 */
@JvmName("ifNullOrBlankNonNull")
fun ifNullOrBlank(primary: String?, secondary: String): String = primary.ifNullOrBlank(secondary)!!
