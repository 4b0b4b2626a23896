/*
 * Wraps a suspend fetch in a cache that publishes its latest Result through state, where null
 * means not yet loaded or still loading. getIfNecessary launches the fetch on the injected IO
 * dispatcher unless a fetch is already running or the stored result is under five minutes old.
 * invalidate makes the next call fetch again.
 */
package velsanix.mobile.services

import java.time.Duration
import java.time.Instant
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import velsanix.mobile.di.dispatcherName
import velsanix.mobile.di.timerName
import velsanix.mobile.utils.Timer

class CachedState<T>(
    private val fetchCall: suspend () -> Result<T>,
    private val secondaryTransformation: ((T) -> Unit)? = null,
) : KoinComponent {
    private var isLoading = false
    val state = MutableStateFlow<Result<T>?>(null)
    private val dispatchIO: CoroutineDispatcher by inject(dispatcherName)
    private val timer: Timer by inject(timerName)
    private var dateCreated = Instant.MIN /// Set this to MIN to indicate the cache is invalid
    private val maxCacheLife = Duration.ofMinutes(5)

    fun getIfNecessary(forceFetch: Boolean = false) {
        if (isLoading || (!forceFetch && isCacheValid())) return
        // Clearing the value first lets collectors show a loading state until the new result
        // arrives.
        state.value = null
        isLoading = true
        @OptIn(DelicateCoroutinesApi::class)
        GlobalScope.launch(dispatchIO) {
            val result = fetchCall()
            state.value = result
            isLoading = false
            // This is set even when the fetch failed, so an error is also kept for five minutes
            // unless forceFetch is passed.
            dateCreated = timer.now()
            result.getOrNull()?.let {
                secondaryTransformation?.invoke(it)
            }
        }
    }

    fun invalidate() {
        dateCreated = Instant.MIN
        state.value = null
    }

    private fun isCacheValid(): Boolean {
        return Duration.between(dateCreated, timer.now()) < maxCacheLife
    }
}
