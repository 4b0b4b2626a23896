/*
 * Sends the hold's title ID and the new pickup location key to the profile repository and returns
 * its result unchanged.
 */
package velsanix.mobile.viewmodel.titles

import velsanix.mobile.model.account.AccountHold

internal suspend fun HoldDetailViewModel.updateHoldPickupLocationCall(hold: AccountHold, pickupLocationKey: String) =
  profileRepository.updateHoldPickupLocation(hold.titleId, pickupLocationKey)
