/*
 * Animates the allay geometry for the village spirit. The constructor pulls named parts from the
 * baked layer and substitutes the body for any part that is missing. setupAnim resets every pose,
 * then turns the head, bobs the arms and flaps the wings. Each of those steps runs only when its
 * parts really exist.
 */
package com.calretix.villagespirit;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.util.Mth;

public class VillageSpiritModel extends EntityModel<VillageSpiritEntity> {
    private final ModelPart root;
    private final ModelPart body;
    private final ModelPart rightWing;
    private final ModelPart leftWing;
    private final ModelPart head;
    private final ModelPart rightArm;
    private final ModelPart leftArm;

    public VillageSpiritModel(ModelPart root) {
        this.root = root;
        // The allay layer nests head and body under a part named "root".
        ModelPart allay = getPartSafe(root, "root");
        this.body = getPartSafe(allay, "body");
        // A missing head falls back to the body, which setupAnim checks so that the body itself is
        // never turned by head yaw.
        this.head = allay.hasChild("head") ? allay.getChild("head") : this.body;
        this.rightArm = getPartSafe(body, "right_arm");
        this.leftArm = getPartSafe(body, "left_arm");
        this.rightWing = getPartSafe(body, "right_wing");
        this.leftWing = getPartSafe(body, "left_wing");
    }

    private static ModelPart getPartSafe(ModelPart parent, String name) {
        // Returning the parent instead of throwing lets a layer without a named part still load;
        // callers detect this by comparing with body.
        return parent.hasChild(name) ? parent.getChild(name) : parent;
    }

    @Override
    public void setupAnim(VillageSpiritEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        // Poses are reset every frame so the rotations below replace last frame's values instead
        // of adding to them.
        this.root.getAllParts().forEach(ModelPart::resetPose);
        
        if (head != body) {
            // DEG_TO_RAD is pi/180, which turns degrees into radians. For example, a 90 degree
            // pitch gives about 1.571.
            head.xRot = headPitch * Mth.DEG_TO_RAD;
            head.yRot = netHeadYaw * Mth.DEG_TO_RAD;
        }

        if (rightArm != body && leftArm != body) {
            // cos swings between -1 and 1, so bobbing spans -0.1 to 0.1 and arm xRot stays between
            // -0.2 and 0.0, one cycle about every 63 ticks.
            float bobbing = Mth.cos(ageInTicks * 0.1F) * 0.1F;
            rightArm.xRot = -0.1F - bobbing;
            leftArm.xRot = -0.1F - bobbing;
        }

        if (rightWing != body && leftWing != body) {
            // flap spans -0.5 to 0.5 with a period of about 12.6 ticks; right wing yRot then runs
            // from about -1.11 to -0.11, mirrored on the left.
            float flap = Mth.sin(ageInTicks * 0.5F) * 0.5F;
            rightWing.xRot = 0.43633232F;
            rightWing.yRot = -0.61086524F + flap;
            leftWing.xRot = 0.43633232F;
            leftWing.yRot = 0.61086524F - flap;
        }
    }

    @Override
    public void renderToBuffer(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay, int color) {
        this.root.render(poseStack, buffer, packedLight, packedOverlay, color);
    }

}
