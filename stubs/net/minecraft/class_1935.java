// Stand-in for Minecraft's ItemConvertible (intermediary class_1935); not the game's code.
package net.minecraft;

public interface class_1935 {
}
