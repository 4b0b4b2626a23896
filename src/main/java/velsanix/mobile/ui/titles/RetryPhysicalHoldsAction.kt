/*
 * Retry action for the physical notice. It calls getHoldsByType with false, where the digital
 * retry passes true.
 */
package velsanix.mobile.ui.titles

import velsanix.mobile.viewmodel.titles.TitlesViewModel

class RetryPhysicalHoldsAction(private val titlesViewModel: TitlesViewModel) : () -> Unit {
    override fun invoke() {
        titlesViewModel.getHoldsByType(false)
    }
}
