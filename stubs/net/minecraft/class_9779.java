// Stand-in for Minecraft's RenderTickCounter (intermediary class_9779); the mod reads nothing of it.
package net.minecraft;

public interface class_9779 {
}
