// Stand-in for Minecraft's Window (intermediary class_1041): a real GLFW window with no graphics
// context, 854x480 pixels at GUI scale 2.
package net.minecraft;

import org.lwjgl.glfw.GLFW;

public final class class_1041 {
    private static final int SCALE = 2;

    private final long handle;
    private final int width = 854;
    private final int height = 480;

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
        return width;
    }

    public int method_4506() {
        return height;
    }

    /** Host side: closes the window and ends GLFW. */
    void close() {
        GLFW.glfwDestroyWindow(handle);
        GLFW.glfwTerminate();
    }
}
