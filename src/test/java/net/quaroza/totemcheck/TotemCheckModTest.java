package net.quaroza.totemcheck;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_437;
import net.minecraft.class_746;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/**
 * Drives the mod through the stand-in game, started once from fabric.mod.json, in target/game.
 */
final class TotemCheckModTest {
    /**
     * Relative to the working directory, like the stub loader's config directory, so the tests
     * read and delete the file the mod uses.
     */
    private static final Path FILE = Path.of("config", "totemcheck.json");
    /**
     * The default warning at scale 1: in the stub font of 6 px a character, two "!" plus the
     * 11-character text plus two items span 118 px, and (427 - 118) / 2 in the 427-wide GUI gives
     * x 154.
     */
    private static final List<String> CENTRED_WARNING = List.of(
            "text \"!\" 154,112 x1.0 #FFFF0000",
            "item totem_of_undying 162,109 x1.0",
            "text \"Zaloz Totem\" 180,112 x1.0 #FFFF0000",
            "item totem_of_undying 248,109 x1.0",
            "text \"!\" 266,112 x1.0 #FFFF0000");

    private static class_310 game;
    /**
     * A copy of the settings as loaded at start, since reset replaces the live settings and some
     * tests mutate them.
     */
    private static TotemCheckConfig started;

    @BeforeAll
    static void startGame() throws IOException {
        // The file must exist before the first method_1551 call, as only that call runs the
        // entrypoint that loads it.
        Files.createDirectories(FILE.getParent());
        Files.writeString(FILE, "{\"x\": 10, \"y\": 20, \"scale\": 1.5}");
        game = class_310.method_1551();
        started = TotemCheckMod.getConfig().copy();
    }

    /** A player with a totem in the inventory, no screen, the warning on, fresh settings. */
    @BeforeEach
    void reset() {
        game.method_1507(null);
        // A fresh player undoes earlier tests; slot 20 lies outside the 9 hotbar slots, so the
        // totem is in neither hand.
        game.field_1724 = new class_746();
        game.field_1724.method_31548().main[20] = new class_1799(class_1802.field_8288);
        // The warning's on/off state outlives each test, so an empty frame means a test left it
        // off and one G turns it back on.
        if (frame().isEmpty()) {
            press(GLFW.GLFW_KEY_G);
        }
        // Defaults put x and y at -1, which gives the centred warning.
        TotemCheckMod.setConfig(new TotemCheckConfig());
    }

    private static List<String> frame() {
        return game.frame().draws;
    }

    /**
     * Every key is queued before a single tick, so several presses reach the mod in the same tick.
     */
    private static void press(int... keys) {
        for (int key : keys) {
            game.pressKey(key);
        }
        game.tick();
    }

    private static TotemCheckConfigScreen openScreen() {
        press(GLFW.GLFW_KEY_H);
        return assertInstanceOf(TotemCheckConfigScreen.class, game.field_1755);
    }

    /**
     * Removes the file and then its directory, so a later save must recreate both.
     */
    private static void deleteSettings() throws IOException {
        Files.deleteIfExists(FILE);
        Files.deleteIfExists(FILE.getParent());
    }

    @Test
    void startLoadsTheStoredPositionAndScale() {
        assertEquals(10, started.x);
        assertEquals(20, started.y);
        assertEquals(1.5F, started.scale);
        TotemCheckMod.setConfig(started);
        assertEquals("text \"!\" 10,20 x1.5 #FFFF0000", frame().get(0));
    }

    @Test
    void warningIsCentredWhenNoPositionIsStored() {
        assertEquals(CENTRED_WARNING, frame());
    }

    @Test
    void warningIsHiddenWithoutCause() {
        // Each case alone must hide the warning: a totem in the offhand, an empty inventory, and
        // no player.
        game.field_1724.method_31548().offhand = new class_1799(class_1802.field_8288);
        assertEquals(List.of(), frame(), "totem in the offhand");
        game.field_1724 = new class_746();
        assertEquals(List.of(), frame(), "no totem");
        game.field_1724 = null;
        assertEquals(List.of(), frame(), "no player");
    }

