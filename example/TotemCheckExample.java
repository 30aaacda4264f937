import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_310;
import net.minecraft.class_746;

import org.lwjgl.glfw.GLFW;

/**
 * Plays the host: starts the stand-in game, whose start runs the client entrypoint named in
 * fabric.mod.json, gives the player a totem in the inventory and prints what the HUD and then the
 * settings screen (opened with H) drew in one frame each.
 */
public final class TotemCheckExample {
    public static void main(String[] args) {
        class_310 game = class_310.method_1551();
        try {
            game.field_1724 = new class_746();
            // Slot 20 is past the 9 hotbar slots, and the main hand is slot 0, so the totem is in
            // the inventory but in neither hand.
            game.field_1724.method_31548().main[20] = new class_1799(class_1802.field_8288);
            game.tick();
            System.out.println("HUD:");
            game.frame().draws.forEach(System.out::println);

            game.pressKey(GLFW.GLFW_KEY_H);
            game.tick();
            System.out.println("Settings screen:");
            game.frame().draws.forEach(System.out::println);
        } finally {
            // Ends GLFW even when a tick or a frame throws.
            game.close();
        }
    }
}
