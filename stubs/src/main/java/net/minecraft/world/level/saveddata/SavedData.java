// Stand-in for the host (Minecraft/Forge): data a level keeps beside its chunks, written with the level.
package net.minecraft.world.level.saveddata;

import java.util.function.BiFunction;
import java.util.function.Supplier;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.datafix.DataFixTypes;

public abstract class SavedData {
    /** How to make the data new, or read it back from what save wrote. */
    public record Factory<T extends SavedData>(Supplier<T> constructor, BiFunction<CompoundTag, HolderLookup.Provider, T> deserializer, DataFixTypes type) {
    }

    public abstract CompoundTag save(CompoundTag tag, HolderLookup.Provider registries);

    /** Asks for the data to be written with the level; the stand-in level is never written to disk. */
    public void setDirty() {
    }
}
