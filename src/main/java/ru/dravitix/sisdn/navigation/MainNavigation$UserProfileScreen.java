/*
 * Abstract AuthNavigation subtype with no members of its own.
 */
package ru.dravitix.sisdn.navigation;

public abstract class MainNavigation$UserProfileScreen extends AuthNavigation {

}
