/*
 * Picks a BookStatus for a hold entry from its available, suspendable and suspension fields,
 * checked in fixed priority order.
 */
package velsanix.mobile.network.profile.repository

import velsanix.mobile.network.profile.response.AccountHoldResponseEntry
import velsanix.mobile.ui.composables.BookStatus

/**
 * Maps a digital hold entry to its [BookStatus]
 */
internal object HoldStatusMapper : (AccountHoldResponseEntry) -> BookStatus {
    override fun invoke(holdSource: AccountHoldResponseEntry) = when {
        // Checked first, so an available entry with a suspension still maps to AVAILABLE.
        holdSource.available -> BookStatus.AVAILABLE
        // A suspension counts only if the entry is also suspendable; otherwise the entry maps to
        // PLACED.
        holdSource.suspendable && holdSource.suspension != null -> BookStatus.SUSPENDED
        else -> BookStatus.PLACED
    }
}
