/*
 * Holds a Bitmap in Compose state, initially null, so composables reading it recompose once a
 * bitmap is assigned.
 */
package velsanix.mobile.model.search

import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

data class SerializableCoverArt(
    val bitmap: MutableState<Bitmap?> = mutableStateOf(null)
)
