// Stand-in for Minecraft's ClientPlayerEntity (intermediary class_746): a player with an inventory.
package net.minecraft;

public class class_746 {
    private final class_1661 inventory = new class_1661();

    public class_1799 method_6047() {
        return inventory.main[inventory.selectedSlot];
    }

    public class_1799 method_6079() {
        return inventory.offhand;
    }

    public class_1661 method_31548() {
        return inventory;
    }
}
