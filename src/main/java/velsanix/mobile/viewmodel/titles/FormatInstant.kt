/*
 * Turns an instant into its ISO calendar date string in UTC, dropping the time of day.
 */
package velsanix.mobile.viewmodel.titles

import java.time.Instant
import java.time.ZoneId

internal fun formatInstant(it: Instant) = it.atZone(ZoneId.of("UTC")).toLocalDate().toString()
