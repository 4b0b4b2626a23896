/*
 * Declares the Retrofit endpoints under the pws/proxy paths for search, title details and
 * availability, digital holds, child items and checkouts, and search configuration. Each suspend
 * method sends one request and returns the body decoded into its response type; Retrofit throws
 * instead when the call fails. The patron id and PIN travel only as SD-Patron-Id and SD-Patron-Pin
 * headers, and only on the title-detail, hold and checkout calls.
 */
package velsanix.mobile.network.search.api

import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url
import velsanix.mobile.network.search.response.CheckoutDigitalItemResponse
import velsanix.mobile.network.search.response.DigitalChildItemResponse
import velsanix.mobile.network.search.response.DigitalTitleDetailResponse
import velsanix.mobile.network.search.response.HoldDigitalItemResponse
import velsanix.mobile.network.search.response.PhysicalTitleDetailResponse
import velsanix.mobile.network.search.response.SearchFieldResponse
import velsanix.mobile.network.search.response.SearchLimitResponse
import velsanix.mobile.network.search.response.SearchResponse
import velsanix.mobile.network.search.response.SearchTargetResponse

interface SearchApi {
  /**
   * Retrofit leaves out any query argument that is null, and sends qf once per list element, so an
   * empty or null list adds no qf at all.
   */
  @GET("pws/proxy/bcss/v1/search/os")
  suspend fun search(
    @Query("pr") pr: String,
    @Query("q") q: String? = null,
    @Query("ct") ct: Int? = null,
    @Query("rw") rw: Int? = null,
    @Query("ln") ln: String? = null,
    @Query("qf") qf: List<String>? = null,
    @Query("sl") sl: Int? = null,
    @Query("d") d: String? = null
  ): SearchResponse

  /**
   * titleId is URL-encoded into the path, while the patron id goes in a header and never appears
   * in the URL.
   */
  @GET("pws/proxy/eresource/v1/titles/{titleId}")
  suspend fun digitalTitleDetails(
    @Path("titleId") titleId: String,
    @Header("SD-Patron-Id") patronId: String
  ): DigitalTitleDetailResponse

  /**
   * holdPolicyKey has no default, so each caller must pass it explicitly; a null value is left out
   * just like null coordinates.
   */
  @GET("pws/proxy/patron/items/availability/{key}")
  suspend fun physicalTitleDetails(
    @Path("key") key: String,
    @Query("latitude") latitude: Double? = null,
    @Query("longitude") longitude: Double? = null,
    @Query("holdPolicyKey") holdPolicyKey: Int?
  ): PhysicalTitleDetailResponse

  /**
   * This POST has no body, so every hold option is sent as a query parameter.
   */
  @POST("pws/proxy/eresource/v1/patron/holds/{titleId}")
  suspend fun holdDigitalItem(
    @Path("titleId") titleId: String,
    @Query("email") email: String,
    @Query("autoCheckout") autoCheckout: Boolean,
    @Header("SD-Patron-Id") patronId: String,
    @Header("SD-Patron-Pin") patronPin: String
  ): HoldDigitalItemResponse

  @GET("pws/proxy/eresource/v1/title/{titleId}/childitems")
  suspend fun digitalChildItems(
    @Path("titleId") titleId: String,
    @Query("pageIndex") pageIndex: Int? = null,
    @Query("pageSize") pageSize: Int? = null
  ): DigitalChildItemResponse

  /**
   * The annotation has no path, so accessUrl supplies the whole target, either as an absolute URL
   * or resolved against the base URL.
   */
  @POST
  suspend fun checkoutDigitalItem(
    @Url accessUrl: String,
    @Header("SD-Patron-Id") patronId: String,
    @Header("SD-Patron-Pin") patronPin: String
  ): CheckoutDigitalItemResponse

  @GET("pws/proxy/bcss/v1/profile/{searchPolicy}")
  suspend fun searchLimits(
    @Path("searchPolicy") searchPolicy: String,
    @Query("ln") ln: String? = null
  ): SearchLimitResponse

  /**
   * The Kotlin name getAllTranslations is sent as the query parameter all, written as true or
   * false.
   */
  @GET("pws/proxy/bcss/v1/searchtarget/{targetId}/searchfieldlist")
  suspend fun searchFields(
    @Path("targetId") targetId: String,
    @Query("all") getAllTranslations: Boolean
  ): SearchFieldResponse

  @GET("pws/proxy/bcss/v1/profile/{searchPolicy}/targetdisplaylist")
  suspend fun searchTargets(
    @Path("searchPolicy") searchPolicy: String
  ): SearchTargetResponse
}
