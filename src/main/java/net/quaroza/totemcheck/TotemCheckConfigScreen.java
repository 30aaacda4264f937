/*
 * Lets the player place and resize the warning by dragging and scrolling a live preview. The edits
 * go to a private copy of the config, which replaces the shared one only when Done is pressed.
 * Mouse input arrives two ways: the screen's press, drag and release callbacks, and a GLFW poll
 * run at the start of each render. Both paths write the same dragging flag and grab offsets. The
 * preview uses the mod's own getLayout and renderWarning, so it matches the in-game overlay.
 */
package net.quaroza.totemcheck;

import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_4185;
import net.minecraft.class_437;

import org.lwjgl.glfw.GLFW;

public final class TotemCheckConfigScreen extends class_437 {
    private static final float MIN_SCALE = 0.5F;
    private static final float MAX_SCALE = 2.0F;

    private final class_437 parent;
    /**
     * All edits land here; Cancel and method_25419 just return to the parent and so discard them.
     */
    private final TotemCheckConfig working;

    /**
     * dragOffsetX and dragOffsetY hold where inside the preview the cursor grabbed it, so the box
     * keeps that offset instead of snapping its corner to the cursor.
     */
    private boolean dragging;
    /**
     * Left-button state from the previous poll, used to detect the frame on which a press begins.
     */
    private boolean leftMouseWasDown;
    private int dragOffsetX;
    private int dragOffsetY;

    public TotemCheckConfigScreen(class_437 parent, TotemCheckConfig current) {
        super(class_2561.method_43470("Totem Check"));
        this.parent = parent;
        this.working = current.copy();
    }

    protected void method_25426() {
        // Three 100-wide buttons with 4-pixel gaps, 28 above the bottom edge: at width 400 they
        // start at x 46, 150 and 254.
        int buttonsY = this.field_22790 - 28;

        this.method_37063(class_4185.method_46430(class_2561.method_43470("Done"), button -> {
            // Hands over a second copy so the shared config is never the same object as working.
            TotemCheckMod.setConfig(working.copy());
            TotemCheckMod.getConfig().save();
            if (this.field_22787 != null) {
                this.field_22787.method_1507(parent);
            }
        }).method_46434(this.field_22789 / 2 - 154, buttonsY, 100, 20).method_46431());

        this.method_37063(class_4185.method_46430(class_2561.method_43470("Center"), button -> {
            centerPreview();
        }).method_46434(this.field_22789 / 2 - 50, buttonsY, 100, 20).method_46431());

        this.method_37063(class_4185.method_46430(class_2561.method_43470("Cancel"), button -> {
            if (this.field_22787 != null) {
                this.field_22787.method_1507(parent);
            }
        }).method_46434(this.field_22789 / 2 + 54, buttonsY, 100, 20).method_46431());

        // No saved position yet, so the preview starts centred.
        if (working.x < 0 || working.y < 0) {
            centerPreview();
        }
    }

    @Override
    public void method_25394(class_332 guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Polling before drawing means this frame's preview already shows the latest cursor
        // position.
        updateDragFromMouse();

        class_327 font = this.field_22787.field_1772;
        TotemCheckMod.NotificationLayout layout = TotemCheckMod.getLayout(font);

        // The unscaled layout is multiplied by scale and rounded: a width of 110 at scale 1.5
        // gives 165.
        int previewWidth = Math.round(layout.width * working.scale);
        int previewHeight = Math.round(layout.height * working.scale);

        TotemCheckMod.drawCenteredStringCompat(guiGraphics, font, this.field_22785.getString(), this.field_22789 / 2, 12, 0xFFFFFFFF);
        TotemCheckMod.drawCenteredStringCompat(guiGraphics, font,
                "Przeciagnij, aby ustawic pozycje. Scroll, aby zmienic rozmiar.",
                this.field_22789 / 2, 30, 0xFFAAAAAA);

        TotemCheckMod.renderWarning(guiGraphics, font, working.x, working.y, working.scale, layout);
        // The outline is solid white while dragging and translucent otherwise.
        drawOutline(guiGraphics, working.x, working.y, previewWidth, previewHeight,
                dragging ? 0xFFFFFFFF : 0x88FFFFFF);

        // Called last, so the screen's own drawing comes after the preview and text.
        super.method_25394(guiGraphics, mouseX, mouseY, partialTick);
    }

    public void method_25420(class_332 guiGraphics, int mouseX, int mouseY, float partialTick) {
        // No dimmed backdrop, so the game stays visible behind the preview.
    }

    protected void renderBlurredBackground(class_332 guiGraphics) {
        // No blur behind the preview.
    }

