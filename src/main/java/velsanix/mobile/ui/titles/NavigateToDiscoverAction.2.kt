package velsanix.mobile.ui.titles

import velsanix.mobile.viewmodel.titles.TitlesViewModel

/**
 * Click handler usable as a () -> Unit callback; it opens the discover screen.
 */
class NavigateToDiscoverAction(private val titlesViewModel: TitlesViewModel) : () -> Unit {
    override fun invoke() {
        titlesViewModel.navigateToDiscover()
    }
}
