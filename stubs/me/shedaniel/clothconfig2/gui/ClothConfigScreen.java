// Stand-in for Cloth Config's ClothConfigScreen: lists the categories and their entries; saving hands on every value.
package me.shedaniel.clothconfig2.gui;

import java.util.List;

import me.shedaniel.clothconfig2.api.ConfigCategory;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class ClothConfigScreen extends Screen {
    private final List<ConfigCategory> categories;
    private final Runnable savingRunnable;

    public ClothConfigScreen(Component title, List<ConfigCategory> categories, Runnable savingRunnable) {
        super(title);
        this.categories = categories;
        this.savingRunnable = savingRunnable;
    }

    public List<ConfigCategory> getCategories() { return categories; }

    /** The save button: each entry's value to its consumer, then the saving runnable. */
    public void saveAll() {
        categories.forEach(category -> category.getEntries().forEach(entry -> entry.save()));
        if (savingRunnable != null) savingRunnable.run();
    }
}
