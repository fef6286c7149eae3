// Stand-in for a Firebase component dependency.
package com.google.firebase.components;

public final class Dependency {
    final Class<?> setOf;

    private Dependency(Class<?> setOf) { this.setOf = setOf; }
    public static Dependency b(Class<?> setOf) { return new Dependency(setOf); }
}
