/*
 * Contract for loading a decoded bitmap from a URL, wrapped in Result.
 */
package velsanix.mobile.network.image.repository

import android.graphics.Bitmap

interface ImageRepository {

    suspend fun getImage(
        url: String
    ): Result<Bitmap>
}
