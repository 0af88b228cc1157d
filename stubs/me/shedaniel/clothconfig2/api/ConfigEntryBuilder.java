// Stand-in for Cloth Config's ConfigEntryBuilder: starts the fields the mod's screen uses.
package me.shedaniel.clothconfig2.api;

import java.util.List;

import me.shedaniel.clothconfig2.impl.builders.FieldBuilder;
import net.minecraft.network.chat.Component;

public class ConfigEntryBuilder {
    public FieldBuilder<Boolean> startBooleanToggle(Component fieldName, boolean value) {
        return new FieldBuilder<>(fieldName, value);
    }

    public FieldBuilder<Integer> startIntSlider(Component fieldName, int value, int min, int max) {
        return new FieldBuilder<>(fieldName, Math.max(min, Math.min(max, value)));
    }

    public FieldBuilder<Double> startDoubleField(Component fieldName, double value) {
        return new FieldBuilder<>(fieldName, value);
    }

    /**
     * The enum class is ignored here; Cloth Config's selector uses it to list the choices.
     */
    public <E extends Enum<E>> FieldBuilder<E> startEnumSelector(Component fieldName, Class<E> type, E value) {
        return new FieldBuilder<>(fieldName, value);
    }

    public FieldBuilder<List<String>> startStrList(Component fieldName, List<String> value) {
        return new FieldBuilder<>(fieldName, value);
    }
}
