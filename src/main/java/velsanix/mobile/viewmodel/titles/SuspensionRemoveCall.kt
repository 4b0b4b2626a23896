/*
 * Lifts the current hold's suspension: physical holds are unsuspended, while digital holds, and
 * also a missing hold, go through the digital cancel with an empty key in that case.
 */
package velsanix.mobile.viewmodel.titles

internal suspend fun HoldDetailViewModel.suspensionRemoveCall() =
  when (accountHold.value?.physical) {
    true -> profileRepository.unsuspendPhysicalHold(accountHold.value?.titleId ?: "")
    else -> profileRepository.cancelDigitalSuspension(accountHold.value?.titleId ?: "")
  }
