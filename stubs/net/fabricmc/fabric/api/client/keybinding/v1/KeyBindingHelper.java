// Stand-in for Fabric API's KeyBindingHelper: registered bindings receive the game's key presses.
package net.fabricmc.fabric.api.client.keybinding.v1;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_304;

public final class KeyBindingHelper {
    private static final List<class_304> BINDINGS = new ArrayList<>();

    private KeyBindingHelper() {
    }

    public static class_304 registerKeyBinding(class_304 binding) {
        BINDINGS.add(binding);
        return binding;
    }

    /** Host side: queues one press on every registered binding of that key. */
    public static void pressKey(int keyCode) {
        for (class_304 binding : BINDINGS) {
            binding.press(keyCode);
        }
    }
}
