// Stand-in for the Bukkit server API, which is not served here: only what zShop and the stand-in server call.
package org.bukkit.inventory.meta;

import java.util.List;

/**
 * Meta of a written book; no stand-in item has one.
 */
public interface BookMeta extends ItemMeta {

    boolean hasTitle();

    String getTitle();

    void setTitle(String title);

    boolean hasAuthor();

    String getAuthor();

    void setAuthor(String author);

    boolean hasPages();

    List<String> getPages();

    void setPages(List<String> pages);
}
