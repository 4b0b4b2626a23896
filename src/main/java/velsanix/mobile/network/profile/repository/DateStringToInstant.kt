package velsanix.mobile.network.profile.repository

import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException

/**
 * Parses a local date or an offset date-time and returns the start of that day in UTC
 */
internal object DateStringToInstant : (String) -> Instant {
    /**
     * Both formats end up as the same day in UTC, so "2024-03-05" and "2024-03-05T22:00:00-05:00"
     * give the same Instant. The offset only decides how the text is read; the local date written
     * in the string is kept, not shifted.
     */
    override fun invoke(dateString: String): Instant {
        val localDate = try {
            LocalDate.parse(dateString, DateTimeFormatter.ISO_LOCAL_DATE)
        } catch (e: DateTimeParseException) {
            // A string that fits neither format throws DateTimeParseException from this second
            // parse, so callers see only the offset parser's error.
            LocalDate.parse(dateString, DateTimeFormatter.ISO_OFFSET_DATE_TIME)
        }
        return localDate.atStartOfDay(ZoneOffset.UTC).toInstant()
    }
}
