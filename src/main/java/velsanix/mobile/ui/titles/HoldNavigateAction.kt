/*
 * Click handler for a hold tile: when invoked, it asks the view model to navigate to its captured
 * hold.
 */
package velsanix.mobile.ui.titles

import velsanix.mobile.model.account.AccountHold
import velsanix.mobile.viewmodel.titles.TitlesViewModel

class HoldNavigateAction(
    private val titlesViewModel: TitlesViewModel,
    private val hold: AccountHold
) : () -> Unit {
    override fun invoke() {
        titlesViewModel.navigateToHold(hold)
    }
}
