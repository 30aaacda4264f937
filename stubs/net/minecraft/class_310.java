// Stand-in for Minecraft's MinecraftClient (intermediary class_310): the game as far as the mod
// sees it. Starting it runs the client entrypoints that fabric.mod.json names, as Fabric Loader
// does; the host drives it with tick, frame and pressKey.
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;

import org.lwjgl.glfw.GLFW;

public class class_310 {
    private static class_310 instance;

    public class_437 field_1755;
    public class_746 field_1724;
    public final class_327 field_1772 = new class_327();
    private final class_1041 window = new class_1041();

    private class_310() {
    }

    public static synchronized class_310 method_1551() {
        if (instance == null) {
            instance = new class_310();
            instance.startMods();
        }
        return instance;
    }

    /**
     * Null stays null here; the game opens its title screen instead when no world is loaded.
     */
    public void method_1507(class_437 screen) {
        field_1755 = screen;
        if (screen != null) {
            screen.method_25423(this, window.method_4486(), window.method_4502());
        }
    }

    public class_1041 method_22683() {
        return window;
    }

    private void startMods() {
        try (Reader reader = new InputStreamReader(class_310.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            for (JsonElement entrypoint : JsonParser.parseReader(reader).getAsJsonObject()
                    .getAsJsonObject("entrypoints").getAsJsonArray("client")) {
                ((ClientModInitializer) Class.forName(entrypoint.getAsString()).getConstructor().newInstance()).onInitializeClient();
            }
        } catch (Exception e) {
            throw new IllegalStateException("Could not start the mods", e);
        }
    }

    /** Host side: the end of one game tick. */
    public void tick() {
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    /** Host side: one frame, the HUD and then the open screen at the cursor; returns what it drew. */
    public class_332 frame() {
        GLFW.glfwPollEvents();
        class_332 context = new class_332();
        HudRenderCallback.EVENT.invoker().onHudRender(context, new class_9779() { });
        if (field_1755 != null) {
            double[] x = new double[1];
            double[] y = new double[1];
            GLFW.glfwGetCursorPos(window.method_4490(), x, y);
            field_1755.method_25394(context, (int) (x[0] * window.method_4486() / window.width),
                    (int) (y[0] * window.method_4502() / window.height), 0.0F);
        }
        return context;
    }

    /** Host side: a key press; Escape closes the open screen, any other key reaches the key bindings. */
    public void pressKey(int keyCode) {
        if (keyCode == GLFW.GLFW_KEY_ESCAPE && field_1755 != null) {
            field_1755.method_25419();
        } else {
            KeyBindingHelper.pressKey(keyCode);
        }
    }

    /** Host side: ends the game, closing its window. */
    public void close() {
        window.close();
    }
}
