// Stand-in for the host (Minecraft/Forge): fired once per creative tab while its contents are built (the mod adds nothing here).
package net.minecraftforge.event;

import net.minecraftforge.eventbus.api.Event;

public class BuildCreativeModeTabContentsEvent extends Event {
}
