/*
 * Checks AppHelpers' secure string store and the OfflineCache built on it, under Robolectric.
 * Secure strings are kept in the "secure_store" preferences in a form that doesn't contain the
 * plain value. Writing null deletes a value, and a stored value that can't be decrypted is removed
 * when it is read. For OfflineCache, the "me" file must not show its JSON keys on disk, "news" is
 * written as plain UTF-8 news.json under offlineDir, "other" reads back as null, and a damaged
 * file is deleted when it is read.
 */
package app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import org.robolectric.RuntimeEnvironment;
import app.util.AppHelpers;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The keystore-backed secure store and the offline cache built on it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SecureStoreTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void secureStringsRoundTripEncryptedAndNullRemoves() {
        AppHelpers.putSecureString(context, "device_token", "tok-123");
        assertEquals("tok-123", AppHelpers.getSecureString(context, "device_token"));
        String stored = context.getSharedPreferences("secure_store", Context.MODE_PRIVATE).getString("device_token", null);
        // This only checks that the plain token isn't stored as it is; it says nothing about the
        // cipher used.
        assertFalse(stored.contains("tok-123"));

        AppHelpers.putSecureString(context, "device_token", null);
        assertNull(AppHelpers.getSecureString(context, "device_token"));
    }

    @Test
    public void undecryptableValueIsDropped() {
        // The value is written straight into the preferences, bypassing putSecureString, so it was
        // never produced by the store's encryption.
        context.getSharedPreferences("secure_store", Context.MODE_PRIVATE).edit().putString("reminders", "AAAAAAAAAAAAAAAAAAAAAAAA").commit();
        assertNull(AppHelpers.getSecureString(context, "reminders"));
        // A failed decrypt is not left behind: the key itself is removed, not just read back as
        // null.
        assertFalse(context.getSharedPreferences("secure_store", Context.MODE_PRIVATE).contains("reminders"));
    }

    @Test
    public void offlineCacheEncryptsPrivateNamesOnly() throws Exception {
        OfflineCache.writeCache(context, "me", "{\"name\":\"سعد\"}");
        assertEquals("{\"name\":\"سعد\"}", OfflineCache.readCache(context, "me"));
        byte[] raw = Files.readAllBytes(OfflineCache.cacheFile(context, "me").toPath());
        // ISO-8859-1 maps every byte to one char, so this searches the raw bytes, and the JSON key
        // "name" must not appear in them.
        assertFalse(new String(raw, StandardCharsets.ISO_8859_1).contains("name"));

        OfflineCache.writeCache(context, "news", "{\"items\":[]}");
        // news.json is plain UTF-8 on disk and can be read back without readCache.
        assertEquals("{\"items\":[]}", new String(Files.readAllBytes(new File(OfflineCache.offlineDir(context), "news.json").toPath()), StandardCharsets.UTF_8));

        OfflineCache.writeCache(context, "other", "x");
        // This name reads back as null even right after it was written.
        assertNull(OfflineCache.readCache(context, "other"));
    }

    @Test
    public void corruptCacheFileReadsAsMissAndIsDeleted() throws Exception {
        File file = OfflineCache.cacheFile(context, "notifications");
        // Forty zero bytes, which writeCache never produced, are enough to make the read fail.
        Files.write(file.toPath(), new byte[40]);
        assertNull(OfflineCache.readCache(context, "notifications"));
        assertTrue(!file.exists());
    }
}
