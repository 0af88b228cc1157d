// Stand-in for the game's ModelLayers: the allay layer the mod bakes.
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

public class ModelLayers {
    public static final ModelLayerLocation ALLAY = new ModelLayerLocation(ResourceLocation.withDefaultNamespace("allay"), "main");
}
