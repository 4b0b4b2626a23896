/*
 * Maps a locale onto a fixed list of supported locales and formats numbers and currency amounts
 * for the locale it wraps. The companion functions build a new helper from the current default
 * locale on every call, so they follow any change to that default. Currency output puts the
 * currency symbol in front of a number formatted with exactly two fraction digits and no grouping.
 */
package velsanix.mobile.utils

import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

class LocaleHelper(private val currentLocale: Locale) {
    companion object {
        fun getDisplayLanguageCode(): String {
            return LocaleHelper(Locale.getDefault()).toSupportedLocale().toLanguageTag()
        }

        fun localizedNumber(number: Number?, fractionDigits: Int? = null): String {
            return LocaleHelper(Locale.getDefault()).toLocalizedNumber(number, fractionDigits)
        }

        fun localizedCurrency(number: Number?, currencyCode: String? = null): String {
            return LocaleHelper(Locale.getDefault()).toLocalizedCurrency(number, currencyCode)
        }
    }

    /**
     * The order matters: the final fallback takes the first entry, and same-language matches take
     * the earliest one.
     */
    private val supportedLocales = listOf(
        Locale("en", "US"), //English (US)
        Locale("pl", "PL"), //Polish
        Locale("es", "ES"), //Spanish (spain)
        Locale("fr", "FR"), //French (France)
        Locale("en", "GB"), //English (UK)
        Locale("uk"),       //Ukrainian
        Locale("zh"),       //Chinese
        Locale.Builder().setLanguage("zh").setScript("Hans").build(), //Chinese (Simplified)
        Locale.Builder().setLanguage("zh").setScript("Hant").build(), //Chinese (Traditional)
    )

    /**
     * Tries an exact match first, then the same language and script, then the same language alone,
     * and finally en-US; for example, de-DE matches nothing and falls through to en-US, while
     * en-AU (empty script) matches en-US before en-GB.
     */
    private fun resolveSupportedLocale(): Locale {
        if (currentLocale in supportedLocales)
            return currentLocale

        supportedLocales.firstOrNull { (currentLocale.language == it.language) && (currentLocale.script == it.script) }
            ?.let { return it }

        supportedLocales.firstOrNull { currentLocale.language == it.language }
            ?.let { return it }

        return supportedLocales[0]
    }

    fun toSupportedLocale(): Locale = resolveSupportedLocale()

    fun toLocalizedNumber(
        number: Number?,
        fractionDigits: Int?,
    ): String {
        // A null number leaves the formatter null, so every later step is skipped and the result
        // is an empty string.
        val formatter = number?.let { NumberFormat.getInstance(currentLocale) }
        // Setting both bounds fixes the digit count; with 2, 3.1 gives "3.10" and 3.456 gives
        // "3.46".
        if (fractionDigits != null) {
            formatter?.minimumFractionDigits = fractionDigits
            formatter?.maximumFractionDigits = fractionDigits
        }
        // With grouping off, 1234567 prints as "1234567" rather than with separators.
        formatter?.isGroupingUsed = false

        return number?.let { formatter?.format(it) } ?: ""
    }

    fun toLocalizedCurrency(
        number: Number?,
        currencyCode: String?,
    ): String {
        if (number == null)
            return ""

        // Currency.getInstance throws for an unknown code or a locale without a country, such as
        // the plain Ukrainian or Chinese entries; the error is logged and an empty string is
        // returned.
        return try {
            if (currencyCode.isNullOrBlank()) {
                val currency = Currency.getInstance(currentLocale)
                currency.symbol + toLocalizedNumber(number, 2)
            } else {
                val currency = Currency.getInstance(currencyCode)
                currency.symbol + toLocalizedNumber(number, 2)
            }
        } catch (exception: Throwable) {
            ExceptionLogger.error(exception)

            ""
        }
    }
}
