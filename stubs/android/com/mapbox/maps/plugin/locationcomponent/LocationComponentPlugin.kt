/* Stand-in for the Mapbox Maps SDK's location component (see com/mapbox/maps/MapView.kt). */
package com.mapbox.maps.plugin.locationcomponent

import com.mapbox.maps.MapView
import com.mapbox.maps.plugin.LocationPuck2D
import java.util.WeakHashMap

class LocationComponentPlugin {
    /**
     * Only stored here; Mapbox shows the device's location on the map when this is true.
     */
    var enabled = false
    var puckBearingEnabled = false
    var locationPuck: LocationPuck2D? = null
        private set

    fun setLocationPuck(puck: LocationPuck2D) {
        locationPuck = puck
    }
}

private val plugins = WeakHashMap<MapView, LocationComponentPlugin>()

val MapView.location: LocationComponentPlugin
    get() = plugins.getOrPut(this) { LocationComponentPlugin() }
