// Stand-in for Minecraft's Window (intermediary class_1041): a real GLFW window with no graphics
// context, 854x480 window units at GUI scale 2; a high-DPI display has more framebuffer pixels.
package net.minecraft;

import org.lwjgl.glfw.GLFW;

public final class class_1041 {
    /**
     * The GUI scale is fixed at 2; the game's follows its options.
     */
    private static final int SCALE = 2;

    private final long handle;
    final int width = 854;
    final int height = 480;
    /** Host side: framebuffer pixels a window unit, 2 on a high-DPI display. */
    public int pixelRatio = 1;

    class_1041() {
        if (!GLFW.glfwInit()) {
            throw new IllegalStateException("GLFW could not start; is there a display?");
        }
        GLFW.glfwDefaultWindowHints();
        GLFW.glfwWindowHint(GLFW.GLFW_CLIENT_API, GLFW.GLFW_NO_API);
        handle = GLFW.glfwCreateWindow(width, height, "Minecraft", 0L, 0L);
        if (handle == 0L) {
            throw new IllegalStateException("GLFW could not open a window");
        }
    }

    public long method_4490() {
        return handle;
    }

    public int method_4486() {
        return width / SCALE;
    }

    public int method_4502() {
        return height / SCALE;
    }

    public int method_4489() {
        return width * pixelRatio;
    }

    public int method_4506() {
        return height * pixelRatio;
    }

    /** Host side: closes the window and ends GLFW. */
    void close() {
        GLFW.glfwDestroyWindow(handle);
        GLFW.glfwTerminate();
    }
}
