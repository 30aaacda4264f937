/*
 * Client entry point. It loads the shared config and registers two key bindings that are read at
 * the end of each client tick: one flips the enabled flag and the other opens the placement
 * screen. It also hooks HUD rendering, where the red warning is drawn when hasTotemAnywhere finds
 * the checked item but the offhand does not hold it. Rendering tries a pose stack, then a matrix
 * stack found by reflection, then an unscaled draw. Text drawing and key-binding construction are
 * also resolved by reflection, so differing game APIs are tolerated. The config screen reuses
 * getLayout, renderWarning and drawCenteredStringCompat.
 */
package net.quaroza.totemcheck;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_746;

import org.joml.Matrix3x2fStack;
import org.lwjgl.glfw.GLFW;

public final class TotemCheckMod implements ClientModInitializer {
    private static final String LEFT_TEXT = "!";
    private static final String MIDDLE_TEXT = "Zaloz Totem";
    private static final String RIGHT_TEXT = "!";
    private static final int WARNING_COLOR = 0xFFFF0000;
    private static final float MIN_SCALE = 0.5F;
    private static final float MAX_SCALE = 2.0F;

    /**
     * Flipped only by the tick handler and read by renderOverlay; it is not part of the saved
     * config.
     */
    private static boolean enabled = true;
    private static class_304 toggleKey;
    private static class_304 configKey;
    /**
     * Shared with the config screen through getConfig and setConfig; Done replaces it with a new
     * instance.
     */
    private static TotemCheckConfig config;

    /**
     * Filled once by resolveDrawMethods; a null entry means no matching method was found, and that
     * draw form is skipped.
     */
    private static Method drawStringStringMethod;
    private static Method drawStringComponentMethod;
    private static Method drawCenteredStringStringMethod;
    private static Method drawCenteredStringComponentMethod;
    /**
     * Set before the scan, so the scan runs once per session even if nothing matched, and the
     * class seen on the first call decides the result.
     */
    private static boolean drawMethodsResolved;

