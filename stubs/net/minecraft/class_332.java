// Stand-in for Minecraft's DrawContext (intermediary class_332): draws nothing on screen, but
// records every draw in screen coordinates, after the matrices' translate and scale, as a line.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_332 {
    /** Host side: one line a draw, e.g. {@code text "!" 154,112 x1.0 #FFFF0000}. */
    public final List<String> draws = new ArrayList<>();

    private final class_4587 matrices = new class_4587();

    public class_4587 method_51448() {
        return matrices;
    }

    public void method_51427(class_1799 stack, int x, int y) {
        draws.add("item " + stack + " " + matrices.at(x, y) + " x" + matrices.scale());
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        draws.add("fill " + matrices.at(x1, y1) + " " + matrices.at(x2, y2) + String.format(" #%08X", color));
    }

    /**
     * shadow is ignored here; the game draws a shadow when it is true.
     */
    public int method_51433(class_327 font, String text, int x, int y, int color, boolean shadow) {
        draws.add("text \"" + text + "\" " + matrices.at(x, y) + " x" + matrices.scale() + String.format(" #%08X", color));
        return x + font.method_1727(text);
    }

    public void method_25300(class_327 font, String text, int centerX, int y, int color) {
        method_51433(font, text, centerX - font.method_1727(text) / 2, y, color, true);
    }

    public int method_25303(class_327 font, String text, int x, int y, int color) {
        return method_51433(font, text, x, y, color, true);
    }
}
