/*
 * Stand-in for the Mapbox Maps SDK, which no registry here serves. The map renderer is not rebuilt:
 * MapView is an empty, plain-coloured view that keeps the camera, bounds, location puck and
 * circle annotations that the app hands it, so the library map screen runs without drawing tiles.
 */
package com.mapbox.maps

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.widget.FrameLayout
import com.mapbox.geojson.Point

open class MapView(context: Context) : FrameLayout(context) {
    private val map = MapboxMap()

    init {
        setBackgroundColor(Color.rgb(0xDD, 0xE6, 0xEE))
    }

    fun getMapboxMap(): MapboxMap = map
}

class MapboxMap {
    /**
     * Holds the last options given to setCamera, whereas Mapbox's cameraState is a CameraState
     * describing where the camera actually is.
     */
    var cameraState: CameraOptions? = null
        private set
    var bounds: CameraBoundsOptions? = null
        private set

    fun setCamera(cameraOptions: CameraOptions) {
        cameraState = cameraOptions
    }

    fun setBounds(options: CameraBoundsOptions) {
        bounds = options
    }
}

class CameraOptions private constructor(val center: Point?, val zoom: Double?) {
    class Builder {
        private var center: Point? = null
        private var zoom: Double? = null
        fun center(center: Point?) = apply { this.center = center }
        fun zoom(zoom: Double?) = apply { this.zoom = zoom }
        fun build() = CameraOptions(center, zoom)
    }
}

class CameraBoundsOptions private constructor(val maxZoom: Double?) {
    class Builder {
        private var maxZoom: Double? = null
        fun maxZoom(maxZoom: Double?) = apply { this.maxZoom = maxZoom }
        fun build() = CameraBoundsOptions(maxZoom)
    }
}

class ImageHolder private constructor(val bitmap: Bitmap?) {
    companion object {
        fun from(bitmap: Bitmap) = ImageHolder(bitmap)
    }
}
