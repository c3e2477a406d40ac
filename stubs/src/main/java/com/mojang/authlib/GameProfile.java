// Stand-in for the host (Minecraft/Forge): a player's profile (UUID and name).
package com.mojang.authlib;

import java.util.UUID;

public record GameProfile(UUID id, String name) {

    public UUID getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
