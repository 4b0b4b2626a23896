/*
 * Wraps the hold-list request as a plain no-argument function object.
 */
package velsanix.mobile.ui.titles

import velsanix.mobile.viewmodel.titles.TitlesViewModel

class HoldListAction(private val titlesViewModel: TitlesViewModel) : () -> Unit {
    override fun invoke() {
        titlesViewModel.getHoldList()
    }
}
