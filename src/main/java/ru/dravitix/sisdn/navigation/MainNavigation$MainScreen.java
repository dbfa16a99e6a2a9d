/*
 * Singleton screen object whose equality is by type, so any MainNavigation$MainScreen equals
 * INSTANCE and shares its fixed hash code and name.
 */
package ru.dravitix.sisdn.navigation;

public final class MainNavigation$MainScreen extends AuthNavigation {
    public static final MainNavigation$MainScreen INSTANCE = new MainNavigation$MainScreen();

    public final boolean equals(Object obj) {
        if (this != obj) {
            return obj instanceof MainNavigation$MainScreen;
        }
        return true;
    }

    public final int hashCode() {
        return 83257062;
    }

    public final String toString() {
        return "MainScreen";
    }
}
