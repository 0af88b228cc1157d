/*
 * Builds a Cloth Config settings screen that lets a player edit the mod's VillageSpiritConfig
 * values from the game's GUI. The single static method creates a builder tied to the parent
 * screen, adds five category tabs, and fills each with widgets (toggles, bounded sliders, an enum
 * selector, string list and double fields). Every widget is seeded from the current config value,
 * and its save consumer writes the edited value back into the matching config entry. When the user
 * saves, Cloth Config runs those consumers and then the saving runnable, which persists the spec
 * to disk. Nothing is stored between calls, so a fresh screen reflects whatever the config holds
 * at that moment.
 */
package com.calretix.villagespirit;

import java.util.ArrayList;
import java.util.List;

import me.shedaniel.clothconfig2.api.ConfigBuilder;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.api.ConfigEntryBuilder;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Holds no state and is never instantiated here; the screen is produced by the static factory
 * below.
 */
public class VillageSpiritConfigScreen {
    /**
     * Returns a new screen on each call, reading current config values as it builds; the
     * annotation silences deprecation warnings for the whole method body.
     */
    @SuppressWarnings("deprecation")
    public static Screen createConfigScreen(Screen parent) {
        // The parent screen is the one reopened when this screen closes. The saving runnable runs
        // after the entries' save consumers, so SPEC.save() writes values that were already set in
        // memory.
        ConfigBuilder builder = ConfigBuilder.create()
            .setParentScreen(parent)
            .setTitle(Component.translatable("config.villagespirit.title"))
            .setSavingRunnable(() -> VillageSpiritConfig.SPEC.save());

        // One entry builder creates every widget below; each entry is added to a category only
        // through addEntry.
        ConfigEntryBuilder entryBuilder = builder.entryBuilder();

        // Spawning Category
        ConfigCategory spawning = builder.getOrCreateCategory(Component.translatable("config.villagespirit.category.spawning"));
        // Each entry follows the same chain: label key, current value via get(), reset default,
        // tooltip key, and a save consumer bound to the same config field. The default literal is
        // what the reset button restores and is written here rather than read from the config
        // spec.
        spawning.addEntry(entryBuilder.startBooleanToggle(Component.translatable("config.villagespirit.spawnInArtificialVillages"), VillageSpiritConfig.SPAWN_IN_ARTIFICIAL_VILLAGES.get())
            .setDefaultValue(true).setTooltip(Component.translatable("config.villagespirit.spawnInArtificialVillages.tooltip")).setSaveConsumer(VillageSpiritConfig.SPAWN_IN_ARTIFICIAL_VILLAGES::set).build());
        // Sliders only offer whole numbers within their bounds, here 1 to 60, with the reset
        // button returning 10.
        spawning.addEntry(entryBuilder.startIntSlider(Component.translatable("config.villagespirit.respawnCooldownMin"), VillageSpiritConfig.RESPAWN_COOLDOWN_MIN.get(), 1, 60)
            .setDefaultValue(10).setTooltip(Component.translatable("config.villagespirit.respawnCooldownMin.tooltip")).setSaveConsumer(VillageSpiritConfig.RESPAWN_COOLDOWN_MIN::set).build());
        // Has the same 1 to 60 bounds as the previous slider, but its reset value is 15. The two
        // sliders are separate entries, and neither reads the other's value.
        spawning.addEntry(entryBuilder.startIntSlider(Component.translatable("config.villagespirit.respawnCooldownMax"), VillageSpiritConfig.RESPAWN_COOLDOWN_MAX.get(), 1, 60)
            .setDefaultValue(15).setTooltip(Component.translatable("config.villagespirit.respawnCooldownMax.tooltip")).setSaveConsumer(VillageSpiritConfig.RESPAWN_COOLDOWN_MAX::set).build());

        // Defense Category
        ConfigCategory defense = builder.getOrCreateCategory(Component.translatable("config.villagespirit.category.defense"));
        // The selector cycles through the constants of DefenseMode, and the reset button restores
        // SLOWNESS. The chosen constant is handed unchanged to DEFENSE_MODE.set.
        defense.addEntry(entryBuilder.startEnumSelector(Component.translatable("config.villagespirit.defenseMode"), VillageSpiritConfig.DefenseMode.class, VillageSpiritConfig.DEFENSE_MODE.get())
            .setDefaultValue(VillageSpiritConfig.DefenseMode.SLOWNESS).setTooltip(Component.translatable("config.villagespirit.defenseMode.tooltip")).setSaveConsumer(VillageSpiritConfig.DEFENSE_MODE::set).build());
        // Bounded to 2 to 128, not 1. For example, dragging to 64 and saving calls
        // EXPELL_RANGE.set(64), then the saving runnable writes it to disk.
        defense.addEntry(entryBuilder.startIntSlider(Component.translatable("config.villagespirit.expellRange"), VillageSpiritConfig.EXPELL_RANGE.get(), 2, 128)
            .setDefaultValue(48).setTooltip(Component.translatable("config.villagespirit.expellRange.tooltip")).setSaveConsumer(VillageSpiritConfig.EXPELL_RANGE::set).build());
        // The label key says minutes, while the config field is named EXPELL_COOLDOWN. The slider
        // still runs from 1 to 60 with a reset value of 1.
        defense.addEntry(entryBuilder.startIntSlider(Component.translatable("config.villagespirit.expellCooldownMinutes"), VillageSpiritConfig.EXPELL_COOLDOWN.get(), 1, 60)
            .setDefaultValue(1).setTooltip(Component.translatable("config.villagespirit.expellCooldownMinutes.tooltip")).setSaveConsumer(VillageSpiritConfig.EXPELL_COOLDOWN::set).build());
        // Allows 1 to 100, so zero cannot be chosen from this screen.
        defense.addEntry(entryBuilder.startIntSlider(Component.translatable("config.villagespirit.maxTeleportsBeforeCooldown"), VillageSpiritConfig.MAX_TELEPORTS_BEFORE_COOLDOWN.get(), 1, 100)
            .setDefaultValue(1).setTooltip(Component.translatable("config.villagespirit.maxTeleportsBeforeCooldown.tooltip")).setSaveConsumer(VillageSpiritConfig.MAX_TELEPORTS_BEFORE_COOLDOWN::set).build());
        // The lower bound is 32 rather than 1, so the slider cannot go below 32 even though other
        // range sliders here do.
        defense.addEntry(entryBuilder.startIntSlider(Component.translatable("config.villagespirit.villagerHurtCheckRange"), VillageSpiritConfig.VILLAGER_HURT_CHECK_RANGE.get(), 32, 128)
            .setDefaultValue(100).setTooltip(Component.translatable("config.villagespirit.villagerHurtCheckRange.tooltip")).setSaveConsumer(VillageSpiritConfig.VILLAGER_HURT_CHECK_RANGE::set).build());
        // This is one of the few toggles whose reset value is false.
        defense.addEntry(entryBuilder.startBooleanToggle(Component.translatable("config.villagespirit.enablePassiveAttackTeleport"), VillageSpiritConfig.ENABLE_PASSIVE_ATTACK_TELEPORT.get())
            .setDefaultValue(false).setTooltip(Component.translatable("config.villagespirit.enablePassiveAttackTeleport.tooltip")).setSaveConsumer(VillageSpiritConfig.ENABLE_PASSIVE_ATTACK_TELEPORT::set).build());
        // The stored list is copied into a new ArrayList so the widget edits its own mutable list
        // rather than the one the config returned. An empty list is accepted and saved as is.
        defense.addEntry(entryBuilder.startStrList(Component.translatable("config.villagespirit.attackerBlacklist"), new ArrayList<>(VillageSpiritConfig.ATTACKER_BLACKLIST.get()))
            .setDefaultValue(List.of("guardvillagers:guard", "minecraft:iron_golem"))
            .setTooltip(Component.translatable("config.villagespirit.attackerBlacklist.tooltip"))
            .setSaveConsumer(list -> VillageSpiritConfig.ATTACKER_BLACKLIST.set(list)).build());

        // Tasks Category
        ConfigCategory tasks = builder.getOrCreateCategory(Component.translatable("config.villagespirit.category.tasks"));
        // Bounded to 8 to 128 and resets to 100.
        tasks.addEntry(entryBuilder.startIntSlider(Component.translatable("config.villagespirit.fixFarmlandRange"), VillageSpiritConfig.FIX_FARMLAND_RANGE.get(), 8, 128)
            .setDefaultValue(100).setTooltip(Component.translatable("config.villagespirit.fixFarmlandRange.tooltip")).setSaveConsumer(VillageSpiritConfig.FIX_FARMLAND_RANGE::set).build());
        // Bounded to 1 to 60 and resets to 30, five below the reset value of the entry that
        // follows.
        tasks.addEntry(entryBuilder.startIntSlider(Component.translatable("config.villagespirit.breadCooldownMin"), VillageSpiritConfig.BREAD_COOLDOWN_MIN.get(), 1, 60)
            .setDefaultValue(30).setTooltip(Component.translatable("config.villagespirit.breadCooldownMin.tooltip")).setSaveConsumer(VillageSpiritConfig.BREAD_COOLDOWN_MIN::set).build());
        // Bounded to 1 to 60 and resets to 35.
        tasks.addEntry(entryBuilder.startIntSlider(Component.translatable("config.villagespirit.breadCooldownMax"), VillageSpiritConfig.BREAD_COOLDOWN_MAX.get(), 1, 60)
            .setDefaultValue(35).setTooltip(Component.translatable("config.villagespirit.breadCooldownMax.tooltip")).setSaveConsumer(VillageSpiritConfig.BREAD_COOLDOWN_MAX::set).build());
        // Resets to true, and is saved through TELEPORT_IF_FAR_FROM_VILLAGE.set like the other
        // toggles.
        tasks.addEntry(entryBuilder.startBooleanToggle(Component.translatable("config.villagespirit.teleportIfFarFromVillage"), VillageSpiritConfig.TELEPORT_IF_FAR_FROM_VILLAGE.get())
            .setDefaultValue(true).setTooltip(Component.translatable("config.villagespirit.teleportIfFarFromVillage.tooltip")).setSaveConsumer(VillageSpiritConfig.TELEPORT_IF_FAR_FROM_VILLAGE::set).build());
        // Has a narrow 1 to 16 range, with a reset value of 2.
        tasks.addEntry(entryBuilder.startIntSlider(Component.translatable("config.villagespirit.maxVillageDistance"), VillageSpiritConfig.MAX_VILLAGE_DISTANCE.get(), 1, 16)
            .setDefaultValue(2).setTooltip(Component.translatable("config.villagespirit.maxVillageDistance.tooltip")).setSaveConsumer(VillageSpiritConfig.MAX_VILLAGE_DISTANCE::set).build());

        // Visual Effects Category
        ConfigCategory visual = builder.getOrCreateCategory(Component.translatable("config.villagespirit.category.visual"));
        // Tabs appear in the order their categories are created, so this visual tab comes after
        // spawning, defense and tasks.
        visual.addEntry(entryBuilder.startBooleanToggle(Component.translatable("config.villagespirit.enableInvisibility"), VillageSpiritConfig.ENABLE_INVISIBILITY.get())
            .setDefaultValue(true).setTooltip(Component.translatable("config.villagespirit.enableInvisibility.tooltip")).setSaveConsumer(VillageSpiritConfig.ENABLE_INVISIBILITY::set).build());
        // Has the widest slider range in the screen, 1 to 3600, and resets to 30.
        visual.addEntry(entryBuilder.startIntSlider(Component.translatable("config.villagespirit.invisibilityDelay"), VillageSpiritConfig.INVISIBILITY_DELAY.get(), 1, 3600)
            .setDefaultValue(30).setTooltip(Component.translatable("config.villagespirit.invisibilityDelay.tooltip")).setSaveConsumer(VillageSpiritConfig.INVISIBILITY_DELAY::set).build());
        // Resets to false, unlike the body glow toggle below.
        visual.addEntry(entryBuilder.startBooleanToggle(Component.translatable("config.villagespirit.enableGlowEffect"), VillageSpiritConfig.ENABLE_GLOW_EFFECT.get())
            .setDefaultValue(false).setTooltip(Component.translatable("config.villagespirit.enableGlowEffect.tooltip")).setSaveConsumer(VillageSpiritConfig.ENABLE_GLOW_EFFECT::set).build());
        // Resets to true.
        visual.addEntry(entryBuilder.startBooleanToggle(Component.translatable("config.villagespirit.enableBodyGlow"), VillageSpiritConfig.ENABLE_BODY_GLOW.get())
            .setDefaultValue(true).setTooltip(Component.translatable("config.villagespirit.enableBodyGlow.tooltip")).setSaveConsumer(VillageSpiritConfig.ENABLE_BODY_GLOW::set).build());
        // This is the only slider here whose range starts at 0; it runs from 0 to 15 and resets to
        // 5.
        visual.addEntry(entryBuilder.startIntSlider(Component.translatable("config.villagespirit.bodyGlowLightLevel"), VillageSpiritConfig.BODY_GLOW_LIGHT_LEVEL.get(), 0, 15)
            .setDefaultValue(5).setTooltip(Component.translatable("config.villagespirit.bodyGlowLightLevel.tooltip")).setSaveConsumer(VillageSpiritConfig.BODY_GLOW_LIGHT_LEVEL::set).build());
        
        // Resets to true and saves through ENABLE_GHOSTLY_DRIFT.set.
        visual.addEntry(entryBuilder.startBooleanToggle(Component.translatable("config.villagespirit.enableGhostlyDrift"), VillageSpiritConfig.ENABLE_GHOSTLY_DRIFT.get())
            .setDefaultValue(true).setTooltip(Component.translatable("config.villagespirit.enableGhostlyDrift.tooltip")).setSaveConsumer(VillageSpiritConfig.ENABLE_GHOSTLY_DRIFT::set).build());
        // Resets to true.
        visual.addEntry(entryBuilder.startBooleanToggle(Component.translatable("config.villagespirit.enableMysticalTrail"), VillageSpiritConfig.ENABLE_MYSTICAL_TRAIL.get())
            .setDefaultValue(true).setTooltip(Component.translatable("config.villagespirit.enableMysticalTrail.tooltip")).setSaveConsumer(VillageSpiritConfig.ENABLE_MYSTICAL_TRAIL::set).build());
        // Resets to true, and is the last entry in the visual tab.
        visual.addEntry(entryBuilder.startBooleanToggle(Component.translatable("config.villagespirit.enableEnvironmentalWhispers"), VillageSpiritConfig.ENABLE_ENVIRONMENTAL_WHISPERS.get())
            .setDefaultValue(true).setTooltip(Component.translatable("config.villagespirit.enableEnvironmentalWhispers.tooltip")).setSaveConsumer(VillageSpiritConfig.ENABLE_ENVIRONMENTAL_WHISPERS::set).build());

        // Particles Category
        ConfigCategory particles = builder.getOrCreateCategory(Component.translatable("config.villagespirit.category.particles"));
        // Resets to false, while the glow particle toggle that follows resets to true.
        particles.addEntry(entryBuilder.startBooleanToggle(Component.translatable("config.villagespirit.enableEnchantParticles"), VillageSpiritConfig.ENABLE_ENCHANT_PARTICLES.get())
            .setDefaultValue(false).setTooltip(Component.translatable("config.villagespirit.enableEnchantParticles.tooltip")).setSaveConsumer(VillageSpiritConfig.ENABLE_ENCHANT_PARTICLES::set).build());
        // Resets to true.
        particles.addEntry(entryBuilder.startBooleanToggle(Component.translatable("config.villagespirit.enableGlowParticles"), VillageSpiritConfig.ENABLE_GLOW_PARTICLES.get())
            .setDefaultValue(true).setTooltip(Component.translatable("config.villagespirit.enableGlowParticles.tooltip")).setSaveConsumer(VillageSpiritConfig.ENABLE_GLOW_PARTICLES::set).build());
        // Bounded to 1 to 100 and resets to 20.
        particles.addEntry(entryBuilder.startIntSlider(Component.translatable("config.villagespirit.glowParticleFrequency"), VillageSpiritConfig.GLOW_PARTICLE_FREQUENCY.get(), 1, 100)
            .setDefaultValue(20).setTooltip(Component.translatable("config.villagespirit.glowParticleFrequency.tooltip")).setSaveConsumer(VillageSpiritConfig.GLOW_PARTICLE_FREQUENCY::set).build());
        // A free double field with no minimum or maximum set, so any number the field parses is
        // passed to GLOW_PARTICLE_SPACING.set. The reset value is 0.4.
        particles.addEntry(entryBuilder.startDoubleField(Component.translatable("config.villagespirit.glowParticleSpacing"), VillageSpiritConfig.GLOW_PARTICLE_SPACING.get())
            .setDefaultValue(0.4).setTooltip(Component.translatable("config.villagespirit.glowParticleSpacing.tooltip")).setSaveConsumer(VillageSpiritConfig.GLOW_PARTICLE_SPACING::set).build());
        // Bounded to 1 to 50 and resets to 3.
        particles.addEntry(entryBuilder.startIntSlider(Component.translatable("config.villagespirit.glowParticleQuantity"), VillageSpiritConfig.GLOW_PARTICLE_QUANTITY.get(), 1, 50)
            .setDefaultValue(3).setTooltip(Component.translatable("config.villagespirit.glowParticleQuantity.tooltip")).setSaveConsumer(VillageSpiritConfig.GLOW_PARTICLE_QUANTITY::set).build());
        // Resets to false.
        particles.addEntry(entryBuilder.startBooleanToggle(Component.translatable("config.villagespirit.glowParticlesHideWhenInvisible"), VillageSpiritConfig.GLOW_PARTICLES_HIDE_WHEN_INVISIBLE.get())
            .setDefaultValue(false).setTooltip(Component.translatable("config.villagespirit.glowParticlesHideWhenInvisible.tooltip")).setSaveConsumer(VillageSpiritConfig.GLOW_PARTICLES_HIDE_WHEN_INVISIBLE::set).build());
        
        // This starts the village glow settings, which use config fields separate from the glow
        // particle entries above.
        particles.addEntry(entryBuilder.startBooleanToggle(Component.translatable("config.villagespirit.enableVillageGlowParticles"), VillageSpiritConfig.ENABLE_VILLAGE_GLOW_PARTICLES.get())
            .setDefaultValue(true).setTooltip(Component.translatable("config.villagespirit.enableVillageGlowParticles.tooltip")).setSaveConsumer(VillageSpiritConfig.ENABLE_VILLAGE_GLOW_PARTICLES::set).build());
        // Another unbounded double field; its reset value is 80.0.
        particles.addEntry(entryBuilder.startDoubleField(Component.translatable("config.villagespirit.villageGlowParticleRange"), VillageSpiritConfig.VILLAGE_GLOW_PARTICLE_RANGE.get())
            .setDefaultValue(80.0).setTooltip(Component.translatable("config.villagespirit.villageGlowParticleRange.tooltip")).setSaveConsumer(VillageSpiritConfig.VILLAGE_GLOW_PARTICLE_RANGE::set).build());
        // Has the same 1 to 100 bounds and reset value of 20 as the glow particle frequency entry
        // above, but saves to its own field.
        particles.addEntry(entryBuilder.startIntSlider(Component.translatable("config.villagespirit.villageGlowParticleFrequency"), VillageSpiritConfig.VILLAGE_GLOW_PARTICLE_FREQUENCY.get(), 1, 100)
            .setDefaultValue(20).setTooltip(Component.translatable("config.villagespirit.villageGlowParticleFrequency.tooltip")).setSaveConsumer(VillageSpiritConfig.VILLAGE_GLOW_PARTICLE_FREQUENCY::set).build());
        // Bounded to 1 to 50 like the glow particle quantity slider, but resets to 20 instead of
        // 3.
        particles.addEntry(entryBuilder.startIntSlider(Component.translatable("config.villagespirit.villageGlowParticleQuantity"), VillageSpiritConfig.VILLAGE_GLOW_PARTICLE_QUANTITY.get(), 1, 50)
            .setDefaultValue(20).setTooltip(Component.translatable("config.villagespirit.villageGlowParticleQuantity.tooltip")).setSaveConsumer(VillageSpiritConfig.VILLAGE_GLOW_PARTICLE_QUANTITY::set).build());

        // Turns the builder with all five categories into the screen. Building does not save
        // anything; values are written only when the user saves on the returned screen.
        return builder.build();
    }
}
