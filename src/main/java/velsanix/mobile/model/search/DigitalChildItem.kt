/*
 * Pairs a digital child item's identifiers and URLs with an observable cover bitmap.
 */
package velsanix.mobile.model.search

import android.graphics.Bitmap
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/**
 * coverArt defaults to a new Compose state holding null for each instance, so a bitmap assigned
 * later reaches any composable reading it.
 */
data class DigitalChildItem (
    val id: String,
    val name: String,
    val coverImageUrl: String?,
    val accessUrl: String,
    val coverArt: MutableState<Bitmap?> = mutableStateOf(null)
)
