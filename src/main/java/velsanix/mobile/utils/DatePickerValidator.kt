/*
 * Adapts two predicates into Material3 SelectableDates, so a date picker can restrict which days
 * and years are selectable.
 */
package velsanix.mobile.utils

import androidx.compose.material3.SelectableDates
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.temporal.ChronoUnit

/**
 * The default year rule reads the clock on each call and allows only the current year Y and the
 * year Y+1.
 */
class DatePickerValidator(
    private val dateValidator: (Long) -> Boolean,
    private val yearValidator: (Int) -> Boolean = { year ->
        val currentDate = Instant.now().atZone(ZoneId.systemDefault())
        val maxDate = currentDate.plus(1, ChronoUnit.YEARS)
        year >= LocalDate.now().year && year <= maxDate.year
    }
) : SelectableDates {

    // The UTC epoch milliseconds supplied by the picker are passed through unchanged.
    override fun isSelectableDate(utcTimeMillis: Long) = dateValidator(utcTimeMillis)

    override fun isSelectableYear(year: Int) = yearValidator(year)
}
