// Stand-in for Bukkit's Inventory (stubs/): a titled screen of slots that can print itself.
package org.bukkit.inventory;

import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.Server;

public class Inventory {
    private final InventoryHolder holder;
    private final ItemStack[] items;
    private final Component title;

    public Inventory(InventoryHolder holder, int size, Component title) {
        this.holder = holder;
        this.items = new ItemStack[size];
        this.title = title;
    }

    public InventoryHolder getHolder() {
        return holder;
    }

    public int getSize() {
        return items.length;
    }

    public ItemStack getItem(int slot) {
        return items[slot];
    }

    public void setItem(int slot, ItemStack item) {
        items[slot] = item;
    }

    /** Title, size, then one line a slot; nameless filler is left out. */
    public String describe() {
        // describe has no Bukkit counterpart; Player.openInventory prints its result.
        StringBuilder text = new StringBuilder("\"" + Server.plain(title) + "\" (" + items.length + " slots)");
        for (int slot = 0; slot < items.length; slot++) {
            ItemStack item = items[slot];
            String name = item == null ? "" : Server.plain(item.getItemMeta().displayName());
            if (!name.isEmpty()) {
                text.append("\n  ").append(slot).append(": ").append(item.getType()).append(" ").append(name);
                List<Component> lore = item.getItemMeta().lore();
                if (lore != null) {
                    lore.stream().map(Server::plain).filter(line -> !line.isEmpty()).forEach(line -> text.append(" | ").append(line));
                }
            }
        }
        return text.toString();
    }
}
