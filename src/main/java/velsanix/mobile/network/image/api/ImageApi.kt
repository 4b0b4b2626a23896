/*
 * Retrofit API that fetches raw response bytes from an absolute image URL.
 */
package velsanix.mobile.network.image.api

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Url

interface ImageApi {

    @GET
    fun getImage(
        @Url url: String
    ): Call<ResponseBody>

}
