/*
 * One numbered part of the private-MAC guide: its title, the pictures shown under it, the string
 * array of numbered lines, and an optional note (0 for none).
 */
package app.mobile.ui;

import java.util.List;

public final class MacStep {
    public final int title;
    public final List<Integer> images;
    public final int lines;
    public final int note;

    public MacStep(int title, List<Integer> images, int lines, int note) {
        this.title = title;
        this.images = images;
        this.lines = lines;
        this.note = note;
    }
}
