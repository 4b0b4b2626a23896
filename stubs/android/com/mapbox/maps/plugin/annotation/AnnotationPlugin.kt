/* Stand-in for the Mapbox Maps SDK's annotation plugin (see com/mapbox/maps/MapView.kt). */
package com.mapbox.maps.plugin.annotation

import com.mapbox.maps.MapView

class AnnotationPlugin

val MapView.annotations: AnnotationPlugin
    get() = AnnotationPlugin()
