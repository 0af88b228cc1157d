/*
 * Checks what loading registers under the villagespirit namespace: both entity types, the spawn
 * egg and five sound events. It also checks the entities' attributes, the config file written with
 * its comment and default, and the client-side extensions. It reuses TestWorld.MOD, so the mod is
 * not loaded a second time.
 */
package com.calretix.villagespirit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.VexRenderer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.SpawnEggItem;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

class ModLoadingTest {
    @Test
    void loadingRegistersTheModAndWritesItsConfig() throws Exception {
        ModLoader.LoadedMod mod = TestWorld.MOD;
        ResourceLocation spirit = ResourceLocation.fromNamespaceAndPath("villagespirit", "village_spirit");
        ResourceLocation vex = ResourceLocation.fromNamespaceAndPath("villagespirit", "spirit_vex");
        assertSame(VillageSpiritMod.VILLAGE_SPIRIT.get(), BuiltInRegistries.ENTITY_TYPE.get(spirit));
        assertSame(VillageSpiritMod.SPIRIT_VEX.get(), BuiltInRegistries.ENTITY_TYPE.get(vex));
        SpawnEggItem egg = (SpawnEggItem) BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("villagespirit", "village_spirit_spawn_egg"));
        assertSame(VillageSpiritMod.VILLAGE_SPIRIT.get(), egg.getType());
        // The spawn egg must be the only entry in the mod's spawn-egg collection.
        assertEquals(List.of(egg), mod.spawnEggs().getEntries());
        for (String sound : List.of("spirit_ambient", "spirit_expell", "spirit_farmland_fix", "spirit_bread_deliver", "spirit_hurt")) {
            // The sound name is passed as the failure message, so a failing run names the missing
            // sound.
            assertTrue(BuiltInRegistries.SOUND_EVENT.get(ResourceLocation.fromNamespaceAndPath("villagespirit", sound)) != null, sound);
        }

        ServerLevel level = TestWorld.level();
        // The spirit's maximum health is 30, and the spirit vex's attack damage is 4.
        assertEquals(30.0, TestWorld.spirit(level, 0, 70, 0).getAttributeValue(Attributes.MAX_HEALTH));
        assertEquals(4.0, TestWorld.spawn(level, VillageSpiritMod.SPIRIT_VEX.get(), 0, 70, 0).getAttributeValue(Attributes.ATTACK_DAMAGE));

        String toml = Files.readString(TestWorld.CONFIG_DIR.resolve("villagespirit-common.toml"));
        // The file must contain the option's comment line and its default of 10 minutes.
        assertTrue(toml.contains("#Minimum respawn cooldown (in minutes) after spirit dies."), toml);
        assertTrue(toml.contains("respawnCooldownMin = 10"), toml);

        // Because TestWorld loads the mod as a client, a settings screen and providers for both
        // renderers are present.
        assertInstanceOf(Screen.class, mod.container().getCustomExtension(IConfigScreenFactory.class).orElseThrow()
                .createScreen(mod.container(), null));
        EntityRendererProvider.Context context = new EntityRendererProvider.Context();
        assertInstanceOf(VillageSpiritRenderer.class, mod.renderers().getProvider(VillageSpiritMod.VILLAGE_SPIRIT.get()).create(context));
        assertInstanceOf(VexRenderer.class, mod.renderers().getProvider(VillageSpiritMod.SPIRIT_VEX.get()).create(context));
    }
}
