// Stand-in for a Firebase component.
package com.google.firebase.components;

import java.util.ArrayList;
import java.util.List;

public class Component<T> {
    final List<Dependency> dependencies = new ArrayList<>();
    ComponentFactory factory;

    public static <T> Builder<T> a(Class<T> type) { return new Builder<>(); }
    public ComponentFactory getFactory() { return factory; }

    public static final class Builder<T> extends Component<T> {
        public void add(Dependency dependency) { dependencies.add(dependency); }
        public void factory(ComponentFactory factory) { this.factory = factory; }
        /**
         * Returns without checking for a factory, unlike Firebase's build, which throws.
         */
        public Component<T> b() { return this; }
    }
}
