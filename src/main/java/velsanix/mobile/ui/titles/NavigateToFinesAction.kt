/*
 * Invokable action that asks the titles view model to navigate to the fines screen.
 */
package velsanix.mobile.ui.titles

import velsanix.mobile.viewmodel.titles.TitlesViewModel

class NavigateToFinesAction(private val titlesViewModel: TitlesViewModel) : () -> Unit {
    override fun invoke() {
        titlesViewModel.navigateToFinesScreen()
    }
}
