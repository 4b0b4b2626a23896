/*
 * Sends throwables to Firebase Crashlytics through a function that can be replaced.
 */
package velsanix.mobile.utils

import com.google.firebase.crashlytics.FirebaseCrashlytics

class ExceptionLogger {
    companion object {
        /**
         * Reassigning this changes where every later error() call sends exceptions.
         */
        var loggerCall: (Throwable) -> Unit = {
            FirebaseCrashlytics.getInstance().recordException(it)
        }

        fun error(t: Throwable) {
            loggerCall(t)
        }
    }
}
