/*
 * Asks the profile repository to suspend the current hold between the given dates; with no hold
 * loaded, an empty key is sent.
 */
package velsanix.mobile.viewmodel.titles

internal suspend fun HoldDetailViewModel.savePhysicalSuspensionCall(beginDate: String, endDate: String) =
  profileRepository.suspendPhysicalHold(
    key = accountHold.value?.titleId ?: "",
    beginDate = beginDate,
    endDate = endDate,
  )
