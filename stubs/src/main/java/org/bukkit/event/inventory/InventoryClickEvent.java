// Stand-in for Bukkit's InventoryClickEvent: a click on a slot of the open menu or of the player's own inventory.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event implements Cancellable {
    private final InventoryView view;
    private final Player whoClicked;
    private final Inventory clicked;
    private final int slot;
    private boolean cancelled;

    /**
     * Takes the clicked inventory and slot directly, where Bukkit's constructor derives them from
     * a raw slot of the view.
     */
    public InventoryClickEvent(InventoryView view, Player whoClicked, Inventory clicked, int slot) {
        this.view = view;
        this.whoClicked = whoClicked;
        this.clicked = clicked;
        this.slot = slot;
    }

    public InventoryView getView() { return view; }

    public Player getWhoClicked() { return whoClicked; }

    public Inventory getClickedInventory() { return clicked; }

    public Inventory getInventory() { return view.getTopInventory(); }

    public int getSlot() { return slot; }

    public ItemStack getCurrentItem() { return clicked.getItem(slot); }

    public boolean isCancelled() { return cancelled; }

    public void setCancelled(boolean cancel) { cancelled = cancel; }
}
