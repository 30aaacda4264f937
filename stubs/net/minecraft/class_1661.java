// Stand-in for Minecraft's PlayerInventory (intermediary class_1661); not the game's code.
package net.minecraft;

import java.util.Arrays;
import java.util.stream.Stream;

public class class_1661 {
    /** Host side: the 36 main slots, the first 9 the hotbar; selectedSlot is the main hand. */
    public final class_1799[] main = new class_1799[36];
    public class_1799 offhand = class_1799.EMPTY;
    public int selectedSlot;

    public class_1661() {
        Arrays.fill(main, class_1799.EMPTY);
    }

    public boolean method_7379(class_1799 stack) {
        return Stream.concat(Arrays.stream(main), Stream.of(offhand)).anyMatch(slot -> slot.item != null && slot.item == stack.item);
    }
}
