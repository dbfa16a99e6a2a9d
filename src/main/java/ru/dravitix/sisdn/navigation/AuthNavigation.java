/*
 * Root navigation type holding two static Voyager screen modules, each built when the class loads
 * from a numbered lambda and zero; the screen types here extend it.
 */
package ru.dravitix.sisdn.navigation;

import cafe.adriel.voyager.core.registry.ScreenModuleKt$screenModule$1;

import ru.dravitix.sisdn.di.AppDIKt$$ExternalSyntheticLambda0;

public abstract class AuthNavigation {

    public static final ScreenModuleKt$screenModule$1 authNavigation = new ScreenModuleKt$screenModule$1(new AppDIKt$$ExternalSyntheticLambda0(10), 0);

    public static final ScreenModuleKt$screenModule$1 mainNavigation = new ScreenModuleKt$screenModule$1(new AppDIKt$$ExternalSyntheticLambda0(13), 0);

}
