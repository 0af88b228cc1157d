/*
 * Draws the village spirit with the vanilla allay model layer and texture, at full brightness,
 * with a 0.4 shadow radius.
 */
package com.calretix.villagespirit;

import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;

public class VillageSpiritRenderer extends MobRenderer<VillageSpiritEntity, VillageSpiritModel> {
    private static final ResourceLocation TEXTURE = ResourceLocation.withDefaultNamespace("textures/entity/allay/allay.png");

    public VillageSpiritRenderer(EntityRendererProvider.Context context) {
        super(context, new VillageSpiritModel(context.bakeLayer(ModelLayers.ALLAY)), 0.4F);
    }

    @Override
    protected int getBlockLightLevel(VillageSpiritEntity entity, BlockPos pos) {
        // Returning 15 makes the spirit render fully lit even in dark places.
        return 15;
    }

    @Override
    public ResourceLocation getTextureLocation(VillageSpiritEntity entity) {
        return TEXTURE;
    }
}
