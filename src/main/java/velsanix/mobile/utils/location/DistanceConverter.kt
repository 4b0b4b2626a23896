/*
 * Converts a distance held in kilometres to the unit of the locale's measurement system, rounds it
 * and formats it with ICU. Only the US measurement system selects miles; any other system keeps
 * kilometres. Every property recomputes on each read from the mutable distanceKilometers, so
 * results follow later assignments.
 */
package velsanix.mobile.utils.location

import android.icu.text.MeasureFormat
import android.icu.text.NumberFormat
import android.icu.util.LocaleData
import android.icu.util.Measure
import android.icu.util.MeasureUnit
import android.icu.util.ULocale
import java.util.Locale
import kotlin.math.pow
import kotlinx.serialization.Serializable
import velsanix.mobile.utils.serializers.LocaleSerializer

@Serializable
class DistanceConverter(
    var distanceKilometers: Double = 0.0,
    private val precision: Int = 1,
    @Serializable(with = LocaleSerializer::class)
    private val locale: Locale
) {

    /**
     * Converts before rounding: 10 km gives 6.21371, which rounds to 6.2 at precision 1.
     */
    val miles: Double get() = roundDistance(distanceKilometers * MILES_PER_KM, precision)

    private val imperialSystem: Boolean
        get() = LocaleData.getMeasurementSystem(ULocale.forLocale(locale)) ==
                LocaleData.MeasurementSystem.US

    val localDistance: Double
        get() = if (imperialSystem) miles else roundDistance(distanceKilometers, precision)

    val localDistanceShortString: String
        get() = if (imperialSystem) format(
            Measure(miles, MeasureUnit.MILE),
            MeasureFormat.FormatWidth.SHORT
        )
        else format(
            Measure(distanceKilometers, MeasureUnit.KILOMETER),
            MeasureFormat.FormatWidth.SHORT
        )

    val localDistanceWideString: String
        get() = if (imperialSystem) format(
            Measure(miles, MeasureUnit.MILE),
            MeasureFormat.FormatWidth.WIDE
        )
        else format(
            Measure(distanceKilometers, MeasureUnit.KILOMETER),
            MeasureFormat.FormatWidth.WIDE
        )


    /**
     * Minimum and maximum fraction digits are both set to precision, so trailing zeros stay (5 km
     * prints as 5.0 at precision 1). Unlike roundDistance, this path does not clamp precision.
     */
    private fun format(measure: Measure, formatWidth: MeasureFormat.FormatWidth): String {

        val numberFormat = NumberFormat.getInstance(ULocale.forLocale(locale)).apply {
            minimumFractionDigits = precision
            maximumFractionDigits = precision
        }

        return MeasureFormat.getInstance(
            ULocale.forLocale(locale),
            formatWidth,
            numberFormat
        ).format(measure)
    }

    companion object {
        private const val MILES_PER_KM: Double = 0.621371
        private const val PRECISION_LIMIT = 8
        fun roundDistance(distance: Double, precision: Int): Double {
            // Precision is clamped to 0..8, so a negative value rounds to whole units. Example:
            // 3.14159 at precision 2 gives factor 100, then 314.159 rounds to 314, and 314 / 100 =
            // 3.14.
            val factor = 10.0.pow(precision.coerceIn(0, PRECISION_LIMIT).toDouble())
            return Math.round(distance * factor) / factor
        }
    }

}
