package velsanix.mobile.network.profile.api

import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import velsanix.mobile.network.profile.requestBody.AccountSummaryRequest
import velsanix.mobile.network.profile.requestBody.DigitalHoldSuspensionRequest
import velsanix.mobile.network.profile.requestBody.PlaceHoldRequest
import velsanix.mobile.network.profile.response.AccountBlockResponse
import velsanix.mobile.network.profile.response.AccountDigitalCheckoutsResponse
import velsanix.mobile.network.profile.response.AccountDigitalHoldsResponse
import velsanix.mobile.network.profile.response.AccountPhysicalCheckoutsResponse
import velsanix.mobile.network.profile.response.AccountPhysicalHoldsResponse
import velsanix.mobile.network.profile.response.AccountSummaryResponse
import velsanix.mobile.network.profile.response.DigitalActionResponse
import velsanix.mobile.network.profile.response.HomeProfileResponse
import velsanix.mobile.network.profile.response.PhysicalCheckoutDetailsResponse
import velsanix.mobile.network.profile.response.PhysicalHoldDetailResponse
import velsanix.mobile.network.profile.response.PickupLocationsResponse

/**
 * Retrofit interface for the patron profile web services.
 */
interface ProfileApi {

    /**
     * Returns the summary of the patron account
     */
    @POST("pws/proxy/patron/myaccount/summary")
    @Headers("Accept: application/vnd.sirsidynix.roa.roaobject.v2+json")
    suspend fun getSummary(
        @Body body: AccountSummaryRequest,
    ): AccountSummaryResponse

    /**
     * Returns physical items the patron has checked out
     */
    @GET("pws/proxy/patron/myaccount/checkouts")
    suspend fun getPhysicalCheckouts(
        @Query("searchPolicyId") searchPolicyId: String,
    ): AccountPhysicalCheckoutsResponse

    /**
     * Returns physical items the patron has on hold
     */
    @GET("pws/proxy/patron/holds")
    suspend fun getPhysicalHolds(
        @Query("searchPolicyId") searchPolicyId: String,
        @Query("holdPolicyKey") holdPolicyKey: Int?,
    ): AccountPhysicalHoldsResponse

    /**
     * Returns the details of a physical hold
     */
    @GET("pws/proxy/patron/holds/{holdRecordKey}")
    suspend fun getPhysicalHoldDetails(
        @Path("holdRecordKey") holdRecordKey: String,
        @Query("holdPolicyKey") holdPolicyKey: Int?,
    ): PhysicalHoldDetailResponse

    /**
     * Returns the pickup locations for the patron
     */
    @GET("pws/proxy/patron/locationpolicy/pickup/{policyKey}")
    suspend fun getPickupLocations(
        @Path("policyKey") locationPolicyKey: Int,
    ): List<PickupLocationsResponse>

    /**
     * Returns blocks associated with the patron
     */
    @GET("pws/proxy/patron/myaccount/blocks")
    suspend fun getBlocks(): AccountBlockResponse



    /**
     * Returns the details of one physical checkout, looked up by its key under the given search
     * policy. Unlike the neighbouring calls it sends no Accept header, so the response is read in
     * the service's default representation.
     */
    @GET("pws/proxy/patron/myaccount/checkouts/{key}")
    suspend fun getPhysicalCheckoutDetails(
        @Path("key") key: String,
        @Query("searchPolicyId") searchPolicyId: String,
    ): PhysicalCheckoutDetailsResponse

    /**
     * Renews a physical item given its itemKey
     */
    @POST("pws/proxy/patron/myaccount/checkouts/{itemKey}/renew")
    suspend fun renewPhysicalCheckout(
        @Path("itemKey") itemKey: String,
    ): Response<Unit>

    /**
     * Retrieves a list of digital checkouts associated with the patron
     */
    @GET("pws/proxy/eresource/v1/patron/checkouts")
    suspend fun getDigitalCheckouts(
        @Header("SD-Patron-Id") patronId: String,
        @Header("SD-Patron-Pin") pin: String,
    ): AccountDigitalCheckoutsResponse

