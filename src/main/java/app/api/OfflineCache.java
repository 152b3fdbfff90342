/*
 * Maps a cache name to one file under an app-private offline directory and reads or writes its
 * text. Only names in binaryCaches or jsonCaches are accepted, and cacheFile throws for any other.
 * readCache and writeCache swallow that exception and every other one, returning null or doing
 * nothing. Binary names pass through AppHelpers.encryptString and decryptString, and both paths
 * remove a leftover .json file for those names.
 */
package app.api;

import android.content.Context;

import androidx.annotation.Nullable;

import kotlin.io.FilesKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

import app.util.AppHelpers;

import java.io.File;
import java.util.Collections;
import java.util.Set;

/** On-disk cache under `noBackupFilesDir/offline`. The "me" and "notifications" payloads
 * are encoded through AppHelpers into .bin files; "news" is stored as plain .json. */
public abstract class OfflineCache {

    /**
     * Binary names are tested first everywhere, so a name placed in both sets would be handled as
     * binary.
     */
    public static final Set binaryCaches = AppHelpers.setOf(new String[]{"me", "notifications"});

    public static final Set jsonCaches = Collections.singleton("news");

    public static final File offlineDir(Context context) {
        File dir = new File(context.getNoBackupFilesDir(), "offline");
        // Runs on every call and its result is ignored; an existing directory is left unchanged.
        dir.mkdirs();
        return dir;
    }

    public static final File cacheFile(Context context, String name) {
        // Only the known names pass, so "news" maps to offline/news.json and "me" to
        // offline/me.bin.
        if (!binaryCaches.contains(name) && !jsonCaches.contains(name)) {
            throw new IllegalArgumentException("Unknown cache");
        }
        return new File(offlineDir(context), name + (binaryCaches.contains(name) ? ".bin" : ".json"));
    }

    /** Reads a cached payload. Returns null on a miss or on any error; a .bin cache that
     * can't be decoded is deleted. */
    @Nullable
    public static final String readCache(Context context, String name) {
        Intrinsics.checkNotNullParameter(context, "context");
        try {
            File file = cacheFile(context, name);
            // Null when the file is absent, in either branch.
            File binary = file.exists() ? file : null;
            if (binaryCaches.contains(name)) {
                // Remove any plain .json copy left next to the .bin cache.
                new File(offlineDir(context), name + ".json").delete();
                if (binary != null) {
                    String text = AppHelpers.decryptString(FilesKt.readBytes(binary));
                    // A null decrypt result deletes the .bin file but is still returned, so this
                    // read and every later one report a miss until the cache is written again.
                    if (text == null) {
                        binary.delete();
                    }
                    return text;
                }
                return null;
            }
            // Plain names read the whole file as UTF-8; a missing file returns null.
            return binary != null ? FilesKt.readText(binary, Charsets.UTF_8) : null;
        } catch (Exception e) {
            // Any failure, including the unknown-name exception from cacheFile, is reported the
            // same way as a miss.
            return null;
        }
    }

    /** Writes [json] to the named cache, ignoring errors. For .bin caches any plain .json
     * copy is removed afterwards. */
    public static final void writeCache(Context context, String name, String json) {
        Intrinsics.checkNotNullParameter(context, "context");
        try {
            File file = cacheFile(context, name);
            if (binaryCaches.contains(name)) {
                FilesKt.writeBytes(file, AppHelpers.encryptString(json));
                // The .json copy is deleted only after the .bin write returns, so a failed write
                // jumps to the catch and leaves any old .json in place.
                new File(offlineDir(context), name + ".json").delete();
            } else {
                // Plain caches are stored as the UTF-8 bytes of the text, matching the charset the
                // text is read back in.
                byte[] bytes = json.getBytes(Charsets.UTF_8);
                Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
                FilesKt.writeBytes(file, bytes);
            }
        } catch (Exception e) {
        }
    }
}
