/*
 * Holds one physical hold's state: its status and label, queue position, copy counts, dates,
 * pickup library, and flags for which actions and displays apply.
 */
package velsanix.mobile.model.account

import java.time.Instant
import velsanix.mobile.ui.composables.BookStatus

data class PhysicalHoldDetails(
    val status: BookStatus,
    val holdPosition: Int?,
    val expirationDate: Instant?,
    val suspendBeginDate: Instant?,
    val suspendEndDate: Instant?,
    val placedDate: Instant,
    val bib: BibInfo?,
    val pickupLibrary: String,
    val totalCopies: Int,
    val availableCopies: Int,
    val canCancel: Boolean,
    val canSuspend: Boolean,
    val canChangePickupLocation: Boolean,
    val statusLabel: String,
    val displayQueue: Boolean,
    val fillByDate: Instant?,
    val displayExpiration: Boolean,
    val usesSuspensionStartDate: Boolean,
)
