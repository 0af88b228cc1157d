// Stand-in for the game's CreativeModeTabs: the spawn-egg tab's key.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class CreativeModeTabs {
    public static final ResourceKey<CreativeModeTab> SPAWN_EGGS = ResourceKey.create(
            ResourceKey.<CreativeModeTab>createRegistryKey(ResourceLocation.withDefaultNamespace("creative_mode_tab")),
            ResourceLocation.withDefaultNamespace("spawn_eggs"));
}
