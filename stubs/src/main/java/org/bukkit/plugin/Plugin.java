// Stand-in for Bukkit's Plugin: a plugin the stand-in server loads, enables and disables.
package org.bukkit.plugin;

public interface Plugin {
    PluginDescriptionFile getDescription();

    boolean isEnabled();

    /** Enables (calls onEnable) or disables (calls onDisable) the plugin once. */
    void setEnabled(boolean enabled);

    void onEnable();

    void onDisable();
}
