// Stand-in for the Bukkit server API, which is not served here: only what zShop and the stand-in server call.
package org.bukkit.inventory.meta;

import java.util.List;

import org.bukkit.block.banner.Pattern;

/**
 * Meta of a banner; no stand-in item has one.
 */
public interface BannerMeta extends ItemMeta {

    List<Pattern> getPatterns();

    void addPattern(Pattern pattern);
}