    /**
     * Returns the raw image of the application logo
     */
    @GET("pws/proxy/patron/profile/asset/applicationLogo")
    suspend fun getApplicationLogo(
        @Query("key") key: Int?,
    ): ResponseBody

    /**
     * Returns the list of digital holds associated with the patron
     */
    @GET("pws/proxy/eresource/v1/patron/holds")
    suspend fun getDigitalHolds(
        @Header("SD-Patron-Id") patronId: String,
        @Header("SD-Patron-Pin") pin: String,
    ): AccountDigitalHoldsResponse

    /**
     * Places a physical hold on a title
     */
    @Headers("Content-Type: application/vnd.sirsidynix.roa.roaobject.v2+json")
    @POST("pws/proxy/patron/holds")
    suspend fun placeHold(
        @Body body: PlaceHoldRequest,
    ): Response<Unit>

    /**
     * Cancels a physical hold on a title
     */
    @POST("pws/proxy/patron/holds/{key}/cancel")
    suspend fun deletePhysicalHold(
        @Path("key") key: String,
    ): Response<Unit>

    /**
     * Suspends a physical hold on a title
     */
    @POST("pws/proxy/patron/holds/{key}/suspend")
    suspend fun suspendPhysicalHold(
        @Path("key") key: String,
        @Query("suspendBeginDate") suspendBeginDate: String,
        @Query("suspendEndDate") suspendEndDate: String,
    ): Response<Unit>

    /**
     * Unsuspends a physical hold on a title
     */
    @POST("pws/proxy/patron/holds/{key}/unsuspend")
    suspend fun unsuspendPhysicalHold(
        @Path("key") key: String,
    ): Response<Unit>

    /**
     * Updates a digital hold with a suspension
     */
    @PUT("pws/proxy/eresource/v1/patron/holds/suspension")
    suspend fun updateDigitalSuspension(
        @Header("SD-Patron-Id") patronId: String,
        @Header("SD-Patron-Pin") pin: String,
        @Body body: DigitalHoldSuspensionRequest,
    ): DigitalActionResponse

    /**
     * To create a digital hold with a suspension
     */
    @POST("pws/proxy/eresource/v1/patron/holds/suspension")
    suspend fun createDigitalSuspension(
        @Header("SD-Patron-Id") patronId: String,
        @Header("SD-Patron-Pin") pin: String,
        @Body body: DigitalHoldSuspensionRequest,
    ): DigitalActionResponse

    /**
     * To DELETE an existing suspension on digital hold
     */
    @DELETE("pws/proxy/eresource/v1/patron/holds/suspension")
    suspend fun deleteDigitalSuspension(
        @Header("SD-Patron-Id") patronId: String,
        @Header("SD-Patron-Pin") pin: String,
        @Query("titleIds") titleIds: String,
    ): DigitalActionResponse

    /**
     * To return a digital checked out book
     */
    @DELETE("pws/proxy/eresource/v1/patron/return/{titleId}")
    suspend fun returnDigitalCheckout(
        @Header("SD-Patron-Id") patronId: String,
        @Header("SD-Patron-Pin") pin: String,
        @Path("titleId") titleId: String,
    ): Response<Unit>

    /**
     * Updates the selected pickup location for a given hold record
     */
    @POST("pws/proxy/patron/holds/{holdRecordKey}/pickuplocation")
    suspend fun updatePickupLocation(
        @Path("holdRecordKey") holdRecordKey: String,
        @Query("pickupLocationKey") pickupLocationKey: String,
    ): Response<Unit>

    /**
     * To cancel a digital hold
     */
    @DELETE("pws/proxy/eresource/v1/patron/holds/{titleId}")
    suspend fun deleteDigitalHold(
        @Header("SD-Patron-Id") patronId: String,
        @Header("SD-Patron-Pin") pin: String,
        @Path("titleId") titleId: String,
    ): Response<Unit>

    /**
     * Returns the home profile of the patron account. It takes no arguments, so the server picks
     * the profile from the session carried by the client rather than from anything in the request.
     */
    @GET("pws/proxy/patron/profile/homeProfile")
    suspend fun getHomeProfile(): HomeProfileResponse
}
