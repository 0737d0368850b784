// Stand-in for Bukkit's InventoryClickEvent (stubs/): a click on a raw slot of an open screen.
// Raw slots below the screen's size are the screen's; the rest are the player's own inventory.
package org.bukkit.event.inventory;

import org.bukkit.inventory.Inventory;

public class InventoryClickEvent {
    private final Inventory inventory;
    private final int rawSlot;
    private final boolean shiftClick;
    private final boolean rightClick;
    private boolean cancelled;

    public InventoryClickEvent(Inventory inventory, int rawSlot, boolean shiftClick, boolean rightClick) {
        this.inventory = inventory;
        this.rawSlot = rawSlot;
        this.shiftClick = shiftClick;
        this.rightClick = rightClick;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public int getRawSlot() {
        return rawSlot;
    }

    public boolean isShiftClick() {
        return shiftClick;
    }

    public boolean isRightClick() {
        return rightClick;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
