/*
 * Holds one shared instance, INSTANCE, created at class load, and no other state.
 */
package cafe.adriel.voyager.core.model;

public final class NavigatorScreenModelDisposer {
    public static final NavigatorScreenModelDisposer INSTANCE = new NavigatorScreenModelDisposer();
}
