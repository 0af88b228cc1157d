/*
 * Declares the mod's common configuration with NeoForge's ModConfigSpec builder. The static block
 * defines every setting in order on the shared BUILDER inside one section, then builds SPEC from
 * them. Each public field is a typed handle whose value other code reads after the config loads.
 * register hands SPEC to the active mod container as a COMMON config. It must run for the file to
 * be created and read.
 */
package com.calretix.villagespirit;

import java.util.List;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModLoadingContext;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public class VillageSpiritConfig {
    /**
     * Every define call in the static block appends to this builder, and the call order sets the
     * key order inside the section.
     */
    public static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();
    /**
     * It is assigned last in the static block, after all values are defined, so the built spec
     * contains every key.
     */
    public static final ModConfigSpec SPEC;

    public static final ModConfigSpec.IntValue EXPELL_COOLDOWN;
    public static final ModConfigSpec.IntValue MAX_TELEPORTS_BEFORE_COOLDOWN;
    public static final ModConfigSpec.IntValue RESPAWN_COOLDOWN_MIN;
    public static final ModConfigSpec.IntValue RESPAWN_COOLDOWN_MAX;
    public static final ModConfigSpec.IntValue FIX_FARMLAND_RANGE;
    public static final ModConfigSpec.BooleanValue TELEPORT_IF_FAR_FROM_VILLAGE;
    public static final ModConfigSpec.IntValue MAX_VILLAGE_DISTANCE;
    public static final ModConfigSpec.BooleanValue SPAWN_IN_ARTIFICIAL_VILLAGES;
    /**
     * Stored in the file by constant name; defineEnum rejects values that match no DefenseMode
     * constant.
     */
    public static final ModConfigSpec.EnumValue<DefenseMode> DEFENSE_MODE;
    
    public enum DefenseMode {
        /**
         * The config chooses between these two constants.
         */
        SLOWNESS, VEX_AND_BLINDNESS
    }
    public static final ModConfigSpec.IntValue EXPELL_RANGE;
    public static final ModConfigSpec.IntValue VILLAGER_HURT_CHECK_RANGE;
    public static final ModConfigSpec.IntValue BREAD_COOLDOWN_MIN;
    public static final ModConfigSpec.IntValue BREAD_COOLDOWN_MAX;
    public static final ModConfigSpec.BooleanValue ENABLE_PASSIVE_ATTACK_TELEPORT;
    
    /**
     * A list of entity ID strings, read as a whole list rather than per element.
     */
    public static final ModConfigSpec.ConfigValue<List<? extends String>> ATTACKER_BLACKLIST;

    public static final ModConfigSpec.BooleanValue ENABLE_ENCHANT_PARTICLES;
    public static final ModConfigSpec.BooleanValue ENABLE_GLOW_PARTICLES;
    public static final ModConfigSpec.IntValue GLOW_PARTICLE_FREQUENCY;
    public static final ModConfigSpec.DoubleValue GLOW_PARTICLE_SPACING;
    public static final ModConfigSpec.BooleanValue ENABLE_INVISIBILITY;
    public static final ModConfigSpec.IntValue INVISIBILITY_DELAY;
    public static final ModConfigSpec.BooleanValue ENABLE_GLOW_EFFECT;
    
    public static final ModConfigSpec.BooleanValue ENABLE_GHOSTLY_DRIFT;
    public static final ModConfigSpec.BooleanValue ENABLE_MYSTICAL_TRAIL;
    public static final ModConfigSpec.BooleanValue ENABLE_ENVIRONMENTAL_WHISPERS;
    public static final ModConfigSpec.BooleanValue ENABLE_BODY_GLOW;
    public static final ModConfigSpec.IntValue BODY_GLOW_LIGHT_LEVEL;
    public static final ModConfigSpec.IntValue GLOW_PARTICLE_QUANTITY;
    public static final ModConfigSpec.BooleanValue GLOW_PARTICLES_HIDE_WHEN_INVISIBLE;
    
    public static final ModConfigSpec.BooleanValue ENABLE_VILLAGE_GLOW_PARTICLES;
    public static final ModConfigSpec.DoubleValue VILLAGE_GLOW_PARTICLE_RANGE;
    public static final ModConfigSpec.IntValue VILLAGE_GLOW_PARTICLE_FREQUENCY;
    public static final ModConfigSpec.IntValue VILLAGE_GLOW_PARTICLE_QUANTITY;

    static {
        // Every key below lives under this section name; the pop before build must match this
        // push.
        BUILDER.push("Village Spirit Settings");

        SPAWN_IN_ARTIFICIAL_VILLAGES = BUILDER
                .comment("If false, spirits only spawn in natural villages (generated during world creation). If true, spirits also spawn in artificial villages (player-made with beds/workstations). Default: false.")
                .define("spawnInArtificialVillages", false);

        // The default passed here is VEX_AND_BLINDNESS.
        DEFENSE_MODE = BUILDER
                .comment("The defense mechanism the spirit uses when attacked or expelling. SLOWNESS is default. VEX_AND_BLINDNESS summons a vex and applies blindness.")
                .defineEnum("defenseMode", DefenseMode.VEX_AND_BLINDNESS);

        // Given in minutes, with a default of 1 and a range of 1 to 60.
        EXPELL_COOLDOWN = BUILDER
                .comment("Cooldown for expelling monsters (in minutes). Min: 1, Max: 60.")
                .defineInRange("expellCooldownMinutes", 1, 1, 60);

        // Defaults to 1, so a single teleport is enough to start the cooldown under default
        // settings.
        MAX_TELEPORTS_BEFORE_COOLDOWN = BUILDER
                .comment("Maximum number of mobs to teleport before entering cooldown. Min: 1, Max: 100.")
                .defineInRange("maxTeleportsBeforeCooldown", 1, 1, 100);

        // This value and respawnCooldownMax are each checked only against 1 to 60; the spec adds
        // no rule between them.
        RESPAWN_COOLDOWN_MIN = BUILDER
                .comment("Minimum respawn cooldown (in minutes) after spirit dies.")
                .defineInRange("respawnCooldownMin", 10, 1, 60);

        RESPAWN_COOLDOWN_MAX = BUILDER
                .comment("Maximum respawn cooldown (in minutes) after spirit dies.")
                .defineInRange("respawnCooldownMax", 15, 1, 60);

        // Defaults to 100 blocks, within a range of 8 to 128.
        FIX_FARMLAND_RANGE = BUILDER
                .comment("Range (in blocks) to check for broken farmland. Min: 8, Max: 128.")
                .defineInRange("fixFarmlandRange", 100, 8, 128);

        TELEPORT_IF_FAR_FROM_VILLAGE = BUILDER
                .comment("Whether the spirit should teleport back to a village if it is too far away.")
                .define("teleportIfFarFromVillage", true);

        // Defaults to 2, within a range of 1 to 16.
        MAX_VILLAGE_DISTANCE = BUILDER
                .comment("Distance (in chunks/sections) from a village to trigger teleportation. Min: 1, Max: 16.")
                .defineInRange("maxVillageDistance", 2, 1, 16);

        // The accepted range is 2 to 128, with 48 as the default.
        EXPELL_RANGE = BUILDER
                .comment("Range (in blocks) to check for hostile entities to expell. Min: 16, Max: 128.")
                .defineInRange("expellRange", 48, 2, 128);

        // Defaults to 100 blocks, within a range of 32 to 128.
        VILLAGER_HURT_CHECK_RANGE = BUILDER
                .comment("Range (in blocks) to check if a villager was hurt. Min: 32, Max: 128.")
                .defineInRange("villagerHurtCheckRange", 100, 32, 128);

        ENABLE_PASSIVE_ATTACK_TELEPORT = BUILDER
                .comment("If true, attacking passive animals near the village triggers teleport. Default: false.")
                .define("enablePassiveAttackTeleport", false);

        // The validator accepts an element only if it is a String; the default holds five
        // namespaced entity IDs.
        ATTACKER_BLACKLIST = BUILDER
                .comment("Entities ignored as attackers when checking village protection. By ID.")
                .defineList("attackerBlacklist", 
                        List.of("guardvillagers:guard", "minecraft:iron_golem", "irons_spellbooks:priest", "mca:female:villager", "mca:male:villager"), 
                        obj -> obj instanceof String);

        // This value and breadCooldownMax are each checked against 1 to 60, with defaults of 30
        // and 35 minutes.
        BREAD_COOLDOWN_MIN = BUILDER
                .comment("Minimum cooldown (in minutes) for giving bread to farmers. Min: 5, Max: 60.")
                .defineInRange("breadCooldownMin", 30, 1, 60);

        BREAD_COOLDOWN_MAX = BUILDER
                .comment("Maximum cooldown (in minutes) for giving bread to farmers. Min: 5, Max: 60.")
                .defineInRange("breadCooldownMax", 35, 1, 60);

        ENABLE_ENCHANT_PARTICLES = BUILDER
                .comment("Whether to enable mystical enchant particles around the spirit. Default: false.")
                .define("enableEnchantParticles", false);

        ENABLE_GLOW_PARTICLES = BUILDER
                .comment("Whether to enable glow particles around the spirit. Default: true.")
                .define("enableGlowParticles", true);

        // The default of 20 ticks means one burst per second at 20 ticks per second.
        GLOW_PARTICLE_FREQUENCY = BUILDER
                .comment("Frequency of glow particles (every X ticks). Default: 12.")
                .defineInRange("glowParticleFrequency", 20, 1, 100);

        // A double from 0.1 to 100.0, with a default of 0.4.
        GLOW_PARTICLE_SPACING = BUILDER
                .comment("Spacing of glow particles (radius). Default: 0.4.")
                .defineInRange("glowParticleSpacing", 0.4, 0.1, 100.0);

        // Accepts 1 to 50 particles per burst, with a default of 3.
        GLOW_PARTICLE_QUANTITY = BUILDER
                .comment("Number of glow particles to spawn per frequency tick. Default: 3.")
                .defineInRange("glowParticleQuantity", 3, 1, 50);

        GLOW_PARTICLES_HIDE_WHEN_INVISIBLE = BUILDER
                .comment("Whether normal glow particles should disappear when the spirit is invisible. Default: false.")
                .define("glowParticlesHideWhenInvisible", false);

        // The default passed here is true.
        ENABLE_VILLAGE_GLOW_PARTICLES = BUILDER
                .comment("Whether to spawn mystical particles throughout the entire village. Default: false.")
                .define("enableVillageGlowParticles", true);

        // Accepts 8.0 to 128.0 blocks, with a default of 80.0.
        VILLAGE_GLOW_PARTICLE_RANGE = BUILDER
                .comment("Range (in blocks) around the spirit to spawn village particles. Default: 32.0.")
                .defineInRange("villageGlowParticleRange", 80.0, 8.0, 128.0);

        // Defaults to 20 ticks, within a range of 1 to 100.
        VILLAGE_GLOW_PARTICLE_FREQUENCY = BUILDER
                .comment("Frequency of village-wide particles (every X ticks). Default: 10.")
                .defineInRange("villageGlowParticleFrequency", 20, 1, 100);

        // Defaults to 20 particles, within a range of 1 to 50.
        VILLAGE_GLOW_PARTICLE_QUANTITY = BUILDER
                .comment("Number of village-wide particles to spawn per frequency tick. Default: 4.")
                .defineInRange("villageGlowParticleQuantity", 20, 1, 50);

        ENABLE_INVISIBILITY = BUILDER
                .comment("Whether the spirit should become invisible when idle. Default: true.")
                .define("enableInvisibility", true);

        // Counted in seconds from 1 to 3600, so the longest delay is one hour.
        INVISIBILITY_DELAY = BUILDER
                .comment("Time (in seconds) of idleness before becoming invisible. Default: 30.")
                .defineInRange("invisibilityDelay", 30, 1, 3600);

        ENABLE_GLOW_EFFECT = BUILDER
                .comment("Whether the spirit should have the glow effect (outline). Default: false.")
                .define("enableGlowEffect", false);

        ENABLE_BODY_GLOW = BUILDER
                .comment("Whether the spirit's body emits actual light to the surroundings. Default: true.")
                .define("enableBodyGlow", true);

        // Bounded to 0..15, the game's block light scale, with a default of 5.
        BODY_GLOW_LIGHT_LEVEL = BUILDER
                .comment("The light level emitted by the spirit's body. Min: 0, Max: 15. Default: 12.")
                .defineInRange("bodyGlowLightLevel", 5, 0, 15);

        ENABLE_GHOSTLY_DRIFT = BUILDER
                .comment("Whether the spirit should drift slightly when invisible. Default: true.")
                .define("enableGhostlyDrift", true);

        ENABLE_MYSTICAL_TRAIL = BUILDER
                .comment("Whether the spirit should leave a trail of particles when invisible and moving. Default: true.")
                .define("enableMysticalTrail", true);

        ENABLE_ENVIRONMENTAL_WHISPERS = BUILDER
                .comment("Whether the spirit should play faint ambient sounds near players when invisible. Default: true.")
                .define("enableEnvironmentalWhispers", true);

        // Closes the section opened by push so that build sees balanced nesting.
        BUILDER.pop();
        SPEC = BUILDER.build();
    }

    public static void register(IEventBus modEventBus) {
        // Registers SPEC as a COMMON config on whichever mod container is active at call time, so
        // this belongs in the mod's construction path.
        ModLoadingContext.get().getActiveContainer().registerConfig(ModConfig.Type.COMMON, SPEC);
    }
}
