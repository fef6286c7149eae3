/*
 * Hands out one shared factory that builds a UserAgentPublisher from the container's set of
 * LibraryVersion entries and the shared LibraryRegistry.
 */
package app.useragent;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

import java.util.Set;

final class UserAgentFactory implements ComponentFactory {
    /**
     * Created eagerly, and the private constructor blocks other instances, so getInstance always
     * returns this same object.
     */
    private static final UserAgentFactory INSTANCE = new UserAgentFactory();

    private UserAgentFactory() {
    }

    /**
     * Gets the component factory instance.
     */
    public static ComponentFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public Object create(ComponentContainer container) {
        Set<LibraryVersion> libraries = container.d(LibraryVersion.class);
        return new UserAgentPublisher(libraries, LibraryRegistry.getInstance());
    }
}
