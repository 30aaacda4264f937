/*
 * Holds the overlay's position and scale and stores them as pretty-printed JSON in the Fabric
 * config directory. load reads that file or falls back to defaults, and save writes it back after
 * creating the directory. copy returns a separate instance with the same three values, so an
 * editor can change its own object without touching the one the overlay reads.
 */
package net.quaroza.totemcheck;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

public final class TotemCheckConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * A negative x or y marks the position as unset; both the config screen and the overlay then
     * compute a centred position instead.
     */
    public int x = -1;
    public int y = -1;
    public float scale = 1.0F;

    public static TotemCheckConfig load() {
        Path path = getPath();
        // A missing file, an unreadable file, malformed JSON or JSON that parses to null all fall
        // back to defaults, so load never returns null.
        if (Files.exists(path)) {
            try {
                String json = Files.readString(path, StandardCharsets.UTF_8);
                TotemCheckConfig loaded = GSON.fromJson(json, TotemCheckConfig.class);
                if (loaded != null) {
                    return loaded;
                }
            } catch (IOException | JsonParseException ignored) {
            }
        }
        return new TotemCheckConfig();
    }

    public void save() {
        Path path = getPath();
        // Write failures are silently dropped, so the in-memory values stay in effect for the rest
        // of the session.
        try {
            Files.createDirectories(path.getParent());
            String json = GSON.toJson(this);
            Files.writeString(path, json, StandardCharsets.UTF_8);
        } catch (IOException ignored) {
        }
    }

    public TotemCheckConfig copy() {
        TotemCheckConfig copy = new TotemCheckConfig();
        copy.x = this.x;
        copy.y = this.y;
        copy.scale = this.scale;
        return copy;
    }

    private static Path getPath() {
        return FabricLoader.getInstance().getConfigDir().resolve("totemcheck.json");
    }
}
