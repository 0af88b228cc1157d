/*
 * Registers the spirit and vex entity types, a spawn egg and five sounds through deferred
 * registers, wires lifecycle listeners on the mod bus and an item-tick listener on the game bus,
 * and gives tagged bread to villagers. Bread delivery and profession checks reach entities of
 * unknown classes by reflection: checkMcaProfession and giveItemToEntity look up candidate method
 * and field names through findMethod and findField. Those two share static caches, so each lookup
 * per class runs once. The static helpers are public so other classes can ask whether an entity is
 * a farmer or guard.
 */
package com.calretix.villagespirit;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SpawnEggItem;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

@Mod(VillageSpiritMod.MODID)
public class VillageSpiritMod {
    public static final String MODID = "villagespirit";

    /**
     * Both caches are keyed by class name plus the joined candidate names. They also store null
     * when nothing matched, and the lookups test containsKey rather than the value, so a failed
     * search is not repeated for that class.
     */
    private static final java.util.Map<String, Method> METHOD_CACHE = new java.util.HashMap<>();
    private static final java.util.Map<String, Field> FIELD_CACHE = new java.util.HashMap<>();

    public static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(Registries.ENTITY_TYPE, MODID);
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(Registries.ITEM, MODID);
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS = DeferredRegister.create(Registries.SOUND_EVENT, MODID);

    /**
     * Hitbox is 0.6 wide and 0.9 tall; clientTrackingRange is in chunks, so clients track the
     * spirit within 8 chunks.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<VillageSpiritEntity>> VILLAGE_SPIRIT = ENTITIES.register("village_spirit",
            () -> EntityType.Builder.of(VillageSpiritEntity::new, MobCategory.MISC)
                    .sized(0.6F, 0.9F)
                    .clientTrackingRange(8)
                    .build("village_spirit"));

    public static final DeferredHolder<EntityType<?>, EntityType<SpiritVexEntity>> SPIRIT_VEX = ENTITIES.register("spirit_vex",
            () -> EntityType.Builder.of(SpiritVexEntity::new, MobCategory.MONSTER)
                    .sized(0.4F, 0.8F)
                    .clientTrackingRange(8)
                    .build("spirit_vex"));

    /**
     * The supplier calls VILLAGE_SPIRIT.get(), so it only works once the entity type is
     * registered; deferred registration runs it after that.
     */
    public static final DeferredHolder<Item, SpawnEggItem> VILLAGE_SPIRIT_SPAWN_EGG = ITEMS.register("village_spirit_spawn_egg",
            () -> new SpawnEggItem(VILLAGE_SPIRIT.get(), 0x3AC1E6, 0x00FFD5,
                    new Item.Properties()));

