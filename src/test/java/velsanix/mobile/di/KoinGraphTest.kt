/*
 * Takes every definition of viewModelModule by its primary type and resolves it from the global
 * Koin the application started. It fails with the type's name when the result is not a ViewModel.
 */
package velsanix.mobile.di

import androidx.lifecycle.ViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

/** The Application starts Koin with every module, and each view model of viewModelModule resolves. */
@RunWith(RobolectricTestRunner::class)
class KoinGraphTest {
    @After
    fun tearDown() = stopKoin()

    @Test
    fun everyViewModelResolves() {
        val koin = GlobalContext.get()
        val types = viewModelModule.mappings.values.map { it.beanDefinition.primaryType }
        // The pinned count must change whenever a view model is added to or removed from the
        // module.
        assertEquals(27, types.size)
        types.forEach { type -> assert(koin.get<Any>(type) is ViewModel) { "$type" } }
    }
}
