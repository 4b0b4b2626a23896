/*
 * Real-clock Timer: waits with the coroutine delay and reads the current system Instant.
 */
package velsanix.mobile.utils

import java.time.Instant

class TimerImpl : Timer {
    override suspend fun delay(timeMills: Long) {
        kotlinx.coroutines.delay(timeMills)
    }

    override fun now(): Instant {
        return Instant.now()
    }
}
