/*
 * Retry action for the digital notice. It calls getHoldsByType with true, where the physical retry
 * passes false.
 */
package velsanix.mobile.ui.titles

import velsanix.mobile.viewmodel.titles.TitlesViewModel

class RetryDigitalHoldsAction(private val titlesViewModel: TitlesViewModel) : () -> Unit {
    override fun invoke() {
        titlesViewModel.getHoldsByType(true)
    }
}
