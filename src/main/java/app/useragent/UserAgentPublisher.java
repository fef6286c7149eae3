/*
 * Builds a user-agent string of name/version pairs separated by spaces. Pairs from the set passed
 * to the constructor are joined once and cached. Each getUserAgent call appends whatever the
 * registry holds at that moment, so that part can change between calls. createComponent registers
 * the provider with a dependency on LibraryVersion and this package's factory.
 */
package app.useragent;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;

import java.util.Iterator;
import java.util.Set;

public class UserAgentPublisher implements UserAgentProvider {

    private final String userAgent;
    private final LibraryRegistry libraryRegistry;

    UserAgentPublisher(Set<LibraryVersion> libraries, LibraryRegistry libraryRegistry) {
        userAgent = joinLibraryVersions(libraries);
        this.libraryRegistry = libraryRegistry;
    }

    /**
     * Writes each entry as name/version and adds a space only when another entry follows. For
     * example, a set holding a 1 and b 2 gives "a/1 b/2", and an empty set gives an empty string.
     * The order follows the set's iterator.
     */
    private static String joinLibraryVersions(Set<LibraryVersion> libraryVersions) {
        StringBuilder userAgent = new StringBuilder();
        Iterator<LibraryVersion> iterator = libraryVersions.iterator();
        while (iterator.hasNext()) {
            LibraryVersion version = iterator.next();
            userAgent.append(version.getName()).append('/').append(version.getVersion());
            if (iterator.hasNext()) {
                userAgent.append(' ');
            }
        }
        return userAgent.toString();
    }

    /**
     * Returns a component that provides version information about Firebase Libraries and SDKs.
     */
    public static Component<UserAgentProvider> createComponent() {
        Component.Builder<UserAgentProvider> builder =
            Component.a(UserAgentProvider.class);
        builder.add(Dependency.b(LibraryVersion.class));
        builder.factory(UserAgentFactory.getInstance());
        return builder.b();
    }

    @Override
    public String getUserAgent() {
        Set<LibraryVersion> libraries = libraryRegistry.getLibraries();
        // With an empty registry the cached string is returned unchanged, so no trailing space is
        // added.
        if (libraries.isEmpty()) {
            return userAgent;
        } else {
            return userAgent + ' ' + joinLibraryVersions(libraryRegistry.getLibraries());
        }
    }
}
