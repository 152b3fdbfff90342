/*
 * Renders library/version pairs as one space-separated line. The constructor joins a fixed set
 * once into versionString, and getDescription appends whatever LibraryVersion entries the holder's
 * shared HashSet holds at call time. The set is locked on itself while it is copied, so writers
 * must synchronize on that same set for the lock to mean anything.
 */
package app.versioning;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

public final class LibraryVersions {

    public final String versionString;
    public final TaggedHolder holder;

    public LibraryVersions(Set<LibraryVersion> registeredLibraries, TaggedHolder holder) {
        versionString = joinLibraries(registeredLibraries);
        this.holder = holder;
    }

    /**
     * Entries come out in the set's iteration order, e.g. {a/1.0, b/2.0} gives "a/1.0 b/2.0"; the
     * separator is skipped after the last entry, and an empty set yields an empty string.
     */
    public static String joinLibraries(Set<LibraryVersion> registeredLibraries) {
        StringBuilder builder = new StringBuilder();
        Iterator<LibraryVersion> iterator = registeredLibraries.iterator();
        for (; iterator.hasNext(); ) {
            LibraryVersion version = iterator.next();
            builder.append(version.libraryName)
                    .append('/')
                    .append(version.version);
            if (iterator.hasNext()) {
                builder.append(' ');
            }
        }
        return builder.toString();
    }
    
    public final String getDescription() {
        String resultString = versionString;
        TaggedHolder localValues = holder;
        Set<LibraryVersion> registered;
        // holder.value must be a HashSet; TaggedHolder's int constructor gives a LinkedHashSet for
        // kind 3, otherwise a HashSet, and both pass this cast.
        synchronized ((HashSet) localValues.value) {
            registered = Collections.unmodifiableSet(new LinkedHashSet<LibraryVersion>((HashSet) localValues.value));
        }
        // With nothing registered the fixed part is returned as is, without a trailing space.
        if (registered.isEmpty()) {
            return resultString;
        }
        StringBuilder builder = new StringBuilder();
        builder.append(resultString);
        builder.append(' ');
        Set<LibraryVersion> registeredAgain;
        // The set is read a second time, so an entry added after the emptiness check still shows
        // up in the output.
        synchronized ((HashSet) localValues.value) {
            registeredAgain = Collections.unmodifiableSet(new LinkedHashSet<LibraryVersion>((HashSet) localValues.value));
        }
        builder.append(joinLibraries(registeredAgain));
        resultString = builder.toString();
        return resultString;
    }
}
