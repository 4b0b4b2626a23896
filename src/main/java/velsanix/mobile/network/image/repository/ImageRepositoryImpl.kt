/*
 * Downloads image bytes through ImageApi and decodes them into a Bitmap, logging any error and
 * returning it as a failed Result.
 */
package velsanix.mobile.network.image.repository

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import velsanix.mobile.network.image.api.ImageApi
import velsanix.mobile.utils.ExceptionLogger

class ImageRepositoryImpl(
    private val api: ImageApi,
) : ImageRepository {

    override suspend fun getImage(url: String): Result<Bitmap> {
        return try {
            // Retrofit gives a null body for non-2xx responses, so those throw here and end up in
            // the catch.
            var bytes = api.getImage(url).execute().body()!!.bytes()
            Result.success(BitmapFactory.decodeByteArray(bytes, 0, bytes.size) ?: error("Response body is not a decodable image"))
        } catch (e: Throwable) {
            ExceptionLogger.error(e)
            Result.failure(e)
        }
    }
}
