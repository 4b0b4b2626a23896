/*
 * Each call creates a new observable integer state starting at 0; calls share no state.
 */
package velsanix.mobile.ui.discover.search

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf

private object SegmentedControlIndexState : Function0<MutableIntState> {
    override fun invoke(): MutableIntState = mutableIntStateOf(0)
}
