package velsanix.mobile.network.profile.repository

import android.graphics.Bitmap
import kotlin.Result
import velsanix.mobile.model.account.AccountBlock
import velsanix.mobile.model.account.AccountHold
import velsanix.mobile.model.account.AccountSummary
import velsanix.mobile.model.account.Checkout
import velsanix.mobile.model.account.CheckoutDetails
import velsanix.mobile.model.account.HoldSuspension
import velsanix.mobile.model.account.PhysicalHoldDetails
import velsanix.mobile.model.account.PickupLocation

/**
 * Repository over the patron profile services. Every call returns a Result, so network and parsing
 * failures reach callers as values they must check rather than as thrown exceptions. Digital calls
 * take only title ids and keys, so the patron id and pin that the API needs in headers must be
 * supplied by the implementation.
 */
interface ProfileRepository {

    /**
     * Returns the home profile as a single string, exposing the result of the homeProfile service
     * to callers as plain text.
     */
    suspend fun getHomeProfile(): Result<String>

    /**
     * Returns the application logo decoded to a Bitmap. The key may be null, in which case the
     * query parameter is left off and the server chooses which logo to send.
     */
    suspend fun getApplicationLogo(key: Int?): Result<Bitmap>

    /**
     * Returns the summary of the patron account
     */
    suspend fun getSummary(): Result<AccountSummary>

    /**
     * Returns physical items the patron has checked out
     */
    suspend fun getPhysicalCheckouts(): Result<List<Checkout>>

    /**
     * Returns physical items the patron has on hold
     */
    suspend fun getPhysicalHolds(): Result<List<AccountHold>>

    /**
     * Returns the pickup locations for the patron
     */
    suspend fun getPickupLocations(locationPolicyKey: Int): Result<List<PickupLocation>>

    /**
     * Returns blocks associated with the patron
     */
    suspend fun getBlocks(): Result<List<AccountBlock>>

    /**
     * Returns [CheckoutDetails]
     */
    suspend fun getPhysicalCheckoutDetails(key: String): Result<CheckoutDetails>

    /**
     * Returns a list of digital checkouts by a patron
     */
    suspend fun getDigitalCheckouts(): Result<List<Checkout>>

    /**
     * Places a physical hold on a title
     */
    suspend fun placeTitleHold(
        bibKey: String,
        pickupLibraryKey: String,
        volumetric: String?,
    ): Result<Unit>

    /**
     * Places a physical hold on a specific copy
     */
    suspend fun placeCopyHold(
        pickupLibraryKey: String,
        barcode: String,
    ): Result<Unit>

    /**
     * Gets the details of the physical hold
     */
    suspend fun getPhysicalHoldDetails(
        holdRecordKey: String,
    ): Result<PhysicalHoldDetails>

    /**
     * Cancels an active physical hold
     */
    suspend fun cancelPhysicalHold(key: String): Result<Unit>

    /**
     * Suspends an active physical hold
     */
    suspend fun suspendPhysicalHold(
        key: String,
        beginDate: String,
        endDate: String,
    ): Result<Unit>

    /**
     * Lifts the suspension on an active physical hold
     */
    suspend fun unsuspendPhysicalHold(key: String): Result<Unit>

    /**
     * Renews a physical item given its itemKey
     */
    suspend fun renewPhysicalCheckout(itemKey: String): Result<Unit>

    /**
     * Cancels a suspension on an active digital hold
     */
    suspend fun cancelDigitalSuspension(titleId: String): Result<Unit>

    /**
     * Creates a suspension on an active digital hold
     */
    suspend fun createDigitalSuspension(titleId: String, days: Int): Result<HoldSuspension>

    /**
     * Updates a suspension on an active digital hold
     */
    suspend fun updateDigitalSuspension(titleId: String, days: Int): Result<HoldSuspension>

    /**
     * To cancel a digital hold
     */
    suspend fun cancelDigitalHold(titleId: String): Result<Unit>

    /**
     * To return a digital checked out book
     */
    suspend fun returnDigitalCheckout(titleId: String): Result<Unit>

    /**
     * Returns a list of holds associated with a patron.
     */
    suspend fun getDigitalHolds(): Result<List<AccountHold>>

    /**
     * Updates the selected pickup location for a given hold record
     */
    suspend fun updateHoldPickupLocation(
        holdRecordKey: String,
        pickupLocationKey: String,
    ): Result<Unit>
}
