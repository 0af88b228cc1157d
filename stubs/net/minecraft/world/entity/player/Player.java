// Stand-in for the game's Player: a living entity in survival, creative or spectator mode.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    private final boolean creative;
    private final boolean spectator;

    public Player(Level level, boolean creative, boolean spectator) {
        super(EntityType.PLAYER, level);
        this.creative = creative;
        this.spectator = spectator;
    }

    public boolean isCreative() {
        return creative;
    }

    public boolean isSpectator() {
        return spectator;
    }
}
