/*
 * Sends each click on a MessageGUI, AdminGUI or PlayerMessageGUI screen to that screen's
 * handleClick, after cancelling the click so no item moves. Clicks on any other inventory pass
 * through untouched.
 */
package com.dranoto.symessage.listener;

import com.dranoto.symessage.SyMessage;
import com.dranoto.symessage.gui.AdminGUI;
import com.dranoto.symessage.gui.MessageGUI;
import com.dranoto.symessage.gui.PlayerMessageGUI;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.InventoryHolder;

/**
 * 把界面内的点击交给对应的 GUI，并禁止拿走物品
 */
public class GUIListener implements Listener {

    private final SyMessage plugin;

    public GUIListener(SyMessage plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        InventoryHolder holder = event.getInventory().getHolder();
        if (!(holder instanceof MessageGUI || holder instanceof AdminGUI || holder instanceof PlayerMessageGUI)) {
            return;
        }
        // This is cancelled before the slot check, so clicks in the player's own inventory below
        // the screen are blocked too but never handled.
        event.setCancelled(true);

        // 只处理界面本身的格子，不处理玩家背包
        int slot = event.getRawSlot();
        // Raw slots 0 to size-1 are the screen. For a 9-slot screen, raw slot 9 is already the
        // player's inventory, and clicks outside the window are negative.
        if (slot < 0 || slot >= event.getInventory().getSize()) {
            return;
        }

        if (holder instanceof MessageGUI gui) {
            gui.handleClick(slot);
        } else if (holder instanceof AdminGUI gui) {
            gui.handleClick(slot);
        } else if (holder instanceof PlayerMessageGUI gui) {
            gui.handleClick(slot, event.isShiftClick() && event.isRightClick());
        }
    }
}
