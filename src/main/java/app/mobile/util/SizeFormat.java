/*
 * Formats a byte count for the update progress line: bytes below 1 KB, then KB, then MB with one
 * decimal, always with Latin digits so the figures read the same inside Arabic text.
 */
package app.mobile.util;

import java.util.Locale;

public final class SizeFormat {
    private SizeFormat() {
    }

    public static String formatSize(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        if (bytes < 1024 * 1024) {
            return String.format(Locale.US, "%.1f KB", bytes / 1024.0);
        }
        return String.format(Locale.US, "%.1f MB", bytes / 1048576.0);
    }
}
