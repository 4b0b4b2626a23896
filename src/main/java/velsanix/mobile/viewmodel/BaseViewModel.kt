package velsanix.mobile.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import velsanix.mobile.di.dispatcherName
import velsanix.mobile.di.timerName
import velsanix.mobile.utils.Timer

/**
 * Base view model for the all the view models in the application.
 * It has some helper functions like apiCall :
 * apiCall :- wrapper around the coroutine call, to make and handle the api
 *            call and pass its outcome to the success or fail callback,
 *            with the help of just couple of lines of code
 *            rather than writing all over again in every view model
 */

open class BaseViewModel(application: Application) : AndroidViewModel(application),
    KoinComponent {
    /**
     * Injected lazily by name, resolved on first use.
     */
    val dispatchIO: CoroutineDispatcher by inject(dispatcherName)
    val timer: Timer by inject(timerName)

    @JvmName("dispatchIOValue")
    fun getDispatchIO() = dispatchIO

    @JvmName("timerValue")
    fun getTimer() = timer
    /**
     * wrapper around the coroutine call, to make and handle the api
     * call and pass its outcome to the success or fail callback,
     * with the help of just couple of lines of code
     * rather than writing all over again in every view model
     */
    suspend fun <T> apiCall(
        call: suspend () -> Result<T>,
        onSuccess: (t: T) -> Unit,
        onFail: (err: Throwable) -> Unit
    ) {
        // making the api call
        // catching the error from the api call
        val result = runCatching { call.invoke().getOrThrow() }
            .getOrElse { error ->
                // send the error directly to onFail callback
                onFail(error)
                // Returning here skips onSuccess, so a failed call reaches onFail exactly once and
                // never also runs the success path.
                return
            }
        // handle the success case of the api call
        runCatching { onSuccess(result) }
            .getOrElse { error -> onFail(error) }
    }

    /**
     * merges the results from multiple apis and passes them as a list to onResult
     */
    suspend fun merge(
        getData: suspend () -> List<Result<Any?>>,
        onResult: (result: List<ApiResult>) -> Unit
    ) =
        onResult(
            getData().map { ApiResult(it.exceptionOrNull(), it.getOrNull()) }
        )

    /**
     * class to wrap the error data on the api list call
     * and convert that back to the type given type
     */
    class ApiResult(val err: Throwable?, val data: Any?) {
        // Reified so the type check survives erasure; a mismatched or null data gives null rather
        // than throwing. Generic arguments are still erased, so a List of one type passes as a
        // List of another.
        inline fun <reified T> transformData(): T? =
            if (data is T) data else null
    }

    /**
     * observes a state flow which holds a Result container
     * and emits the corresponding event to the respective callback,
     * which are onLoading, onSuccess and onFail
     */
    open fun <T> observeResultStateFlow(
        stateFlow: MutableStateFlow<Result<T>?>,
        onLoading: () -> Unit = {},
        onSuccess: (t: T) -> Unit,
        onFail: (err: Throwable) -> Unit
    ) {
        // Callbacks run on the injected dispatcher, not the main thread, so UI work inside them
        // must switch threads itself.
        viewModelScope.launch(dispatchIO) {
            // A StateFlow drops intermediate values and replays the current one, so a new
            // collector first sees whatever is held now. Collection lasts until the view model
            // scope is cancelled.
            stateFlow.collect { result ->
                when (result) {
                    // Null marks "in flight": set the flow to null before a call and to a Result
                    // after it.
                    null -> onLoading()
                    else ->
                        runCatching { onSuccess(result.getOrThrow()) }
                            .getOrElse { error -> onFail(error) }
                }
            }
        }
    }

    /**
     * Only Error carries a message; the other states always hold null.
     */
    open class LoadState(val message: String?) {
        class Loading : LoadState(null)
        class None : LoadState(null)
        class Error(m: String?) : LoadState(m)
        class Loaded : LoadState(null)
    }
}
