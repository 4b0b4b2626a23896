/*
 * Registers the IO dispatcher and a timer for Koin injection, each under its own qualifier that
 * lookups must name.
 */
package velsanix.mobile.di

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

import org.koin.core.qualifier.named
import org.koin.dsl.module

import velsanix.mobile.utils.Timer
import velsanix.mobile.utils.TimerImpl

val dispatcherName = named("IO")

val timerName = named("timer")

val coroutineModule = module {
    single<CoroutineDispatcher>(dispatcherName) { Dispatchers.IO }
    // single makes Koin reuse one TimerImpl instance for every injection.
    single<Timer>(timerName) { TimerImpl() }
}
