/*
 * Abstraction for suspending waits and reading the current instant.
 */
package velsanix.mobile.utils

import java.time.Instant

interface Timer {
    suspend fun delay(timeMills: Long)
    fun now(): Instant
}