    @Test
    void hudHidesWhileTheSettingsScreenIsOpen() {
        openScreen();
        // Exactly one warning text means the screen's preview is drawn and the HUD copy is not.
        assertEquals(1, frame().stream().filter(line -> line.startsWith("text \"Zaloz Totem\"")).count());
    }

    @Test
    void storedScaleIsClamped() {
        // 3.0 is clamped to 2.0, so the 118 by 16 box becomes 236 by 32: x = (427 - 236) / 2 = 95
        // and y = (240 - 32) / 2 = 104.
        TotemCheckMod.getConfig().scale = 3.0F;
        assertEquals("text \"!\" 95,104 x2.0 #FFFF0000", frame().get(0));
    }

    @Test
    void toggleKeyCountsEveryQueuedPress() {
        press(GLFW.GLFW_KEY_G);
        assertEquals(List.of(), frame());
        // Both presses in this tick must count, toggling twice and leaving the warning hidden.
        press(GLFW.GLFW_KEY_G, GLFW.GLFW_KEY_G);
        assertEquals(List.of(), frame());
        press(GLFW.GLFW_KEY_G);
        assertEquals(CENTRED_WARNING, frame());
    }

    @Test
    void settingsKeyOpensOneScreenOverTheCurrentOne() {
        class_437 parent = new class_437(class_2561.method_43470("Game Menu")) { };
        game.method_1507(parent);
        TotemCheckConfigScreen screen = openScreen();
        // A second H while the screen is open must not stack another screen.
        press(GLFW.GLFW_KEY_H);
        assertSame(screen, game.field_1755);
        // 317,220 is on Cancel, whose label is centred at x 317 on a 20 px button spanning y 212
        // to 232.
        screen.method_25402(317, 220, 0);
        assertSame(parent, game.field_1755);
    }

    @Test
    void screenShowsPreviewButtonsAndMovesByMouseEvents() {
        TotemCheckConfigScreen screen = openScreen();
        List<String> drawn = frame();
        // The fill is the top edge of the preview outline, 2 px outside the 154,112 box, in faint
        // white; the labels are centred at 109, 213 and 317.
        assertTrue(drawn.containsAll(List.of(
                "text \"Totem Check\" 180,12 x1.0 #FFFFFFFF",
                "text \"Przeciagnij, aby ustawic pozycje. Scroll, aby zmienic rozmiar.\" 27,30 x1.0 #FFAAAAAA",
                "fill 152,110 274,111 #88FFFFFF",
                "text \"Done\" 97,218 x1.0 #FFFFFFFF",
                "text \"Center\" 195,218 x1.0 #FFFFFFFF",
                "text \"Cancel\" 299,218 x1.0 #FFFFFFFF")), drawn::toString);
        assertTrue(drawn.containsAll(CENTRED_WARNING), drawn::toString);

        screen.method_25402(20, 20, 0);
        screen.method_25403(60, 40, 0, 40, 20);
        assertTrue(frame().contains(CENTRED_WARNING.get(0)), "a drag from outside the preview");

        // A press inside the preview and a 40,20 drag move it from 154,112 to 194,132.
        screen.method_25402(160, 115, 0);
        screen.method_25403(200, 135, 0, 40, 20);
        screen.method_25406(200, 135, 0);
        assertTrue(frame().contains("text \"!\" 194,132 x1.0 #FFFF0000"));

        // 213,220 is Center, which restores the centred position.
        screen.method_25402(213, 220, 0);
        assertTrue(frame().containsAll(CENTRED_WARNING), "Center");
    }

    @Test
    void previewFollowsTheMouseStatePolledFromGlfwOnAHighDpiWindow() throws Exception {
        openScreen();
        // The stub window now reports twice as many framebuffer pixels; the same 194,132 result is
        // still expected.
        game.method_22683().pixelRatio = 2;
        try {
            // 320,230 in window units halves to GUI 160,115, inside the preview.
            xdotool("mousemove", "320", "230", "mousedown", "1");
            List<String> drawn = frame();
            // GLFW receives the events asynchronously, so frames are redrawn for up to 50 x 20 ms
            // until the outline turns opaque white, which marks a drag.
            for (int i = 0; i < 50 && !drawn.contains("fill 152,110 274,111 #FFFFFFFF"); i++) {
                Thread.sleep(20);
                drawn = frame();
            }
            assertTrue(drawn.contains("fill 152,110 274,111 #FFFFFFFF"), drawn::toString);
            // GUI 200,135 is 40,20 from the press point, so 194,132 is reached with no drag
            // callback called.
            xdotool("mousemove", "400", "270");
            assertTrue(frame().contains("text \"!\" 194,132 x1.0 #FFFF0000"));
        } finally {
            // Runs even on failure, so later tests see no held button and a ratio of 1.
            xdotool("mouseup", "1");
            game.method_22683().pixelRatio = 1;
        }
    }

