// Stand-in for the host (Minecraft/Forge): objectives by name, display slots and scores by holder name.
package net.minecraft.world.scores;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.numbers.NumberFormat;
import net.minecraft.world.scores.criteria.ObjectiveCriteria;

public class Scoreboard {
    private final Map<String, Objective> objectives = new LinkedHashMap<>();
    private final Map<DisplaySlot, Objective> displayObjectives = new EnumMap<>(DisplaySlot.class);
    private final Map<String, Map<Objective, int[]>> scores = new HashMap<>();

    public Objective getObjective(String name) {
        return objectives.get(name);
    }

    /**
     * Criteria, render type, auto-update flag and number format are dropped, unlike Minecraft,
     * which keeps them on the objective.
     */
    public Objective addObjective(String name, ObjectiveCriteria criteria, Component displayName,
            ObjectiveCriteria.RenderType renderType, boolean displayAutoUpdate, NumberFormat numberFormat) {
        if (objectives.containsKey(name)) {
            throw new IllegalArgumentException("An objective with the name '" + name + "' already exists!");
        }
        Objective objective = new Objective(displayName);
        objectives.put(name, objective);
        return objective;
    }

    public Objective getDisplayObjective(DisplaySlot slot) {
        return displayObjectives.get(slot);
    }

    public void setDisplayObjective(DisplaySlot slot, Objective objective) {
        if (objective == null) {
            displayObjectives.remove(slot);
        } else {
            displayObjectives.put(slot, objective);
        }
    }

    /** The holder's score in the objective, created at 0 if missing. */
    public ScoreAccess getOrCreatePlayerScore(ScoreHolder holder, Objective objective) {
        int[] score = scores.computeIfAbsent(holder.getScoreboardName(), n -> new HashMap<>())
                .computeIfAbsent(objective, o -> new int[1]);
        // set only stores the value, unlike Minecraft, which also reports the change to the
        // scoreboard.
        return new ScoreAccess() {
            @Override
            public int get() {
                return score[0];
            }

            @Override
            public void set(int value) {
                score[0] = value;
            }
        };
    }
}
