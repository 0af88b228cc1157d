// Stand-in for the game's SimpleContainer: a few slots that take stacks.
package net.minecraft.world;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class SimpleContainer {
    private final int size;
    private final List<ItemStack> items = new ArrayList<>();

    public SimpleContainer(int size) {
        this.size = size;
    }

    /** Adds the stack to a free slot; returns what did not fit. */
    public ItemStack addItem(ItemStack stack) {
        if (items.size() >= size) return stack;
        items.add(stack.copy());
        return ItemStack.EMPTY;
    }

    public int countItem(Item item) {
        return items.stream().filter(s -> s.getItem() == item).mapToInt(ItemStack::getCount).sum();
    }
}