    /**
     * Fails unless xdotool exits with 0.
     */
    private static void xdotool(String... args) throws Exception {
        ProcessBuilder command = new ProcessBuilder("xdotool").inheritIO();
        command.command().addAll(List.of(args));
        assertEquals(0, command.start().waitFor());
    }

    @Test
    void scrollStepsTheScaleWithinItsBounds() {
        TotemCheckConfigScreen screen = openScreen();
        // One notch adds 0.1; the 20 notches up and down would pass 2.0 and 0.5, so both bounds
        // clamp.
        screen.method_25401(0, 0, 0, 1);
        assertTrue(frame().contains("text \"!\" 154,112 x1.1 #FFFF0000"));
        for (int i = 0; i < 20; i++) {
            screen.method_25401(0, 0, 0, 1);
        }
        assertTrue(frame().contains("text \"!\" 154,112 x2.0 #FFFF0000"));
        for (int i = 0; i < 20; i++) {
            screen.method_25401(0, 0, 0, -1);
        }
        assertTrue(frame().contains("text \"!\" 154,112 x0.5 #FFFF0000"));
    }

    @Test
    void doneSavesTheWorkingCopy() throws IOException {
        // Deleting first means the load below reads only what Done wrote.
        deleteSettings();
        TotemCheckConfigScreen screen = openScreen();
        screen.method_25401(0, 0, 0, 1);
        screen.method_25402(160, 115, 0);
        screen.method_25403(200, 135, 0, 40, 20);
        // 100,220 is Done, which closes the screen and applies the edited copy.
        screen.method_25402(100, 220, 0);

        assertEquals(null, game.field_1755);
        TotemCheckConfig saved = TotemCheckConfig.load();
        for (TotemCheckConfig config : List.of(TotemCheckMod.getConfig(), saved)) {
            assertEquals(194, config.x);
            assertEquals(132, config.y);
            assertEquals(1.1F, config.scale);
        }
    }

    @Test
    void cancelAndEscapeKeepNothing() throws IOException {
        deleteSettings();
        // Cancel and Escape must leave this same settings object in place, unchanged.
        TotemCheckConfig live = TotemCheckMod.getConfig();
        TotemCheckConfigScreen screen = openScreen();
        screen.method_25401(0, 0, 0, 1);
        screen.method_25402(317, 220, 0);
        screen = openScreen();
        screen.method_25401(0, 0, 0, 1);
        // With a screen open, the stub game turns Escape into method_25419.
        game.pressKey(GLFW.GLFW_KEY_ESCAPE);

        assertEquals(null, game.field_1755);
        assertSame(live, TotemCheckMod.getConfig());
        assertEquals(1.0F, live.scale);
        assertFalse(Files.exists(FILE));
    }

    @Test
    void missingEmptyMalformedOrUnreadableFileGivesDefaults() throws IOException {
        // Tries four files in turn: none, empty, cut-off JSON, and a directory in the file's
        // place.
        deleteSettings();
        assertDefaults(TotemCheckConfig.load());
        Files.createDirectories(FILE.getParent());
        Files.writeString(FILE, "");
        assertDefaults(TotemCheckConfig.load());
        Files.writeString(FILE, "{\"x\": 10,");
        assertDefaults(TotemCheckConfig.load());
        Files.delete(FILE);
        Files.createDirectory(FILE);
        assertDefaults(TotemCheckConfig.load());
        Files.delete(FILE);
    }

    private static void assertDefaults(TotemCheckConfig config) {
        assertEquals(-1, config.x);
        assertEquals(-1, config.y);
        assertEquals(1.0F, config.scale);
    }
}
