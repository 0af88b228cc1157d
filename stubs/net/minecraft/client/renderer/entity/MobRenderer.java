// Stand-in for the game's MobRenderer: poses the model and draws it at the renderer's light level.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.EntityModel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Mob;

public abstract class MobRenderer<T extends Mob, M extends EntityModel<T>> extends EntityRenderer<T> {
    protected final M model;

    protected MobRenderer(EntityRendererProvider.Context context, M model, float shadowRadius) {
        super(context);
        this.model = model;
        this.shadowRadius = shadowRadius;
    }

    public void render(T entity, float partialTick, PoseStack poseStack, VertexConsumer buffer) {
        model.setupAnim(entity, 0.0F, 0.0F, entity.tickCount + partialTick, 0.0F, entity.getXRot());
        int light = getBlockLightLevel(entity, entity.blockPosition());
        model.renderToBuffer(poseStack, buffer, light, 0, -1);
    }

    /** The level's light is not modelled here: fully dark unless the renderer says otherwise. */
    protected int getBlockLightLevel(T entity, BlockPos pos) {
        return 0;
    }
}