    @Override
    public void onInitializeClient() {
        // Loaded first because both the tick handler and the HUD callback read config.
        config = TotemCheckConfig.load();

        toggleKey = KeyBindingHelper.registerKeyBinding(createKeyBinding("key.totemcheck.toggle", GLFW.GLFW_KEY_G));
        configKey = KeyBindingHelper.registerKeyBinding(createKeyBinding("key.totemcheck.config", GLFW.GLFW_KEY_H));

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Looping until method_1436 returns false handles each pending activation, so an even
            // count leaves enabled unchanged.
            while (toggleKey.method_1436()) {
                enabled = !enabled;
            }
            while (configKey.method_1436()) {
                // The guard stops repeated presses from stacking screens; the current screen
                // becomes the parent to return to.
                if (!(client.field_1755 instanceof TotemCheckConfigScreen)) {
                    client.method_1507(new TotemCheckConfigScreen(client.field_1755, config));
                }
            }
        });
        HudRenderCallback.EVENT.register((guiGraphics, tickCounter) -> renderOverlay(guiGraphics));
    }

    private static void renderOverlay(class_332 guiGraphics) {
        if (!enabled) {
            return;
        }

        class_310 client = class_310.method_1551();
        // The screen draws its own preview, so the HUD copy is hidden while the screen is open.
        if (client.field_1755 instanceof TotemCheckConfigScreen) {
            return;
        }

        class_746 player = client.field_1724;
        if (player == null) {
            return;
        }

        // A totem already in the offhand needs no warning.
        if (player.method_6079().method_31574(class_1802.field_8288)) {
            return;
        }

        // The offhand was already ruled out above, so this is true only when the main hand or
        // inventory check finds the item.
        if (!hasTotemAnywhere(player)) {
            return;
        }

        class_327 font = client.field_1772;
        NotificationLayout layout = getLayout(font);
        // Fills in a centred position in memory when none is saved; it is not written to disk
        // here.
        ensureConfigPosition(client, layout);

        float scale = class_3532.method_15363(config.scale, MIN_SCALE, MAX_SCALE);
        renderWarning(guiGraphics, font, config.x, config.y, scale, layout);
    }

    private static boolean hasTotemAnywhere(class_746 player) {
        if (player.method_6047().method_31574(class_1802.field_8288)) {
            return true;
        }

        if (player.method_6079().method_31574(class_1802.field_8288)) {
            return true;
        }

        return player.method_31548().method_7379(new class_1799(class_1802.field_8288));
    }

    /**
     * Width is three text pieces, two 16-pixel icons and four 2-pixel gaps: with text widths 5, 60
     * and 5 it is 5+2+16+2+60+2+16+2+5 = 110.
     */
    static NotificationLayout getLayout(class_327 font) {
        int leftWidth = font.method_1727(LEFT_TEXT);
        int middleWidth = font.method_1727(MIDDLE_TEXT);
        int rightWidth = font.method_1727(RIGHT_TEXT);
        int iconSize = 16;
        int spacing = 2;
        int textHeight = font.field_2000;
        int height = Math.max(textHeight, iconSize);
        // Centres the icon on the text line; with a 9-pixel font it is (9-16)/2 = -3, because
        // integer division truncates toward zero, so the icon starts 3 above the text top.
        int iconY = (textHeight - iconSize) / 2;
        int width = leftWidth + spacing + iconSize + spacing + middleWidth + spacing + iconSize + spacing + rightWidth;
        return new NotificationLayout(leftWidth, middleWidth, rightWidth, iconSize, spacing, width, height, iconY);
    }

    /**
     * Drawing is tried in three ways in turn. A pose-stack draw is tried first; if it doesn't
     * link, a matrix-stack draw follows; if that also fails, the warning is drawn unscaled at x,
     * y.
     */
    static void renderWarning(class_332 guiGraphics, class_327 font, int x, int y, float scale, NotificationLayout layout) {
        try {
            // GuiGraphics with a PoseStack.
            renderWarningWithPoseStack(guiGraphics, font, x, y, scale, layout);
            return;
        } catch (NoSuchMethodError ignored) {
            // GuiGraphics with a Matrix3x2fStack, looked up reflectively.
        }

        try {
            renderWarningWithMatrixStack(guiGraphics, font, x, y, scale, layout);
        } catch (ReflectiveOperationException ignored) {
            // Last resort: scale is ignored here.
            drawWarning(guiGraphics, font, x, y, layout);
        }
    }

    /**
     * The pose is offset to x, y and scaled before drawing at local 0,0, then the pushed state is
     * popped so later HUD drawing is unaffected.
     */
    private static void renderWarningWithPoseStack(class_332 guiGraphics, class_327 font, int x, int y, float scale, NotificationLayout layout) {
        class_4587 pose = guiGraphics.method_51448();
        pose.method_22903();
        pose.method_46416(x, y, 0.0F);
        pose.method_22905(scale, scale, 1.0F);
        drawWarning(guiGraphics, font, 0, 0, layout);
        pose.method_22909();
    }

    private static void renderWarningWithMatrixStack(class_332 guiGraphics, class_327 font, int x, int y, float scale, NotificationLayout layout) throws ReflectiveOperationException {
        Method accessor = null;
        // Takes the first public no-argument method returning Matrix3x2fStack; the lookup repeats
        // on every call and is not cached.
        for (Method method : guiGraphics.getClass().getMethods()) {
            if (method.getParameterCount() == 0 && method.getReturnType() == Matrix3x2fStack.class) {
                accessor = method;
                break;
            }
        }

        if (accessor == null) {
            // NoSuchMethodException is a ReflectiveOperationException, so renderWarning falls
            // through to the unscaled draw.
            throw new NoSuchMethodException("Matrix stack accessor not found");
        }

        Matrix3x2fStack matrices = (Matrix3x2fStack) accessor.invoke(guiGraphics);
        matrices.pushMatrix();
        // Translating before scaling keeps the top-left corner at x, y: a point at local 10 with
        // scale 2 lands at x+20.
        matrices.translate(x, y);
        matrices.scale(scale, scale);
        drawWarning(guiGraphics, font, 0, 0, layout);
        matrices.popMatrix();
    }

    /**
     * Places the five pieces left to right in the same order getLayout sums them; each starts
     * after the previous piece's width plus spacing. Icons are shifted by iconY, while text sits
     * at baseY.
     */
    private static void drawWarning(class_332 guiGraphics, class_327 font, int baseX, int baseY, NotificationLayout layout) {
        drawStringCompat(guiGraphics, font, LEFT_TEXT, baseX, baseY, WARNING_COLOR, false);

        int iconLeftX = baseX + layout.leftWidth + layout.spacing;
        guiGraphics.method_51427(new class_1799(class_1802.field_8288), iconLeftX, baseY + layout.iconY);

        int middleX = iconLeftX + layout.iconSize + layout.spacing;
        drawStringCompat(guiGraphics, font, MIDDLE_TEXT, middleX, baseY, WARNING_COLOR, false);

        int iconRightX = middleX + layout.middleWidth + layout.spacing;
        guiGraphics.method_51427(new class_1799(class_1802.field_8288), iconRightX, baseY + layout.iconY);

        int rightX = iconRightX + layout.iconSize + layout.spacing;
        drawStringCompat(guiGraphics, font, RIGHT_TEXT, rightX, baseY, WARNING_COLOR, false);
    }

    /**
     * Same one-pixel frame, with a one-pixel gap, as the config screen draws around its preview.
     */
    static void drawOutline(class_332 guiGraphics, int x, int y, int width, int height, int color) {
        guiGraphics.method_25294(x - 2, y - 2, x + width + 2, y - 1, color);
        guiGraphics.method_25294(x - 2, y + height + 1, x + width + 2, y + height + 2, color);
        guiGraphics.method_25294(x - 2, y - 2, x - 1, y + height + 2, color);
        guiGraphics.method_25294(x + width + 1, y - 2, x + width + 2, y + height + 2, color);
    }

    /**
     * Prefers the String overload and otherwise wraps the text with class_2561.method_43470; if
     * neither was found or the call fails, nothing is drawn.
     */
    static void drawCenteredStringCompat(class_332 guiGraphics, class_327 font, String text, int x, int y, int color) {
        resolveDrawMethods(guiGraphics.getClass());
        try {
            if (drawCenteredStringStringMethod != null) {
                drawCenteredStringStringMethod.invoke(guiGraphics, font, text, x, y, color);
                return;
            }

            if (drawCenteredStringComponentMethod != null) {
                drawCenteredStringComponentMethod.invoke(guiGraphics, font, class_2561.method_43470(text), x, y, color);
                return;
            }
        } catch (ReflectiveOperationException ignored) {
        }
    }

    /**
     * Same overload choice as the centred form, plus a shadow flag; every call shown passes false.
     */
    private static void drawStringCompat(class_332 guiGraphics, class_327 font, String text, int x, int y, int color, boolean shadow) {
        resolveDrawMethods(guiGraphics.getClass());
        try {
            if (drawStringStringMethod != null) {
                drawStringStringMethod.invoke(guiGraphics, font, text, x, y, color, shadow);
                return;
            }

            if (drawStringComponentMethod != null) {
                drawStringComponentMethod.invoke(guiGraphics, font, class_2561.method_43470(text), x, y, color, shadow);
            }
        } catch (ReflectiveOperationException ignored) {
        }
    }

    // Finds the text drawing methods by signature, since their names and types differ between versions.
    private static void resolveDrawMethods(Class<?> guiGraphicsClass) {
        if (drawMethodsResolved) {
            return;
        }

        drawMethodsResolved = true;

        for (Method method : guiGraphicsClass.getMethods()) {
            Class<?>[] params = method.getParameterTypes();

            // Six-parameter form, called as font, text, x, y, color, shadow; if several methods
            // match, the last one returned by getMethods wins.
            if (params.length == 6
                    && params[0] == class_327.class
                    && params[2] == int.class
                    && params[3] == int.class
                    && params[4] == int.class
                    && params[5] == boolean.class) {
                if (params[1] == String.class) {
                    drawStringStringMethod = method;
                } else if (params[1] == class_2561.class) {
                    drawStringComponentMethod = method;
                }
            }

            // Matches the five-argument centred form without a shadow flag; it returns void, unlike
            // the left-aligned draw with the same parameters, which returns an int.
            if (params.length == 5
                    && method.getReturnType() == void.class
                    && params[0] == class_327.class
                    && params[2] == int.class
                    && params[3] == int.class
                    && params[4] == int.class) {
                if (params[1] == String.class) {
                    drawCenteredStringStringMethod = method;
                } else if (params[1] == class_2561.class) {
                    drawCenteredStringComponentMethod = method;
                }
            }
        }
    }

    static TotemCheckConfig getConfig() {
        return config;
    }

    static void setConfig(TotemCheckConfig newConfig) {
        config = newConfig;
    }

    static void ensureConfigPosition(class_310 client, NotificationLayout layout) {
        // Clamps the stored scale in place, so a hand-edited 5.0 is used as 2.0.
        config.scale = class_3532.method_15363(config.scale, MIN_SCALE, MAX_SCALE);
        if (config.x < 0 || config.y < 0) {
            int previewWidth = Math.round(layout.width * config.scale);
            int previewHeight = Math.round(layout.height * config.scale);
            // Same centring as the config screen's centerPreview.
            config.x = (client.method_22683().method_4486() - previewWidth) / 2;
            config.y = (client.method_22683().method_4502() / 2) - (previewHeight / 2);
        }
    }

    /**
     * Unscaled result of getLayout in GUI units; width and height are the box that callers
     * multiply by scale for the outline, hit test and centring.
     */
    static final class NotificationLayout {
        final int leftWidth;
        final int middleWidth;
        final int rightWidth;
        final int iconSize;
        final int spacing;
        final int width;
        final int height;
        final int iconY;

        NotificationLayout(int leftWidth, int middleWidth, int rightWidth, int iconSize, int spacing, int width, int height, int iconY) {
            this.leftWidth = leftWidth;
            this.middleWidth = middleWidth;
            this.rightWidth = rightWidth;
            this.iconSize = iconSize;
            this.spacing = spacing;
            this.width = width;
            this.height = height;
            this.iconY = iconY;
        }
    }

    /**
     * Tries the three-argument constructor with a String category directly; where it doesn't link,
     * the NoSuchMethodError sends control to the reflective search.
     */
    private static class_304 createKeyBinding(String translationKey, int keyCode) {
        try {
            return new class_304(translationKey, keyCode, "key.category.totemcheck");
        } catch (NoSuchMethodError ignored) {
        }

        // Versions whose key binding constructor takes a category object instead of a string.
        try {
            // Only constructors taking String, int and one more parameter qualify. A String third
            // parameter takes the category name; otherwise resolveCategory builds the object.
            for (Constructor<?> ctor : class_304.class.getConstructors()) {
                Class<?>[] params = ctor.getParameterTypes();
                if (params.length != 3) {
                    continue;
                }

                if (params[0] != String.class || params[1] != int.class) {
                    continue;
                }

                if (params[2] == String.class) {
                    return (class_304) ctor.newInstance(translationKey, keyCode, "key.category.totemcheck");
                }

                Object category = resolveCategory(params[2]);
                if (category != null) {
                    return (class_304) ctor.newInstance(translationKey, keyCode, category);
                }
            }
        } catch (ReflectiveOperationException ignored) {
        }

        // Reached when no constructor fits or a reflective call fails; the exception propagates
        // out of onInitializeClient.
        throw new IllegalStateException("Could not create KeyMapping for this Minecraft version");
    }

    /**
     * Three attempts in turn. First, any non-null static field of class_304 whose type fits. Then
     * a static single-argument factory on the category type. Then a single-argument constructor.
     * Null if none succeeds; a reflective failure abandons only the current attempt.
     */
    private static Object resolveCategory(Class<?> categoryType) {
        try {
            for (Field field : class_304.class.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && categoryType.isAssignableFrom(field.getType())) {
                    field.setAccessible(true);
                    Object value = field.get(null);
                    if (value != null) {
                        return value;
                    }
                }
            }
        } catch (ReflectiveOperationException ignored) {
        }

        try {
            for (Method method : categoryType.getDeclaredMethods()) {
                // The factory's single parameter type is taken as the identifier type, and the
                // first method whose identifier can be built is invoked.
                if (Modifier.isStatic(method.getModifiers()) && method.getReturnType() == categoryType) {
                    Class<?>[] params = method.getParameterTypes();
                    if (params.length == 1) {
                        Object identifier = createIdentifier(params[0]);
                        if (identifier != null) {
                            method.setAccessible(true);
                            return method.invoke(null, identifier);
                        }
                    }
                }
            }
        } catch (ReflectiveOperationException ignored) {
        }

        try {
            for (Constructor<?> ctor : categoryType.getDeclaredConstructors()) {
                Class<?>[] params = ctor.getParameterTypes();
                if (params.length != 1) {
                    continue;
                }

                Object identifier = createIdentifier(params[0]);
                if (identifier != null) {
                    ctor.setAccessible(true);
                    return ctor.newInstance(identifier);
                }
            }
        } catch (ReflectiveOperationException ignored) {
            return null;
        }

        return null;
    }

    /**
     * Tries a static factory returning the type that takes two Strings ("totemcheck",
     * "totemcheck_category") or one String ("totemcheck:totemcheck_category"). If none is invoked,
     * it falls back to a two-String constructor. Null when all of these fail.
     */
    private static Object createIdentifier(Class<?> identifierType) {
        try {
            for (Method method : identifierType.getDeclaredMethods()) {
                if (!Modifier.isStatic(method.getModifiers()) || method.getReturnType() != identifierType) {
                    continue;
                }

                Class<?>[] params = method.getParameterTypes();
                if (params.length == 2 && params[0] == String.class && params[1] == String.class) {
                    method.setAccessible(true);
                    return method.invoke(null, "totemcheck", "totemcheck_category");
                }

                if (params.length == 1 && params[0] == String.class) {
                    method.setAccessible(true);
                    return method.invoke(null, "totemcheck:totemcheck_category");
                }
            }
        } catch (ReflectiveOperationException ignored) {
        }

        try {
            Constructor<?> ctor = identifierType.getDeclaredConstructor(String.class, String.class);
            ctor.setAccessible(true);
            return ctor.newInstance("totemcheck", "totemcheck_category");
        } catch (ReflectiveOperationException ignored) {
            return null;
        }
    }
}
