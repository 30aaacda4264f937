// Stand-in for Minecraft's ItemStack (intermediary class_1799); not the game's code.
package net.minecraft;

public final class class_1799 {
    /** Host side: the empty stack, holding no item. */
    public static final class_1799 EMPTY = new class_1799(null);

    final class_1935 item;

    public class_1799(class_1935 item) {
        this.item = item;
    }

    public boolean method_31574(class_1792 item) {
        return this.item == item;
    }

    @Override
    public String toString() {
        return String.valueOf(item);
    }
}
