/* Stand-in for the Mapbox Maps SDK's annotation plugin (see com/mapbox/maps/MapView.kt): one per map, keeping its managers. */
package com.mapbox.maps.plugin.annotation

import com.mapbox.maps.MapView
import com.mapbox.maps.plugin.annotation.generated.CircleAnnotationManager
import java.util.WeakHashMap

class AnnotationPlugin {
    val managers = mutableListOf<CircleAnnotationManager>()

    fun removeAnnotationManager(manager: CircleAnnotationManager) {
        managers.remove(manager)
    }
}

private val plugins = WeakHashMap<MapView, AnnotationPlugin>()

val MapView.annotations: AnnotationPlugin
    get() = plugins.getOrPut(this) { AnnotationPlugin() }
