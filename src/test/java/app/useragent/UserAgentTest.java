/*
 * Checks the provider built by UserAgentPublisher's component. Versions handed in through the
 * container appear in their given order, and a version registered in LibraryRegistry afterwards
 * shows up in that same provider's next string.
 */
package app.useragent;

import static org.junit.Assert.assertEquals;

import com.google.firebase.components.ComponentContainer;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

public class UserAgentTest {
    /** One test, as the registry is one for all. */
    @Test
    public void registeredVersionsFollowComponentVersions() {
        assertEquals("", provider().getUserAgent());
        UserAgentProvider provider = provider(new LibraryVersion("a", "1.0"), new LibraryVersion("b", "2.3"));
        assertEquals("a/1.0 b/2.3", provider.getUserAgent());
        LibraryRegistry.getInstance().registerVersion("c", "4.1");
        assertEquals("a/1.0 b/2.3 c/4.1", provider.getUserAgent());
    }

    static UserAgentProvider provider(LibraryVersion... versions) {
        // LinkedHashSet keeps the given order, which the expected a/1.0 b/2.3 depends on.
        Set<LibraryVersion> set = new LinkedHashSet<>(List.of(versions));
        return (UserAgentProvider) UserAgentPublisher.createComponent().getFactory().create(new ComponentContainer() {
            @SuppressWarnings("unchecked")
            public <T> Set<T> d(Class<T> type) {
                return (Set<T>) set;
            }
        });
    }
}
