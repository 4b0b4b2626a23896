/*
 * Schedules a forced logout two hours later and can call it off. enqueue queues a one-time job.
 * When the job runs, doWork takes its dependencies from Koin and passes them to exec. exec logs
 * out, clears login state and drops the cookies. cancel removes every pending job that carries the
 * shared tag.
 */
package velsanix.mobile.workmanager

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import java.time.Duration
import java.util.UUID
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import velsanix.mobile.network.CookieJarWrapper
import velsanix.mobile.network.login.repository.LoginRepository
import velsanix.mobile.states.PatronState

class AutoLogoutWorker(
    context: Context,
    workParam: WorkerParameters
) : CoroutineWorker(context, workParam), KoinComponent {

    /**
     * Resolved lazily from Koin on first access, which first happens inside doWork.
     */
    private val loginRepository: LoginRepository by inject()
    private val patronState: PatronState by inject()
    private val cookieJar: CookieJarWrapper by inject()

    override suspend fun doWork(): Result {
        exec(loginRepository, patronState, cookieJar)
        // Success is reported whenever exec returns; an exception thrown by exec leaves doWork
        // instead.
        return Result.success()
    }

    companion object {
        const val TAG = "AutoLogoutWorker"

        fun enqueue(context: Context) {
            // Every request shares TAG, so cancel can reach all of them even though each has its
            // own random unique name.
            val work = OneTimeWorkRequest.Builder(AutoLogoutWorker::class.java)
                .addTag(TAG)
                .setInitialDelay(Duration.ofHours(2))
                .build()
            // A fresh unique name per request, so each enqueue schedules its own run
            WorkManager.getInstance(context)
                .enqueueUniqueWork(
                    UUID.randomUUID().toString(),
                    ExistingWorkPolicy.REPLACE,
                    work
                )
        }

        fun cancel(context: Context) {
            WorkManager.getInstance(context).cancelAllWorkByTag(TAG)
        }

        suspend fun exec(
            loginRepository: LoginRepository,
            patronState: PatronState,
            cookieJar: CookieJarWrapper
        ) {
            loginRepository.logout()
            patronState.isLoggedIn.value = false
            patronState.patronInfo.value = null
            // Posted rather than set, so its observers see the change later on the main thread.
            patronState.staleSession.postValue(true)
            cookieJar.clearCookies()
        }
    }
}
