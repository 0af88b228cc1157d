// Stand-in for FML's mod loading: loads one mod in the order the game does; the example and the tests both start here.
package net.neoforged.fml;

import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.CreativeModeTabs;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public class ModLoader {
    static {
        // The host's logging: log4j's simple console logger, for the bus.
        System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
    }

    /** What loading produced: the container, the renderers handed in (client only) and the spawn-egg tab. */
    public record LoadedMod(ModContainer container, EntityRenderersEvent.RegisterRenderers renderers, BuildCreativeModeTabContentsEvent spawnEggs) {
    }

    public static LoadedMod load(Class<?> modClass, Dist dist, Path configDir) throws Exception {
        FMLEnvironment.dist = dist;
        IEventBus modBus = BusBuilder.builder().build();
        ModContainer container = new ModContainer(modClass.getAnnotation(Mod.class).value(), configDir);
        ModList.get().add(container);
        ModLoadingContext.get().setActiveContainer(container);
        // Only the constructor taking the bus alone is called; FML also accepts constructors that
        // take the container or the side.
        modClass.getConstructor(IEventBus.class).newInstance(modBus);
        for (Class<?> subscriber : subscribers(modClass, container.getModId())) {
            EventBusSubscriber annotation = subscriber.getAnnotation(EventBusSubscriber.class);
            if (!Arrays.asList(annotation.value()).contains(dist)) continue;
            (annotation.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(subscriber);
        }
        // Only these three registries are filled, in this fixed order; the game posts the event
        // for every registry.
        modBus.post(new RegisterEvent(Registries.SOUND_EVENT, BuiltInRegistries.SOUND_EVENT));
        modBus.post(new RegisterEvent(Registries.ENTITY_TYPE, BuiltInRegistries.ENTITY_TYPE));
        modBus.post(new RegisterEvent(Registries.ITEM, BuiltInRegistries.ITEM));
        modBus.post(new EntityAttributeCreationEvent());
        modBus.post(new FMLCommonSetupEvent()).runQueuedWork();
        EntityRenderersEvent.RegisterRenderers renderers = null;
        if (dist == Dist.CLIENT) renderers = modBus.post(new EntityRenderersEvent.RegisterRenderers());
        // Only the spawn-egg tab is built, whereas NeoForge posts this event once per creative
        // tab.
        BuildCreativeModeTabContentsEvent spawnEggs = modBus.post(new BuildCreativeModeTabContentsEvent(CreativeModeTabs.SPAWN_EGGS));
        ModLoadingContext.get().setActiveContainer(null);
        return new LoadedMod(container, renderers, spawnEggs);
    }

    /** The classes beside the mod class marked @EventBusSubscriber for this mod, as FML finds them in the mod file. */
    private static List<Class<?>> subscribers(Class<?> modClass, String modId) throws Exception {
        Path source = Path.of(modClass.getProtectionDomain().getCodeSource().getLocation().toURI());
        Path root = Files.isDirectory(source) ? source : FileSystems.newFileSystem(source).getPath("/");
        try (Stream<Path> files = Files.walk(root)) {
            // Each class is loaded, uninitialised, to read its annotation; FML reads scanned
            // annotation data instead.
            List<Class<?>> classes = files.filter(f -> f.toString().endsWith(".class")).<Class<?>>map(f -> {
                String name = root.relativize(f).toString().replace(f.getFileSystem().getSeparator(), ".");
                try {
                    return Class.forName(name.substring(0, name.length() - ".class".length()), false, modClass.getClassLoader());
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }).toList();
            return classes.stream().filter(c -> c.isAnnotationPresent(EventBusSubscriber.class)
                    && c.getAnnotation(EventBusSubscriber.class).modid().equals(modId)).toList();
        }
    }
}
