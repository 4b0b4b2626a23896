/*
 * Turns the patron-account calls of ProfileApi into Result values of the app's account models:
 * summary counts, fee blocks, digital and physical holds and checkouts, suspensions, pickup
 * locations, renewals and hold placement. Each method makes one API call inside a try block and
 * maps the response fields into a model. On any Throwable it logs through ExceptionLogger and
 * returns Result.failure, so callers branch on the Result rather than catching exceptions. Digital
 * endpoints send the borrower number and PIN read from AppPrefs on each call, while physical
 * endpoints send search and hold policy values from the app config. The repository keeps no state
 * of its own beyond the two injected dependencies, so its methods can be called in any order.
 */
package velsanix.mobile.network.profile.repository

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import velsanix.mobile.local.AppPrefs
import velsanix.mobile.model.account.AccountBlock
import velsanix.mobile.model.account.AccountHold
import velsanix.mobile.model.account.AccountSummary
import velsanix.mobile.model.account.AccountSummaryCheckouts
import velsanix.mobile.model.account.AccountSummaryFees
import velsanix.mobile.model.account.AccountSummaryHolds
import velsanix.mobile.model.account.BibInfo
import velsanix.mobile.model.account.Checkout
import velsanix.mobile.model.account.CheckoutDetails
import velsanix.mobile.model.account.HoldSuspension
import velsanix.mobile.model.account.HoldSuspensionType
import velsanix.mobile.model.account.PhysicalHoldDetails
import velsanix.mobile.model.account.PickupLocation
import velsanix.mobile.network.profile.api.ProfileApi
import velsanix.mobile.network.profile.requestBody.AccountSummaryRequest
import velsanix.mobile.network.profile.requestBody.DigitalHoldSuspensionRequest
import velsanix.mobile.network.profile.requestBody.PlaceHoldRequest
import velsanix.mobile.network.profile.response.AccountHoldResponseEntry
import velsanix.mobile.ui.composables.BookStatus
import velsanix.mobile.utils.ExceptionLogger
import velsanix.mobile.utils.toInstant
import velsanix.mobile.network.throwIfResponseFailed

/**
 * Both dependencies are read-only references. Stored credentials and config are fetched from
 * appPrefs on every request rather than cached, so a changed login or config takes effect on the
 * next call.
 */