    public static final DeferredHolder<SoundEvent, SoundEvent> SPIRIT_AMBIENT = SOUND_EVENTS.register("spirit_ambient",
            () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath(MODID, "spirit_ambient")));

    public static final DeferredHolder<SoundEvent, SoundEvent> SPIRIT_EXPELL = SOUND_EVENTS.register("spirit_expell",
            () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath(MODID, "spirit_expell")));

    public static final DeferredHolder<SoundEvent, SoundEvent> SPIRIT_FARMLAND_FIX = SOUND_EVENTS.register("spirit_farmland_fix",
            () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath(MODID, "spirit_farmland_fix")));

    public static final DeferredHolder<SoundEvent, SoundEvent> SPIRIT_BREAD_DELIVER = SOUND_EVENTS.register("spirit_bread_deliver",
            () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath(MODID, "spirit_bread_deliver")));

    public static final DeferredHolder<SoundEvent, SoundEvent> SPIRIT_HURT = SOUND_EVENTS.register("spirit_hurt",
            () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath(MODID, "spirit_hurt")));

    /**
     * Each deferred register must be attached to the mod bus here, or none of its entries are ever
     * registered and every get() on their holders fails.
     */
    public VillageSpiritMod(IEventBus modEventBus) {
        ENTITIES.register(modEventBus);
        ITEMS.register(modEventBus);
        SOUND_EVENTS.register(modEventBus);

        modEventBus.addListener(this::commonSetup);
        modEventBus.addListener(this::createAttributes);
        modEventBus.addListener(this::buildContents);
        
        VillageSpiritConfig.register(modEventBus);

        // Entity tick events fire on the game bus, not the mod bus, so this listener is added to
        // NeoForge.EVENT_BUS.
        NeoForge.EVENT_BUS.addListener(this::onItemTick);

        // enqueueWork defers the config screen registration until parallel setup ends, then runs
        // it on the main thread.
        modEventBus.addListener((FMLCommonSetupEvent event) -> {
            event.enqueueWork(ClientEvents::registerConfigScreen);
        });
    }

    /**
     * Hands bread tagged "villager_only_bread" to the first nearby villager it finds, every 10
     * ticks on the server. Whole stack goes to one recipient, then the item entity is removed
     * once it is empty.
     */
    private void onItemTick(EntityTickEvent.Post event) {
        // Cheap checks come first. On the client, or on ticks not divisible by 10, the method
        // exits; tickCount 20 runs the search, 25 does not.
        if (!(event.getEntity() instanceof ItemEntity item)) return;
        if (!item.getTags().contains("villager_only_bread")) return;
        if (item.level().isClientSide) return;
        if (item.tickCount % 10 != 0) return;

        // The box is the item's bounding box grown by one block on each side, so only entities
        // touching that zone count.
        List<LivingEntity> living = item.level().getEntitiesOfClass(LivingEntity.class, item.getBoundingBox().inflate(1.0), e -> e.isAlive());
        List<LivingEntity> recipients = new ArrayList<>();
        
        for (LivingEntity e : living) {
            // Sleeping vanilla villagers are skipped, while entities of type mca:male_villager or
            // mca:female_villager are taken whether or not they sleep.
            if (e instanceof Villager v && !v.isSleeping()) {
                recipients.add(v);
                continue;
            }
            String id = BuiltInRegistries.ENTITY_TYPE.getKey(e.getType()).toString();
            if (id.equals("mca:male_villager") || id.equals("mca:female_villager")) {
                recipients.add(e);
            }
        }

        for (LivingEntity target : recipients) {
            // Pickup delay is cleared before take() so the hand-over is not refused while the
            // drop's own delay is still running.
            item.setPickUpDelay(0);
            if (target instanceof Villager v) {
                // take() plays the pickup animation for the stack count; addItem then puts the
                // stack into the villager inventory, and what does not fit stays in the item.
                v.take(item, item.getItem().getCount());
                // addItem returns the part that did not fit. Storing it back keeps the leftover on
                // the ground, and the entity is discarded only when that part is empty.
                item.setItem(v.getInventory().addItem(item.getItem()));
                if (item.getItem().isEmpty()) item.discard();
                return;
            }
            // Non-vanilla recipients get the stack by reflection, and the item entity is removed
            // at once whether or not the stack was fully taken.
            giveItemToEntity(target, item.getItem());
            item.discard();
            return;
        }
    }

    private void commonSetup(final FMLCommonSetupEvent event) {
    }

    private void buildContents(final BuildCreativeModeTabContentsEvent event) {
        // The egg is added only to the vanilla spawn eggs tab; every other tab is left unchanged.
        if (event.getTabKey() == CreativeModeTabs.SPAWN_EGGS) {
            event.accept(VILLAGE_SPIRIT_SPAWN_EGG.get());
        }
    }

    /**
     * Each living entity type needs an attribute set here before it can spawn; both types build
     * theirs from their own createAttributes.
     */
    private void createAttributes(final EntityAttributeCreationEvent event) {
        event.put(VILLAGE_SPIRIT.get(), VillageSpiritEntity.createAttributes().build());
        event.put(SPIRIT_VEX.get(), SpiritVexEntity.createAttributes().build());
    }

    public static boolean isVanillaFarmer(Villager v) {
        // A sleeping farmer returns false, so callers treat it like any non-farmer.
        return v.getVillagerData().getProfession() == VillagerProfession.FARMER && !v.isSleeping();
    }

    public static boolean isMcaFarmer(LivingEntity e) {
        return checkMcaProfession(e, "farmer");
    }

    public static boolean isMcaGuard(LivingEntity e) {
        // Matches if the profession text contains any of the four words; a value whose lowercased
        // text is "knight" passes through the third check.
        return checkMcaProfession(e, "guard")
                || checkMcaProfession(e, "warrior")
                || checkMcaProfession(e, "knight")
                || checkMcaProfession(e, "archer");
    }

    /**
     * Tries public no-argument getters first, then declared fields, comparing the lowercased
     * toString by substring. A getter that returns null falls through to the field lookup, and any
     * exception gives false.
     */
    private static boolean checkMcaProfession(LivingEntity e, String professionPart) {
        try {
            Method m = findMethod(e.getClass(), new String[]{
                    "getProfession", "getJob", "getOccupation", "profession"
            });
            if (m != null) {
                Object prof = m.invoke(e);
                if (prof != null) {
                    String s = prof.toString().toLowerCase();
                    return s.contains(professionPart);
                }
            }
            // getDeclaredField looks only at the entity's own class, not its superclasses, so a
            // field declared on a parent is not found.
            Field f = findField(e.getClass(), new String[]{"profession", "job", "occupation"});
            if (f == null) return false;
            f.setAccessible(true);
            Object prof = f.get(e);
            if (prof == null) return false;
            String s = prof.toString().toLowerCase();
            return s.contains(professionPart);
        } catch (Throwable ignored) {
            return false;
        }
    }

    private static Method findMethod(Class<?> cls, String[] names, Class<?>... params) {
        // The key joins the class name with the candidate names, for example "<class
        // name>:getInventory,inventory", so two different name lists on one class are cached
        // apart.
        String cacheKey = cls.getName() + ":" + String.join(",", names);
        if (METHOD_CACHE.containsKey(cacheKey)) return METHOD_CACHE.get(cacheKey);
        
        for (String name : names) {
            try {
                // getMethod finds only public methods, including inherited ones, that take the
                // given parameter types (none if no types are given).
                Method m = cls.getMethod(name, params);
                // Names are tried in array order, and the first public match wins and is cached.
                m.setAccessible(true);
                METHOD_CACHE.put(cacheKey, m);
                return m;
            } catch (NoSuchMethodException ignored) {
            }
        }
        METHOD_CACHE.put(cacheKey, null);
        return null;
    }

    private static Field findField(Class<?> cls, String[] names) {
        String cacheKey = cls.getName() + ":" + String.join(",", names);
        if (FIELD_CACHE.containsKey(cacheKey)) return FIELD_CACHE.get(cacheKey);

        for (String name : names) {
            try {
                Field f = cls.getDeclaredField(name);
                f.setAccessible(true);
                FIELD_CACHE.put(cacheKey, f);
                return f;
            } catch (NoSuchFieldException ignored) {
            }
        }
        FIELD_CACHE.put(cacheKey, null);
        return null;
    }

    /**
     * Three attempts in order: a direct give method taking one ItemStack, then an inventory
     * object's add method, then dropping the stack at the entity. Each attempt passes a copy, so
     * the caller's stack is never handed over itself.
     */
    private static void giveItemToEntity(LivingEntity entity, ItemStack stack) {
        try {
            Method m = findMethod(entity.getClass(), new String[]{
                    "giveItem", "addToInventory", "addItem", "acceptGift"
            }, ItemStack.class);
            if (m != null) {
                m.invoke(entity, stack.copy());
                return;
            }

            Method invGetter = findMethod(entity.getClass(), new String[]{
                    "getInventory", "inventory"
            });
            if (invGetter != null) {
                Object inv = invGetter.invoke(entity);
                if (inv != null) {
                    Method add = null;
                    // getMethods includes public inherited methods; the first name match with one
                    // ItemStack-compatible parameter is used, in whatever order reflection returns
                    // them.
                    for (Method candidate : inv.getClass().getMethods()) {
                        if (candidate.getName().equals("addItem") || candidate.getName().equals("add") || candidate.getName().equals("insert")) {
                            Class<?>[] params = candidate.getParameterTypes();
                            if (params.length == 1 && ItemStack.class.isAssignableFrom(params[0])) {
                                add = candidate;
                                break;
                            }
                        }
                    }
                    if (add != null) {
                        // What does not fit is dropped at the entity.
                        if (add.invoke(inv, stack.copy()) instanceof ItemStack rest && !rest.isEmpty()) entity.spawnAtLocation(rest);
                        return;
                    }
                }
            }
        } catch (Throwable ignored) {
        }
        // Fall back to dropping the item at the entity's position
        entity.spawnAtLocation(stack.copy());
    }
}
