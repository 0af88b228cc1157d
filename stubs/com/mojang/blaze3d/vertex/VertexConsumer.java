// Stand-in for the game's VertexConsumer: takes what a model part draws, here only its light.
package com.mojang.blaze3d.vertex;

public interface VertexConsumer {
    VertexConsumer setLight(int packedLight);
}
