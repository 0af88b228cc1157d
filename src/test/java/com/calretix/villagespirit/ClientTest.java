/*
 * Tests the client-side parts of the mod that TestWorld loads: the spirit renderer and model, the
 * particles the spirit emits on a client level, and the Cloth Config settings screen. The level is
 * built with its client flag set, and it records spawned particles in its particles list. The
 * particles helper counts matching particles and then empties that list, so each assertion sees
 * only particles spawned since the previous one. The particle test ticks the spirit alone rather
 * than a level. It also sets shared static config values, then restores the ones that other tests
 * depend on.
 */
package com.calretix.villagespirit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.junit.jupiter.api.Test;

import com.mojang.blaze3d.vertex.PoseStack;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.gui.ClothConfigScreen;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

class ClientTest {
    /**
     * Multiplier from degrees to radians, π/180, so 20 degrees becomes about 0.349.
     */
    private static final float DEGREES = (float) Math.PI / 180.0F;
    private final ModLoader.LoadedMod mod = TestWorld.MOD;
    private final Level clientLevel = new Level(Level.OVERWORLD, true);
    /**
     * Created but never added to the level; the tick helper advances it directly.
     */
    private final VillageSpiritEntity spirit = VillageSpiritMod.VILLAGE_SPIRIT.get().create(clientLevel);

    @Test
    void theSpiritIsDrawnWithTheAllayAtFullBrightness() {
        EntityRendererProvider.Context context = new EntityRendererProvider.Context();
        VillageSpiritRenderer renderer = (VillageSpiritRenderer) mod.renderers().getProvider(VillageSpiritMod.VILLAGE_SPIRIT.get()).create(context);
        List<Integer> lights = new ArrayList<>();
        // The callback receives the light value of each draw call; the test expects 8 calls, all
        // at 15, the maximum level.
        renderer.render(spirit, 0.0F, new PoseStack(), light -> {
            lights.add(light);
            return null;
        });

        assertEquals("minecraft:textures/entity/allay/allay.png", renderer.getTextureLocation(spirit).toString());
        assertEquals(0.4F, renderer.shadowRadius);
        assertEquals(8, lights.size());
        assertTrue(lights.stream().allMatch(light -> light == 15));
    }

    @Test
    void theModelTurnsTheHeadBobsTheArmsAndFlapsTheWings() {
        ModelPart root = new EntityRendererProvider.Context().bakeLayer(ModelLayers.ALLAY);
        // Arguments are limb swing 0, swing amount 0, age 10, head yaw 30 and head pitch 20. With
        // age 10 the expected arm phase is 1.0 and the wing phase is 5.0, so the right wing's yaw
        // is -35° plus the flap and the left wing's is 35° minus it.
        new VillageSpiritModel(root).setupAnim(spirit, 0.0F, 0.0F, 10.0F, 30.0F, 20.0F);
        ModelPart allay = root.getChild("root");
        ModelPart body = allay.getChild("body");

        assertEquals(20.0F * DEGREES, allay.getChild("head").xRot, 1e-6);
        assertEquals(30.0F * DEGREES, allay.getChild("head").yRot, 1e-6);
        assertEquals(-0.1F - Mth.cos(1.0F) * 0.1F, body.getChild("right_arm").xRot, 1e-6);
        assertEquals(-0.1F - Mth.cos(1.0F) * 0.1F, body.getChild("left_arm").xRot, 1e-6);
        float flap = Mth.sin(5.0F) * 0.5F;
        assertEquals(25.0F * DEGREES, body.getChild("right_wing").xRot, 1e-6);
        assertEquals(-35.0F * DEGREES + flap, body.getChild("right_wing").yRot, 1e-6);
        assertEquals(35.0F * DEGREES - flap, body.getChild("left_wing").yRot, 1e-6);
    }

    private long particles(ParticleOptions type, Predicate<Level.Particle> where) {
        // Clears every particle, including those that did not match, so the next count starts from
        // an empty list.
        long count = clientLevel.particles.stream().filter(p -> p.type() == type && where.test(p)).count();
        clientLevel.particles.clear();
        return count;
    }

    private void tick(int ticks) {
        for (int i = 0; i < ticks; i++) spirit.tick();
    }

