// Stand-in for the Bukkit server API, which is not served here: only what zShop and the stand-in server call.
package org.bukkit.inventory.meta;

import org.bukkit.map.MapView;

/**
 * Meta of a filled map; no stand-in item has one.
 */
public interface MapMeta extends ItemMeta {

    boolean hasMapView();

    MapView getMapView();

    void setMapView(MapView map);

    boolean isScaling();

    void setScaling(boolean scaling);
}
