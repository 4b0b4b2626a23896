/*
 * Turns HoldDetailViewModel's hold operations into triples of call, success and error values, each
 * capturing the view model and arguments so apiCall can run them later. A call is a suspend
 * lambda. It either builds a fresh request object and invokes it on every run, or calls a suspend
 * method on the view model. Where types are spelled out, success takes Unit and error a Throwable,
 * both bound to view model methods. The other handlers are objects built from the same arguments.
 */
package velsanix.mobile.viewmodel.titles

import velsanix.mobile.model.account.AccountHold

/*
 * The call, success and error parts that HoldDetailViewModel hands to apiCall, each built from the
 * request and handler classes and extension functions beside this file.
 */

internal fun cancelHoldCall(isPhysical: Boolean, viewModel: HoldDetailViewModel, titleId: String): suspend () -> Result<Unit> =
    { CancelHoldCall(viewModel, isPhysical, titleId)() }

/**
 * Argument order differs between the pieces: cancelHoldCall takes isPhysical first, while this
 * takes the view model first. The same isPhysical must be given to both.
 */
internal fun cancelHoldSuccess(viewModel: HoldDetailViewModel, isPhysical: Boolean) = CancelHoldSuccessHandler(viewModel, isPhysical)

internal fun cancelHoldError(viewModel: HoldDetailViewModel) = CancelHoldFailureHandler(viewModel)

/**
 * The lambda defers the call: nothing reaches the view model until apiCall invokes it, and each
 * invocation calls it again.
 */
internal fun savePhysicalSuspensionCall(viewModel: HoldDetailViewModel, beginDate: String, endDate: String): suspend () -> Result<Unit> =
    { viewModel.savePhysicalSuspensionCall(beginDate, endDate) }

/**
 * A bound reference, so the handler always targets the view model given here.
 */
internal fun savePhysicalSuspensionSuccess(viewModel: HoldDetailViewModel): (Unit) -> Unit = viewModel::onSavePhysicalSuspensionSuccess

internal fun savePhysicalSuspensionError(viewModel: HoldDetailViewModel): (Throwable) -> Unit = viewModel::onSavePhysicalSuspensionFailure

/**
 * A new SaveDigitalSuspensionRequest is built on each run of the lambda, so nothing in it carries
 * over between runs.
 */
internal fun saveDigitalSuspensionCall(isCreatingSuspension: Boolean, viewModel: HoldDetailViewModel, daysDiff: Int) =
    suspend { SaveDigitalSuspensionRequest(isCreatingSuspension, viewModel, daysDiff)() }

/**
 * isCreatingSuspension must match the value given to saveDigitalSuspensionCall, so success
 * handling follows the case the request was made for.
 */
internal fun saveDigitalSuspensionSuccess(isCreatingSuspension: Boolean, viewModel: HoldDetailViewModel) =
    SaveDigitalSuspensionSuccessHandler(isCreatingSuspension, viewModel)

internal fun saveDigitalSuspensionError(viewModel: HoldDetailViewModel) = SaveDigitalSuspensionFailureHandler(viewModel)

internal fun suspensionRemoveButtonClickCall(viewModel: HoldDetailViewModel) = suspend { viewModel.suspensionRemoveCall() }

internal fun suspensionRemoveButtonClickSuccess(viewModel: HoldDetailViewModel): (Unit) -> Unit = viewModel::onSuspensionRemoveSuccess

internal fun suspensionRemoveButtonClickError(viewModel: HoldDetailViewModel): (Throwable) -> Unit = viewModel::onSuspensionRemoveFailure

/**
 * The same hold is captured here and in requestPhysicalHoldDetailsSuccess, so the success handler
 * sees the hold the request was made for.
 */
internal fun requestPhysicalHoldDetailsCall(viewModel: HoldDetailViewModel, hold: AccountHold) =
    suspend { PhysicalHoldDetailsRequest(viewModel, hold)() }

internal fun requestPhysicalHoldDetailsSuccess(viewModel: HoldDetailViewModel, hold: AccountHold) =
    PhysicalHoldDetailsSuccessHandler(viewModel, hold)

internal fun requestPhysicalHoldDetailsError(viewModel: HoldDetailViewModel) = PhysicalHoldDetailsFailureHandler(viewModel)

internal fun requestPickupLocationsCall(viewModel: HoldDetailViewModel) = suspend { PickupLocationsRequest(viewModel)() }

internal fun requestPickupLocationsSuccess(viewModel: HoldDetailViewModel) = PickupLocationsSuccessHandler(viewModel)

internal fun requestPickupLocationsError(viewModel: HoldDetailViewModel) = PickupLocationsFailureHandler(viewModel)

/**
 * The hold and key are captured when the lambda is made, so a later change of selection does not
 * alter a call already handed to apiCall.
 */
internal fun updateHoldsPickupLocationCall(viewModel: HoldDetailViewModel, hold: AccountHold, pickupLocationKey: String) =
    suspend { viewModel.updateHoldPickupLocationCall(hold, pickupLocationKey) }

internal fun updateHoldsPickupLocationSuccess(viewModel: HoldDetailViewModel): (Unit) -> Unit = viewModel::onUpdateHoldPickupLocationSuccess

internal fun updateHoldsPickupLocationError(viewModel: HoldDetailViewModel): (Throwable) -> Unit = viewModel::onUpdateHoldPickupLocationFailure