    public void method_52752(class_332 guiGraphics) {
        // No blur behind the preview.
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Only a left click inside the preview starts a drag; other clicks fall through so the
        // buttons still receive them.
        if (button == GLFW.GLFW_MOUSE_BUTTON_LEFT && isInsidePreview(mouseX, mouseY)) {
            dragging = true;
            dragOffsetX = (int) mouseX - working.x;
            dragOffsetY = (int) mouseY - working.y;
            return true;
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (dragging && button == GLFW.GLFW_MOUSE_BUTTON_LEFT) {
            // Keeps the grab offset constant: a press at 110 on a box at x 100 gives offset 10,
            // and dragging to 250 puts x at 240.
            working.x = (int) mouseX - dragOffsetX;
            working.y = (int) mouseY - dragOffsetY;
            return true;
        }
        return super.method_25403(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        // Releasing the left button anywhere ends the drag, even outside the preview.
        if (button == GLFW.GLFW_MOUSE_BUTTON_LEFT) {
            dragging = false;
        }
        return super.method_25406(mouseX, mouseY, button);
    }

    /**
     * Any upward scroll adds 0.1 and any downward one subtracts 0.1, regardless of magnitude,
     * clamped to 0.5..2.0; a horizontal-only scroll leaves it; the event is always consumed.
     */
    public boolean method_25401(double mouseX, double mouseY, double scrollX, double scrollY) {
        float step = scrollY > 0 ? 0.1F : scrollY < 0 ? -0.1F : 0.0F;
        working.scale = class_3532.method_15363(working.scale + step, MIN_SCALE, MAX_SCALE);
        return true;
    }

    public void method_25419() {
        if (this.field_22787 != null) {
            this.field_22787.method_1507(parent);
        }
    }

    /**
     * Edges are inclusive on both sides, and the size is recomputed from the current font and
     * scale on each call.
     */
    private boolean isInsidePreview(double mouseX, double mouseY) {
        class_327 font = this.field_22787.field_1772;
        TotemCheckMod.NotificationLayout layout = TotemCheckMod.getLayout(font);
        int previewWidth = Math.round(layout.width * working.scale);
        int previewHeight = Math.round(layout.height * working.scale);
        return mouseX >= working.x && mouseX <= working.x + previewWidth
                && mouseY >= working.y && mouseY <= working.y + previewHeight;
    }

    private void centerPreview() {
        class_327 font = this.field_22787.field_1772;
        TotemCheckMod.NotificationLayout layout = TotemCheckMod.getLayout(font);
        int previewWidth = Math.round(layout.width * working.scale);
        int previewHeight = Math.round(layout.height * working.scale);

        // Integer division truncates: with a 480x270 GUI and a 110x16 preview this gives x 185 and
        // y 127.
        working.x = (this.field_22787.method_22683().method_4486() - previewWidth) / 2;
        working.y = (this.field_22787.method_22683().method_4502() / 2) - (previewHeight / 2);
    }

    /**
     * Draws a one-pixel frame with a one-pixel gap around the box on each of the four sides.
     */
    private static void drawOutline(class_332 guiGraphics, int x, int y, int width, int height, int color) {
        guiGraphics.method_25294(x - 2, y - 2, x + width + 2, y - 1, color);
        guiGraphics.method_25294(x - 2, y + height + 1, x + width + 2, y + height + 2, color);
        guiGraphics.method_25294(x - 2, y - 2, x - 1, y + height + 2, color);
        guiGraphics.method_25294(x + width + 1, y - 2, x + width + 2, y + height + 2, color);
    }

    // Polls the mouse directly so the preview can be dragged even when no mouse events reach the screen.
    private void updateDragFromMouse() {
        // Without a client there is no window to poll.
        if (this.field_22787 == null) {
            return;
        }

        int mouseX = getMouseX();
        int mouseY = getMouseY();
        boolean leftDown = GLFW.glfwGetMouseButton(this.field_22787.method_22683().method_4490(), GLFW.GLFW_MOUSE_BUTTON_LEFT) == GLFW.GLFW_PRESS;

        // Only the press edge can start a drag, so holding the button and then moving onto the
        // preview does not grab it.
        if (leftDown && !leftMouseWasDown) {
            if (isInsidePreview(mouseX, mouseY)) {
                dragging = true;
                dragOffsetX = mouseX - working.x;
                dragOffsetY = mouseY - working.y;
            }
        } else if (!leftDown) {
            dragging = false;
        }

        // While held, this overwrites whatever the drag callback set, so both input paths agree on
        // the position.
        if (dragging) {
            working.x = mouseX - dragOffsetX;
            working.y = mouseY - dragOffsetY;
        }

        leftMouseWasDown = leftDown;
    }

    /**
     * Converts window coordinates to GUI units: e.g. raw x 960 with scaled width 480 and window
     * width 1920 gives 240.
     */
    private int getMouseX() {
        double[] x = new double[1];
        double[] y = new double[1];
        GLFW.glfwGetCursorPos(this.field_22787.method_22683().method_4490(), x, y);
        // The cursor is in window coordinates, which differ from framebuffer pixels on high-DPI
        // displays, so the ratio uses the window width.
        int[] windowWidth = new int[1];
        GLFW.glfwGetWindowSize(this.field_22787.method_22683().method_4490(), windowWidth, new int[1]);
        return (int) Math.round(x[0] * this.field_22787.method_22683().method_4486() / windowWidth[0]);
    }

    private int getMouseY() {
        double[] x = new double[1];
        double[] y = new double[1];
        GLFW.glfwGetCursorPos(this.field_22787.method_22683().method_4490(), x, y);
        int[] windowHeight = new int[1];
        GLFW.glfwGetWindowSize(this.field_22787.method_22683().method_4490(), new int[1], windowHeight);
        // Same conversion for height: raw y 540 with scaled height 270 and window height 1080
        // gives 135.
        return (int) Math.round(y[0] * this.field_22787.method_22683().method_4502() / windowHeight[0]);
    }
}
