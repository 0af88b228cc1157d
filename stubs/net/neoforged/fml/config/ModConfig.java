// Stand-in for FML's ModConfig: the kinds of config file.
package net.neoforged.fml.config;

public class ModConfig {
    public enum Type {
        /**
         * Only COMMON exists here; FML also has CLIENT and SERVER.
         */
        COMMON;

        public String extension() {
            return name().toLowerCase();
        }
    }
}
