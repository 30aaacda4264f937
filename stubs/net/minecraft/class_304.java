// Stand-in for Minecraft's KeyBinding (intermediary class_304): counts the presses of its key.
package net.minecraft;

public class class_304 {
    private final int keyCode;
    private int timesPressed;

    /**
     * Strings unused here, unlike the game.
     */
    public class_304(String translationKey, int keyCode, String category) {
        this.keyCode = keyCode;
    }

    public boolean method_1436() {
        if (timesPressed == 0) {
            return false;
        }
        timesPressed--;
        return true;
    }

    /** Host side: queues one press when keyCode is this binding's key. */
    public void press(int keyCode) {
        if (keyCode == this.keyCode) {
            timesPressed++;
        }
    }
}
