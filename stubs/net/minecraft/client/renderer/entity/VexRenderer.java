// Stand-in for the game's VexRenderer: draws a vex with the vex texture.
package net.minecraft.client.renderer.entity;

import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.monster.Vex;

public class VexRenderer extends MobRenderer<Vex, EntityModel<Vex>> {
    private static final ResourceLocation TEXTURE = ResourceLocation.withDefaultNamespace("textures/entity/illager/vex.png");

    public VexRenderer(EntityRendererProvider.Context context) {
        // The model is an empty root, and with getBlockLightLevel not overridden a vex draws at
        // light 0, where the game's VexRenderer returns 15.
        super(context, new EntityModel<>() {
            private final ModelPart root = new ModelPart(Map.of());

            @Override
            public void setupAnim(Vex entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
            }

            @Override
            public void renderToBuffer(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay, int color) {
                root.render(poseStack, buffer, packedLight, packedOverlay, color);
            }
        }, 0.3F);
    }

    @Override
    public ResourceLocation getTextureLocation(Vex entity) {
        return TEXTURE;
    }
}
