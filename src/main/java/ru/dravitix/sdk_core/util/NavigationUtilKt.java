/*
 * Composable that starts a Voyager Navigator with the given login screen as its root, passing a
 * remembered callback and the caller's content lambda. It follows the restart-group pattern: it
 * skips when inputs are unchanged and registers a block that reruns it with the same arguments.
 */
package ru.dravitix.sdk_core.util;

import androidx.compose.material.TextKt$$ExternalSyntheticLambda1;
import androidx.compose.runtime.Composer$Companion;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.RecomposeScopeImpl;
import androidx.compose.runtime.internal.ComposableLambdaImpl;

import cafe.adriel.voyager.navigator.NavigatorKt;

import java.util.LinkedHashMap;

import kotlin.jvm.functions.Function1;

import ru.dravitix.sisdn.di.AppDIKt$$ExternalSyntheticLambda0;
import ru.dravitix.sisdn.ui.login.LoginScreen;

public abstract class NavigationUtilKt {
    public static final LinkedHashMap navigatorBackPressedCallBacks = new LinkedHashMap();

    public static final void NavigatorWithBackPressed(LoginScreen loginScreen, ComposableLambdaImpl composableLambdaImpl, ComposerImpl composer, int i) {
        composer.startRestartGroup(1900635163);
        // 4 marks loginScreen as changed and 2 as unchanged, merged with the caller's bits in i.
        int dirty = (composer.changedInstance(loginScreen) ? 4 : 2) | i;
        if (composer.shouldExecute(dirty & 1, (dirty & 19) != 18)) {
            // The slot holds Composer Empty only on first composition, so the callback is created
            // once and the same instance is reused on each recomposition.
            Object rememberedValue = composer.rememberedValue();
            if (rememberedValue == Composer$Companion.Empty) {
                rememberedValue = new AppDIKt$$ExternalSyntheticLambda0(9);
                composer.updateRememberedValue(rememberedValue);
            }
            NavigatorKt.Navigator(loginScreen, (Function1) rememberedValue, null, composableLambdaImpl, composer, (dirty & 14) | 24960, 10);
        } else {
            composer.skipToGroupEnd();
        }
        RecomposeScopeImpl scope = composer.endRestartGroup();
        if (scope != null) {
            scope.block = new TextKt$$ExternalSyntheticLambda1(i, 15, loginScreen, composableLambdaImpl);
        }
    }
}
