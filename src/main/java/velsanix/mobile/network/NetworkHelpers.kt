/*
 * Turns a Retrofit response with a 4xx or 5xx status into a thrown HttpException; other
 * unsuccessful statuses return silently.
 */
package velsanix.mobile.network

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.ResponseBody.Companion.toResponseBody
import retrofit2.HttpException
import retrofit2.Response

fun <T> throwIfResponseFailed(response: Response<T>) {
    if (!response.isSuccessful && response.code() in 400..599) {
        // A missing error body becomes an empty plain-text body, so Response.error still has a
        // body.
        val errorBody = response.errorBody()
            ?: "".toResponseBody("text/plain".toMediaTypeOrNull())
        throw HttpException(
            Response.error<T>(
                response.code(),
                errorBody
            )
        )
    }
}
