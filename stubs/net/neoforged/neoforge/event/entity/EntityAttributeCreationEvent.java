// Stand-in for NeoForge's EntityAttributeCreationEvent: gives an entity type its attributes.
package net.neoforged.neoforge.event.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.neoforged.bus.api.Event;

public class EntityAttributeCreationEvent extends Event {
    public void put(EntityType<? extends LivingEntity> type, AttributeSupplier supplier) {
        if (type.attributes != null) throw new IllegalStateException("Duplicate attribute registration");
        // The supplier goes onto the type itself; NeoForge's event collects suppliers in its own
        // map.
        type.attributes = supplier;
    }
}
