// Stand-in for the game's EntityRendererProvider: makes a renderer from the context.
package net.minecraft.client.renderer.entity;

import java.util.Map;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.Entity;

public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> create(Context context);

    class Context {
        /** Bakes a layer's part tree; the allay layer is a root part holding head and body, the body holding arms and wings. */
        public ModelPart bakeLayer(ModelLayerLocation layer) {
            // Other layers bake empty here; the game throws for an unknown layer.
            if (!layer.equals(ModelLayers.ALLAY)) return new ModelPart(Map.of());
            ModelPart body = new ModelPart(Map.of("right_arm", leaf(), "left_arm", leaf(), "right_wing", leaf(), "left_wing", leaf()));
            return new ModelPart(Map.of("root", new ModelPart(Map.of("head", leaf(), "body", body))));
        }

        private static ModelPart leaf() {
            return new ModelPart(Map.of());
        }
    }
}
