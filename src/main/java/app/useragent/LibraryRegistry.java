/*
 * Process-wide set of library name and version pairs. registerVersion adds to it and getLibraries
 * returns a copy, both under the instance lock; a repeated pair is kept once, as records compare
 * by their fields.
 */
package app.useragent;

import java.util.HashSet;
import java.util.Set;

public final class LibraryRegistry {
    private static final LibraryRegistry INSTANCE = new LibraryRegistry();
    private final Set<LibraryVersion> libraries = new HashSet<>();

    private LibraryRegistry() {
    }

    public static LibraryRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized void registerVersion(String name, String version) {
        libraries.add(new LibraryVersion(name, version));
    }

    synchronized Set<LibraryVersion> getLibraries() {
        return new HashSet<>(libraries);
    }
}
