// Stand-in for NeoForge's CropGrowEvent (the host): the event as data, written from this mod's calls.
package net.neoforged.neoforge.event.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelAccessor;
import net.neoforged.bus.api.Event;

public abstract class CropGrowEvent extends Event {
    private final LevelAccessor level;
    private final BlockPos pos;

    protected CropGrowEvent(LevelAccessor level, BlockPos pos) {
        this.level = level;
        this.pos = pos;
    }

    public LevelAccessor getLevel() {
        return level;
    }

    public BlockPos getPos() {
        return pos;
    }

    /** Before a crop grows: the result may force or stop the growth. */
    public static class Pre extends CropGrowEvent {
        private Result result = Result.DEFAULT;

        public Pre(LevelAccessor level, BlockPos pos) {
            super(level, pos);
        }

        public Result getResult() {
            return result;
        }

        public void setResult(Result result) {
            this.result = result;
        }

        public enum Result {
            GROW, DEFAULT, DO_NOT_GROW
        }
    }
}
