// Stand-in for the game's RegistryAccess: the world's data registries; here only structures.
package net.minecraft.core;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.levelgen.structure.Structure;

public class RegistryAccess {
    private final Registry<Structure> structures = new Registry<>();

    /**
     * Only two structures exist here, where the game fills this registry from data packs.
     */
    public RegistryAccess() {
        structures.register(ResourceLocation.withDefaultNamespace("village_plains"), new Structure());
        structures.register(ResourceLocation.withDefaultNamespace("pillager_outpost"), new Structure());
    }

    @SuppressWarnings("unchecked")
    public <E> Registry<E> registryOrThrow(ResourceKey<? extends Registry<? extends E>> key) {
        if (key.equals(Registries.STRUCTURE)) return (Registry<E>) structures;
        throw new IllegalStateException("Missing registry: " + key);
    }
}
