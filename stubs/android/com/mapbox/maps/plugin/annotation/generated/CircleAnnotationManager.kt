/*
 * Stand-in for the Mapbox Maps SDK's circle annotations (see com/mapbox/maps/MapView.kt): the
 * manager keeps each circle it creates and the click listeners, and draws nothing.
 */
package com.mapbox.maps.plugin.annotation.generated

import com.google.gson.JsonElement
import com.mapbox.geojson.Point
import com.mapbox.maps.plugin.annotation.AnnotationPlugin

class CircleAnnotationOptions {
    var point: Point? = null
        private set
    private var data: JsonElement? = null

    fun withPoint(point: Point) = apply { this.point = point }
    /**
     * Radius, colour and stroke settings are ignored and the options returned unchanged, where
     * Mapbox's builder keeps them for drawing.
     */
    fun withCircleRadius(radius: Double) = this
    fun withCircleColor(color: Int) = this
    fun withCircleStrokeWidth(width: Double) = this
    fun withCircleStrokeColor(color: Int) = this
    fun withData(data: JsonElement) = apply { this.data = data }
    internal fun build() = CircleAnnotation(point, data)
}

class CircleAnnotation internal constructor(val point: Point?, private val data: JsonElement?) {
    fun getData(): JsonElement? = data
}

fun interface OnCircleAnnotationClickListener {
    fun onAnnotationClick(annotation: CircleAnnotation): Boolean
}

class CircleAnnotationManager {
    val annotations = mutableListOf<CircleAnnotation>()
    val clickListeners = mutableListOf<OnCircleAnnotationClickListener>()

    fun create(options: CircleAnnotationOptions) = options.build().also { annotations.add(it) }

    fun addClickListener(listener: OnCircleAnnotationClickListener) = clickListeners.add(listener)
}

fun AnnotationPlugin.createCircleAnnotationManager() = CircleAnnotationManager().also { managers.add(it) }
