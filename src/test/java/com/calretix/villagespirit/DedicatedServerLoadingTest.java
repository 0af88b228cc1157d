/*
 * Loads the mod again as a dedicated server into a separate temporary directory. It expects no
 * settings-screen extension and a null renderer registry, matching ClientEvents, whose screen
 * registration returns early when not running on the client.
 */
package com.calretix.villagespirit;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

class DedicatedServerLoadingTest {
    @Test
    void aDedicatedServerGetsNoSettingsScreenOrRenderers() throws Exception {
        ModLoader.LoadedMod mod = ModLoader.load(VillageSpiritMod.class, Dist.DEDICATED_SERVER, Files.createTempDirectory("villagespirit-config"));

        assertTrue(mod.container().getCustomExtension(IConfigScreenFactory.class).isEmpty());
        assertNull(mod.renderers());
    }
}
