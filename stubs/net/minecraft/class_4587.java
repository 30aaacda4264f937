// Stand-in for Minecraft's MatrixStack (intermediary class_4587): a stack of 2D translate and
// scale transforms; z is ignored.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

public class class_4587 {
    /** Each entry is {translateX, translateY, scaleX, scaleY}. */
    private final Deque<float[]> stack = new ArrayDeque<>();

    public class_4587() {
        stack.push(new float[] {0.0F, 0.0F, 1.0F, 1.0F});
    }

    public void method_22903() {
        stack.push(stack.peek().clone());
    }

    public void method_22909() {
        stack.pop();
    }

    public void method_46416(float x, float y, float z) {
        float[] top = stack.peek();
        top[0] += top[2] * x;
        top[1] += top[3] * y;
    }

    public void method_22905(float x, float y, float z) {
        float[] top = stack.peek();
        top[2] *= x;
        top[3] *= y;
    }

    /** Host side: the point x, y in screen coordinates. */
    String at(int x, int y) {
        float[] top = stack.peek();
        return Math.round(top[0] + top[2] * x) + "," + Math.round(top[1] + top[3] * y);
    }

    /** Host side: the current x scale. */
    float scale() {
        return stack.peek()[2];
    }
}
