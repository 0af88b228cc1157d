// Stand-in for NeoForge's IConfigScreenFactory: opens a mod's settings screen from the mod list.
package net.neoforged.neoforge.client.gui;

import net.minecraft.client.gui.screens.Screen;
import net.neoforged.fml.ModContainer;

/**
 * Extends nothing here; NeoForge's is an IExtensionPoint.
 */
public interface IConfigScreenFactory {
    Screen createScreen(ModContainer container, Screen modListScreen);
}