class ProfileRepositoryImpl(
    private val api: ProfileApi,
    private val appPrefs: AppPrefs
) : ProfileRepository {

    /**
     * Passes the nullable key straight to the API and decodes the whole response body into a
     * Bitmap. A network error, an unreadable body and a failed decode all end in the same logged
     * Result.failure.
     */
    override suspend fun getApplicationLogo(key: Int?): Result<Bitmap> {
        return try {
            val responseBody = api.getApplicationLogo(
                key = key
            )

            // bytes() buffers the entire body in memory before decoding, so the size of the logo
            // image sets how much memory this step uses.
            val bytes = responseBody.bytes()
            // decodeByteArray returns null for bytes it cannot decode, which becomes a failure.
            val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                ?: error("Response body is not a decodable image")

            Result.success(bitmap)
        } catch (e: Throwable) {
            ExceptionLogger.error(e)
            Result.failure(exception = e)
        }
    }

    /**
     * Builds the dashboard counts from one summary call. The credentials are read twice, once for
     * each field. With no stored login, both the id and the PIN are sent as empty strings instead
     * of the request being skipped.
     */
    override suspend fun getSummary(): Result<AccountSummary> {
        return try {
            val response = api.getSummary(
                body = AccountSummaryRequest(
                    patronId = appPrefs.getLoginCredentials()?.borrowerNumber ?: "",
                    patronPin = appPrefs.getLoginCredentials()?.borrowerPin ?: ""
                )
            )

            // The hold and checkout summaries are read without null checks, while the fee block is
            // optional. When blockSummary or its owed amount is missing, fees becomes 0.0,
            // currency an empty string and totalCount 0, so a patron with no blocks shows a zero
            // balance.
            Result.success(
                value = AccountSummary(
                    holds = AccountSummaryHolds(
                        holdsAvailable = response.holdSummary.availableCount,
                        total = response.holdSummary.totalCount
                    ),
                    checkouts = AccountSummaryCheckouts(
                        overdue = response.checkoutSummary.overdueCount,
                        totalCheckouts = response.checkoutSummary.totalCount
                    ),
                    fees = AccountSummaryFees(
                        fees = response.blockSummary?.totalOwed?.amount?.toDouble() ?: 0.0,
                        currency = response.blockSummary?.totalOwed?.currencyCode ?: "",
                        totalCount = response.blockSummary?.totalCount ?: 0
                    )
                )
            )
        } catch (e: Throwable) {
            ExceptionLogger.error(e)
            Result.failure(exception = e)
        }
    }

    /**
     * Maps every block entry one to one and keeps the list order. createDate goes through
     * DateStringToInstant, so if that call throws for one entry, the whole list comes back as a
     * failure rather than partially.
     */
    override suspend fun getBlocks(): Result<List<AccountBlock>> {
        return try {
            val response = api.getBlocks()

            Result.success(
                value = response.blockList.map {
                    AccountBlock(
                        name = it.block.displayName,
                        amount = it.owed.amount.toDouble(),
                        currencyCode = it.owed.currencyCode,
                        createDate = DateStringToInstant(it.createDate),
                        title = it.title
                    )
                }
            )
        } catch (e: Throwable) {
            ExceptionLogger.error(e)
            Result.failure(exception = e)
        }
    }

    /**
     * Fetches digital holds with the stored borrower number and PIN. Each hold is marked
     * non-physical and has no UPC, since the digital response does not carry one.
     */
    override suspend fun getDigitalHolds(): Result<List<AccountHold>> {
        return try {
            val response = api.getDigitalHolds(
                patronId = appPrefs.getLoginCredentials()?.borrowerNumber ?: "",
                pin = appPrefs.getLoginCredentials()?.borrowerPin ?: ""
            )

            // The order of checks decides the status. An available hold is AVAILABLE even if a
            // suspension is also present, a suspended one is SUSPENDED, and anything else is
            // PLACED.
            fun getStatus(hold: AccountHoldResponseEntry): BookStatus = when {
                hold.available -> BookStatus.AVAILABLE
                hold.suspension != null -> BookStatus.SUSPENDED
                else -> BookStatus.PLACED
            }

            // holdPlacedDate is read as epoch milliseconds, so 86400000 maps to exactly one day
            // after the epoch, and a missing value leaves placedDate null.
            Result.success(
                value = response.holds.map { hold ->
                    AccountHold(
                        physical = false,
                        titleId = hold.titleId,
                        holdListPosition = hold.holdListPosition,
                        placedDate = if (hold.holdPlacedDate != null) Instant.ofEpochMilli(hold.holdPlacedDate) else null,
                        title = hold.title,
                        author = hold.author,
                        isbn = hold.isbn,
                        upc = null,
                        coverImageUrl = hold.coverImageUrl,
                        cancellable = hold.cancellable,
                        available = hold.available,
                        autoCheckout = hold.autoCheckout,
                        autoCheckoutSupported = hold.autoCheckoutSupported,
                        suspendable = hold.suspendable,
                        suspension = hold.suspension?.let {
                            // Suspension type strings are matched exactly and case-sensitively, so
                            // "Limited" or any unlisted value becomes UNKNOWN, while days is
                            // copied unchanged.
                            HoldSuspension(
                                type = when (it.type) {
                                    "limited" -> HoldSuspensionType.LIMITED
                                    "indefinite" -> HoldSuspensionType.INDEFINITE
                                    else -> HoldSuspensionType.UNKNOWN
                                },
                                days = it.days
                            )
                        },
                        status = getStatus(hold)
                    )
                }
            )
        } catch (e: Throwable) {
            ExceptionLogger.error(e)
            Result.failure(exception = e)
        }
    }

    /**
     * Any exception raised by throwIfResponseFailed or by the API call is caught below and
     * returned as a failure. Otherwise Unit is returned.
     */
    override suspend fun cancelDigitalHold(titleId: String): Result<Unit> {
        return try {
            throwIfResponseFailed(
                response = api.deleteDigitalHold(
                    patronId = appPrefs.getLoginCredentials()?.borrowerNumber ?: "",
                    pin = appPrefs.getLoginCredentials()?.borrowerPin ?: "",
                    titleId = titleId
                )
            )

            Result.success(value = Unit)
        } catch (e: Throwable) {
            ExceptionLogger.error(e)
            Result.failure(exception = e)
        }
    }

    /**
     * Physical holds are addressed only by their record key, with no patron credentials in the
     * call.
     */
    override suspend fun cancelPhysicalHold(key: String): Result<Unit> {
        return try {
            throwIfResponseFailed(response = api.deletePhysicalHold(key = key))

            Result.success(value = Unit)
        } catch (e: Throwable) {
            ExceptionLogger.error(e)
            Result.failure(exception = e)
        }
    }

    /**
     * Adds a timed suspension to a digital hold, using the stored credentials and a request body
     * made of the title id and day count.
     */
    override suspend fun createDigitalSuspension(
        titleId: String,
        days: Int
    ): Result<HoldSuspension> {
        return try {
            val response = api.createDigitalSuspension(
                patronId = appPrefs.getLoginCredentials()?.borrowerNumber ?: "",
                pin = appPrefs.getLoginCredentials()?.borrowerPin ?: "",
                body = DigitalHoldSuspensionRequest(
                    titleId = titleId,
                    days = days
                )
            )

            // Only the first action response is checked. An empty list gives null, which is not
            // true, so the call fails with a null message; any entries after the first are
            // ignored.
            if (response.actionResponses.getOrNull(index = 0)?.successful != true) {
                throw Throwable(message = response.actionResponses.getOrNull(index = 0)?.message)
            }

            // The returned suspension is built from the request, not the response. It is always
            // LIMITED with the requested days, so passing 14 days gives back LIMITED with 14.
            Result.success(
                value = HoldSuspension(
                    type = HoldSuspensionType.LIMITED,
                    days = days
                )
            )
        } catch (e: Throwable) {
            ExceptionLogger.error(e)
            Result.failure(exception = e)
        }
    }

    /**
     * Uses the same request shape and first-entry success check as createDigitalSuspension, but
     * calls the update endpoint. Callers again receive the locally built LIMITED suspension.
     */
    override suspend fun updateDigitalSuspension(
        titleId: String,
        days: Int
    ): Result<HoldSuspension> {
        return try {
            val response = api.updateDigitalSuspension(
                patronId = appPrefs.getLoginCredentials()?.borrowerNumber ?: "",
                pin = appPrefs.getLoginCredentials()?.borrowerPin ?: "",
                body = DigitalHoldSuspensionRequest(
                    titleId = titleId,
                    days = days
                )
            )

            if (response.actionResponses.getOrNull(index = 0)?.successful != true) {
                throw Throwable(message = response.actionResponses.getOrNull(index = 0)?.message)
            }

            Result.success(
                value = HoldSuspension(
                    type = HoldSuspensionType.LIMITED,
                    days = days
                )
            )
        } catch (e: Throwable) {
            ExceptionLogger.error(e)
            Result.failure(exception = e)
        }
    }

    /**
     * The single titleId is sent as the titleIds parameter. Success again depends on the first
     * action response reporting successful.
     */
    override suspend fun cancelDigitalSuspension(titleId: String): Result<Unit> {
        return try {
            val response = api.deleteDigitalSuspension(
                patronId = appPrefs.getLoginCredentials()?.borrowerNumber ?: "",
                pin = appPrefs.getLoginCredentials()?.borrowerPin ?: "",
                titleIds = titleId
            )

            if (response.actionResponses.getOrNull(index = 0)?.successful != true) {
                throw Throwable(message = response.actionResponses.getOrNull(index = 0)?.message)
            }

            Result.success(value = Unit)
        } catch (e: Throwable) {
            ExceptionLogger.error(e)
            Result.failure(exception = e)
        }
    }

    /**
     * Reads physical holds under the configured search policy and hold policy key. Each kept
     * record becomes an AccountHold whose titleId is the record key.
     */
    override suspend fun getPhysicalHolds(): Result<List<AccountHold>> {
        return try {
            val response = api.getPhysicalHolds(
                searchPolicyId = appPrefs.getAppConfig().searchPolicyId,
                holdPolicyKey = appPrefs.getAppConfig().holdPolicyKey
            )

            // Records without bcssFields are dropped entirely, so the result can be shorter than
            // response.records.
            Result.success(
                value = response.records.filter { it.bcssFields != null }.map {
                    // The filter does not narrow the type, so bcssFields is still nullable here
                    // and every lookup below uses a safe call.
                    val bcssFields = it.bcssFields
                    // For example, OCLC field values "12345" and "OCLC678" yield "OCLC678",
                    // because the prefix test ignores case, while values "12345" and "678" yield
                    // "12345".
                    val oclcBcssFields = bcssFields?.filter { field -> field.name == "OCLC" }

                    // Each lookup takes the first field with the exact, case-sensitive name. A
                    // missing TITLE becomes an empty string while other missing fields stay null.
                    // Status strings map one to one onto BookStatus, and any unlisted value,
                    // including lowercase spellings, becomes UNKNOWN.
                    AccountHold(
                        physical = true,
                        titleId = it.key,
                        title = bcssFields?.find { field -> field.name == "TITLE" }?.value ?: "",
                        author = bcssFields?.find { field ->
                            field.name == "AUTHOR"
                        }?.value,
                        format = bcssFields?.find { field -> field.name == "FORMAT" }?.value,
                        // Prefer the OCLC value carrying the "oclc" prefix, else the first one
                        oclc = oclcBcssFields?.let { fields ->
                            fields.find { field -> field.value?.startsWith(prefix = "oclc", ignoreCase = true) == true }?.value
                                ?: fields.firstOrNull()?.value
                        },
                        isbn = bcssFields?.find { field -> field.name == "ISBN" }?.value,
                        upc = bcssFields?.find { field -> field.name == "UPC" }?.value,
                        available = it.isAvailableForPickup,
                        status = when (it.status) {
                            "PLACED" -> BookStatus.PLACED
                            "SUSPENDED_AVAILABLE" -> BookStatus.SUSPENDED_AVAILABLE
                            "CANCELLED" -> BookStatus.CANCELLED
                            "EXPIRED" -> BookStatus.EXPIRED
                            "TRANSIT" -> BookStatus.TRANSIT
                            "EXPIRED_ONSHELF" -> BookStatus.EXPIRED_ONSHELF
                            "BEING_HELD" -> BookStatus.BEING_HELD
                            "FULFILLED" -> BookStatus.FULFILLED
                            "SUSPENDED" -> BookStatus.SUSPENDED
                            "IN_TRANSIT" -> BookStatus.IN_TRANSIT
                            "AVAILABLE" -> BookStatus.AVAILABLE
                            else -> BookStatus.UNKNOWN
                        },
                        bib = it.bibInfo?.let { bibInfo ->
                            BibInfo(
                                title = bibInfo.title,
                                author = bibInfo.author
                            )
                        },
                        statusLabel = it.holdPolicyFields.statusLabel
                    )
                }
            )
        } catch (e: Throwable) {
            ExceptionLogger.error(e)
            Result.failure(exception = e)
        }
    }

    /**
     * Digital checkouts carry no overdue flag or UPC, and usesRemainingRenewals is fixed to true
     * for every entry.
     */
    override suspend fun getDigitalCheckouts(): Result<List<Checkout>> {
        return try {
            val response = api.getDigitalCheckouts(
                patronId = appPrefs.getLoginCredentials()?.borrowerNumber ?: "",
                pin = appPrefs.getLoginCredentials()?.borrowerPin ?: ""
            )

            Result.success(
                value = response.checkouts.map {
                    // dueDate is epoch milliseconds converted with Instant.ofEpochMilli, and a
                    // null stays null.
                    Checkout(
                        isPhysical = false,
                        titleId = it.titleId,
                        author = it.author,
                        title = it.title,
                        isbn = it.isbn,
                        format = it.format,
                        upc = null,
                        coverImageUrl = it.coverImageUrl,
                        overdue = null,
                        usesRemainingRenewals = true,
                        dueDate = it.dueDate?.let { long -> Instant.ofEpochMilli(long) },
                        downloadUrl = it.downloadUrl,
                        returnable = it.returnable
                    )
                }
            )
        } catch (e: Throwable) {
            ExceptionLogger.error(e)
            Result.failure(exception = e)
        }
    }

    /**
     * Unlike getPhysicalHolds, this keeps entries without bcssFields. Those entries get an empty
     * title and null author, ISBN, UPC, format and OCLC.
     */
    override suspend fun getPhysicalCheckouts(): Result<List<Checkout>> {
        return try {
            val response = api.getPhysicalCheckouts(searchPolicyId = appPrefs.getAppConfig().searchPolicyId)

            Result.success(
                value = response.checkouts.map {
                    val bcssFields = it.bcssFields
                    val oclcBcssFields = bcssFields?.filter { field -> field.name == "OCLC" }

                    // physicalItemKey holds the item's key, the kind of value
                    // renewPhysicalCheckout takes as itemKey, while titleId holds the record key.
                    // Cover URL and download URL are null, and returnable is always false.
                    Checkout(
                        isPhysical = true,
                        physicalItemKey = it.item.key,
                        titleId = it.key,
                        author = bcssFields?.find { field -> field.name == "AUTHOR" }?.value,
                        title = bcssFields?.find { field -> field.name == "TITLE" }?.value ?: "",
                        isbn = bcssFields?.find { field -> field.name == "ISBN" }?.value,
                        upc = bcssFields?.find { field -> field.name == "UPC" }?.value,
                        format = bcssFields?.find { field -> field.name == "FORMAT" }?.value,
                        // Prefer the OCLC value carrying the "oclc" prefix, else the first one
                        oclc = oclcBcssFields?.let { fields ->
                            fields.find { field -> field.value?.startsWith(prefix = "oclc", ignoreCase = true) == true }?.value
                                ?: fields.firstOrNull()?.value
                        },
                        bib = it.bibInfo?.let { bibInfo ->
                            BibInfo(
                                title = bibInfo.title,
                                author = bibInfo.author
                            )
                        },
                        coverImageUrl = null,
                        overdue = it.overdue,
                        usesRemainingRenewals = true,
                        dueDate = it.dueDate?.let { date -> DateStringToInstant(date) },
                        downloadUrl = null,
                        returnable = false
                    )
                }
            )
        } catch (e: Throwable) {
            ExceptionLogger.error(e)
            Result.failure(exception = e)
        }
    }

    /**
     * Returns a digital loan by title id with the stored credentials. The outcome follows the same
     * throwIfResponseFailed path as the cancel methods.
     */
    override suspend fun returnDigitalCheckout(titleId: String): Result<Unit> {
        return try {
            throwIfResponseFailed(
                response = api.returnDigitalCheckout(
                    patronId = appPrefs.getLoginCredentials()?.borrowerNumber ?: "",
                    pin = appPrefs.getLoginCredentials()?.borrowerPin ?: "",
                    titleId = titleId
                )
            )

            Result.success(value = Unit)
        } catch (e: Throwable) {
            ExceptionLogger.error(e)
            Result.failure(exception = e)
        }
    }

    /**
     * Only owningInstitutionId is taken from the profile response, and every other field is
     * discarded.
     */
    override suspend fun getHomeProfile(): Result<String> {
        return try {
            val response = api.getHomeProfile()
            Result.success(value = response.owningInstitutionId)
        } catch (e: Throwable) {
            ExceptionLogger.error(e)
            Result.failure(exception = e)
        }
    }

    override suspend fun getPhysicalHoldDetails(holdRecordKey: String): Result<PhysicalHoldDetails> {
        return try {
            // Each date string is parsed with LocalDate.parse, which expects ISO year-month-day,
            // and pinned to the start of that day in the device's current time zone. The same
            // string therefore gives different instants in different zones. A malformed string
            // throws DateTimeParseException and fails the whole call.
            fun stringToInstant(date: String): Instant =
                LocalDate.parse(date).atStartOfDay(ZoneId.systemDefault()).toInstant()

            val response = api.getPhysicalHoldDetails(
                holdRecordKey = holdRecordKey,
                holdPolicyKey = appPrefs.getAppConfig().holdPolicyKey
            )

            // The status mapping covers the same strings as in getPhysicalHolds, so a hold shows
            // the same BookStatus in both views. placedDate is parsed directly, while expiration,
            // suspension and fill-by dates stay null when absent.
            Result.success(
                value = PhysicalHoldDetails(
                    status = when (response.status) {
                        "PLACED" -> BookStatus.PLACED
                        "SUSPENDED_AVAILABLE" -> BookStatus.SUSPENDED_AVAILABLE
                        "CANCELLED" -> BookStatus.CANCELLED
                        "EXPIRED" -> BookStatus.EXPIRED
                        "TRANSIT" -> BookStatus.TRANSIT
                        "EXPIRED_ONSHELF" -> BookStatus.EXPIRED_ONSHELF
                        "BEING_HELD" -> BookStatus.BEING_HELD
                        "FULFILLED" -> BookStatus.FULFILLED
                        "SUSPENDED" -> BookStatus.SUSPENDED
                        "AVAILABLE" -> BookStatus.AVAILABLE
                        "IN_TRANSIT" -> BookStatus.IN_TRANSIT
                        else -> BookStatus.UNKNOWN
                    },
                    bib = response.bibInfo?.let {
                        BibInfo(
                            title = it.title,
                            author = it.author
                        )
                    },
                    holdPosition = response.holdPosition,
                    expirationDate = response.expirationDate?.let { stringToInstant(date = it) },
                    availableCopies = response.availableCopies,
                    totalCopies = response.totalCopies,
                    pickupLibrary = response.pickupLibrary,
                    placedDate = stringToInstant(date = response.placedDate),
                    suspendBeginDate = response.suspendBeginDate?.let { stringToInstant(date = it) },
                    suspendEndDate = response.suspendEndDate?.let { stringToInstant(date = it) },
                    fillByDate = response.fillByDate?.let { stringToInstant(date = it) },
                    usesSuspensionStartDate = response.usesSuspensionStartDate,
                    canCancel = response.holdPolicyFields.canCancel,
                    canSuspend = response.holdPolicyFields.canSuspend,
                    canChangePickupLocation = response.holdPolicyFields.canChangePickup,
                    displayQueue = response.holdPolicyFields.displayQueue,
                    displayExpiration = response.holdPolicyFields.displayExpiration,
                    statusLabel = response.holdPolicyFields.statusLabel
                )
            )
        } catch (e: Throwable) {
            ExceptionLogger.error(e)
            Result.failure(exception = e)
        }
    }

    /**
     * Renews by item key alone. The method returns Unit, so no new due date comes back from here.
     */
    override suspend fun renewPhysicalCheckout(itemKey: String): Result<Unit> {
        return try {
            throwIfResponseFailed(response = api.renewPhysicalCheckout(itemKey = itemKey))
            Result.success(value = Unit)
        } catch (e: Throwable) {
            ExceptionLogger.error(e)
            Result.failure(exception = e)
        }
    }

    /**
     * locationPolicyKey is an Int, unlike the String keys used elsewhere. The response is a plain
     * list, mapped in order to each institution's id and default name.
     */
    override suspend fun getPickupLocations(locationPolicyKey: Int): Result<List<PickupLocation>> {
        return try {
            val response = api.getPickupLocations(locationPolicyKey = locationPolicyKey)
            Result.success(
                value = response.map {
                    PickupLocation(
                        ilsInstitutionId = it.ilsInstitutionId,
                        name = it.institutionDefaultName
                    )
                }
            )
        } catch (e: Throwable) {
            ExceptionLogger.error(e)
            Result.failure(exception = e)
        }
    }

    /**
     * Changes the pickup location of an existing physical hold, identified by its record key. Both
     * keys are forwarded unchanged.
     */
    override suspend fun updateHoldPickupLocation(
        holdRecordKey: String,
        pickupLocationKey: String
    ): Result<Unit> {
        return try {
            throwIfResponseFailed(
                response = api.updatePickupLocation(
                    holdRecordKey = holdRecordKey,
                    pickupLocationKey = pickupLocationKey
                )
            )
            Result.success(value = Unit)
        } catch (e: Throwable) {
            ExceptionLogger.error(e)
            Result.failure(exception = e)
        }
    }

    /**
     * beginDate and endDate are passed through as the given strings without parsing or validation,
     * so their format must match what the API accepts.
     */
    override suspend fun suspendPhysicalHold(
        key: String,
        beginDate: String,
        endDate: String
    ): Result<Unit> {
        return try {
            throwIfResponseFailed(
                response = api.suspendPhysicalHold(
                    key = key,
                    suspendBeginDate = beginDate,
                    suspendEndDate = endDate
                )
            )

            Result.success(value = Unit)
        } catch (e: Throwable) {
            ExceptionLogger.error(e)
            Result.failure(exception = e)
        }
    }

    /**
     * Lifts a suspension by hold key alone, with no dates needed.
     */
    override suspend fun unsuspendPhysicalHold(key: String): Result<Unit> {
        return try {
            throwIfResponseFailed(
                response = api.unsuspendPhysicalHold(key = key)
            )

            Result.success(value = Unit)
        } catch (e: Throwable) {
            ExceptionLogger.error(e)
            Result.failure(exception = e)
        }
    }

    /**
     * volumetric is optional and forwarded as it is, null included.
     */
    override suspend fun placeTitleHold(
        bibKey: String,
        pickupLibraryKey: String,
        volumetric: String?
    ): Result<Unit> {
        return try {
            throwIfResponseFailed(
                response = api.placeHold(
                    body = PlaceHoldRequest(
                        bibKey = bibKey,
                        pickupLibraryKey = pickupLibraryKey,
                        volumetric = volumetric
                    )
                )
            )

            Result.success(value = Unit)
        } catch (e: Throwable) {
            ExceptionLogger.error(e)
            Result.failure(exception = e)
        }
    }

    /**
     * Uses the same placeHold endpoint as placeTitleHold. Here the two arguments are passed to
     * PlaceHoldRequest by position, so they bind in that constructor's declared parameter order.
     */
    override suspend fun placeCopyHold(pickupLibraryKey: String, barcode: String): Result<Unit> {
        return try {
            throwIfResponseFailed(
                response = api.placeHold(
                    body = PlaceHoldRequest(pickupLibraryKey, barcode)
                )
            )

            Result.success(value = Unit)
        } catch (e: Throwable) {
            ExceptionLogger.error(e)
            Result.failure(exception = e)
        }
    }

    /**
     * Fetches one loan's details under the configured search policy. renewalCount is taken from
     * unseenRenewalsRemaining, and dueDate goes through DateStringToInstant only when present.
     */
    override suspend fun getPhysicalCheckoutDetails(key: String): Result<CheckoutDetails> {
        return try {
            val response = api.getPhysicalCheckoutDetails(
                key = key,
                searchPolicyId = appPrefs.getAppConfig().searchPolicyId
            )

            Result.success(
                value = CheckoutDetails(
                    renewalCount = response.unseenRenewalsRemaining,
                    overdue = response.overdue,
                    dueDate = response.dueDate?.let { DateStringToInstant(it) },
                    bib = response.bibInfo?.let {
                        BibInfo(
                            title = it.title,
                            author = it.author
                        )
                    },
                    usesRemainingRenewals = response.usesRemainingRenewals
                )
            )
        } catch (e: Throwable) {
            ExceptionLogger.error(e)
            Result.failure(exception = e)
        }
    }
}
