/*
 * Declares Retrofit suspend endpoints for patron login, logout and profile lookup; login and
 * logout return raw responses so callers can check status.
 */
package velsanix.mobile.network.login.api

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import velsanix.mobile.network.login.response.PatronInfoResponse

interface LoginApi {

  @Headers("Content-Type: application/vnd.sirsidynix.roa.roaobject.v2+json")
  @POST("pws/proxy/patron/auth/login")
  suspend fun login(@Body body: Map<String, String>): Response<Unit>

  @POST("pws/proxy/patron/auth/logout")
  suspend fun logout(): Response<Unit>

  /**
   * Returns the parsed body directly, so an HTTP error surfaces as an exception.
   */
  @GET("pws/proxy/patron/auth/patronInfo")
  suspend fun patronInfo(): PatronInfoResponse
}
