// Stand-in for Bukkit's Material (stubs/): only the materials the plug-in uses.
package org.bukkit;

public enum Material {
    ARROW, BARRIER, BOOK, ENCHANTED_BOOK, GRAY_STAINED_GLASS_PANE, PAPER, PLAYER_HEAD, WRITABLE_BOOK
}
