// Stand-in for Minecraft's TextRenderer (intermediary class_327): a fixed metric of 6 px a
// character and a 9 px line, not the game's font.
package net.minecraft;

public class class_327 {
    public final int field_2000 = 9;

    public int method_1727(String text) {
        return text.length() * 6;
    }
}