    @Test
    void theClientShowsGlowTrailAndEnchantParticles() {
        VillageSpiritConfig.ENABLE_GLOW_PARTICLES.set(true);
        VillageSpiritConfig.GLOW_PARTICLES_HIDE_WHEN_INVISIBLE.set(true);
        VillageSpiritConfig.ENABLE_VILLAGE_GLOW_PARTICLES.set(true);
        VillageSpiritConfig.ENABLE_ENCHANT_PARTICLES.set(false);
        spirit.setPos(100, 70, 100);
        // Matches particles on a ring exactly 0.4 blocks, horizontally, from the spirit's centre
        // at (100, 100).
        Predicate<Level.Particle> nearBody = p -> Math.abs(Math.hypot(p.x() - 100, p.z() - 100) - 0.4) < 1e-9;
        // Matches particles within 80 blocks horizontally and 5 vertically of the spirit.
        Predicate<Level.Particle> inVillage = p -> Math.abs(p.x() - 100) <= 80 && Math.abs(p.z() - 100) <= 80 && Math.abs(p.y() - 70) <= 5;

        // Nothing is emitted for 19 ticks; the 20th tick produces 3 glow particles around the body
        // and 23 glow particles within the village box.
        tick(19);
        assertEquals(0, particles(ParticleTypes.GLOW, p -> true));
        tick(1);
        // Copied first because the next particles call clears the list before the village count is
        // taken.
        List<Level.Particle> shown = new ArrayList<>(clientLevel.particles);
        assertEquals(3, particles(ParticleTypes.GLOW, nearBody));
        assertEquals(23, shown.stream().filter(p -> p.type() == ParticleTypes.GLOW && inVillage.test(p)).count());

        // Invisible, with hiding-when-invisible on, and moving 0.2 blocks per tick along x.
        spirit.setInvisible(true);
        spirit.setDeltaMovement(new Vec3(0.2, 0.0, 0.0));
        // Five ticks later a single end-rod trail particle appears. Fifteen more, reaching the
        // next 20-tick emission, give no body glow while the spirit is invisible.
        tick(5);
        assertEquals(1, particles(ParticleTypes.END_ROD, p -> true));
        tick(15);
        assertEquals(0, particles(ParticleTypes.GLOW, nearBody));

        // After 20 more ticks with enchant particles on, exactly one appears; the setting is
        // turned off again because config is shared static state.
        VillageSpiritConfig.ENABLE_ENCHANT_PARTICLES.set(true);
        tick(20);
        assertEquals(1, particles(ParticleTypes.ENCHANT, p -> true));
        VillageSpiritConfig.ENABLE_ENCHANT_PARTICLES.set(false);
    }

    @Test
    void theSettingsScreenListsTheCategoriesAndSavesChanges() throws Exception {
        // Built through the registered extension with a null parent screen.
        ClothConfigScreen screen = (ClothConfigScreen) mod.container().getCustomExtension(IConfigScreenFactory.class).orElseThrow()
                .createScreen(mod.container(), null);
        // The title must be translated text rather than the raw translation key.
        assertNotEquals("config.villagespirit.title", screen.getTitle().getString());
        List<String> categories = screen.getCategories().stream().map(c -> c.getCategoryKey().getString()).toList();
        // Categories must appear in exactly this order, each with its translated name.
        assertEquals(List.of("spawning", "defense", "tasks", "visual", "particles").stream()
                .map(key -> Component.translatable("config.villagespirit.category." + key).getString()).toList(), categories);
        for (ConfigCategory category : screen.getCategories()) {
            for (AbstractConfigListEntry<?> entry : category.getEntries()) {
                // Every entry's name and the first line of its tooltip must also be translated.
                assertTrue(!entry.getFieldName().getString().startsWith("config.") && !entry.getTooltip()[0].getString().startsWith("config."));
            }
        }

        @SuppressWarnings("unchecked")
        AbstractConfigListEntry<Integer> respawnMin = (AbstractConfigListEntry<Integer>) screen.getCategories().get(0).getEntries().get(1);
        assertEquals(Component.translatable("config.villagespirit.respawnCooldownMin").getString(), respawnMin.getFieldName().getString());
        respawnMin.setValue(20);
        // Saving must update both the live config value and the TOML file in the shared config
        // directory.
        screen.saveAll();

        assertEquals(20, VillageSpiritConfig.RESPAWN_COOLDOWN_MIN.get());
        assertTrue(Files.readString(TestWorld.CONFIG_DIR.resolve("villagespirit-common.toml")).contains("respawnCooldownMin = 20"));
    }
}
