package com.calretix.villagespirit;

import net.minecraft.client.renderer.entity.VexRenderer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

/**
 * Client-only wiring on the mod bus: the settings screen and the renderers of both entities.
 */
@EventBusSubscriber(modid = VillageSpiritMod.MODID, bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ClientEvents {
    /**
     * Queued from common setup, which runs on both sides, so a dedicated server returns at once.
     */
    public static void registerConfigScreen() {
        if (FMLEnvironment.dist != Dist.CLIENT) return;
        // The screen factory is attached to this mod's own container; if the container is not
        // found, nothing is registered.
        ModList.get().getModContainerById(VillageSpiritMod.MODID).ifPresent(container -> container.registerExtensionPoint(
                IConfigScreenFactory.class, (modContainer, parent) -> VillageSpiritConfigScreen.createConfigScreen(parent)));
    }

    /**
     * Because of value = Dist.CLIENT this subscriber is skipped on a dedicated server, which then
     * has no renderers.
     */
    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // The spirit has its own renderer, which draws the allay model.
        event.registerEntityRenderer(VillageSpiritMod.VILLAGE_SPIRIT.get(), VillageSpiritRenderer::new);
        // The spirit vex is a Vex, so the game's vex renderer draws it.
        event.registerEntityRenderer(VillageSpiritMod.SPIRIT_VEX.get(), VexRenderer::new);
    }
}
