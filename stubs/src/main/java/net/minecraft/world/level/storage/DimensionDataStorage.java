// Stand-in for the host (Minecraft/Forge): a level's saved data, by name.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> data = new HashMap<>();

    /** The data kept under that name, made new through the factory the first time. */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        // The deserializer is never used here, unlike Minecraft, which first reads saved data.
        return (T) data.computeIfAbsent(name, n -> factory.constructor().get());
    }
}
