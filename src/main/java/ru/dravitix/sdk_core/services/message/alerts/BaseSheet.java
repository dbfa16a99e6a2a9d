/*
 * Bottom-sheet screen for Voyager navigation whose body is drawn by AlertBodyKt.BaseSheetBody.
 * Title and description are fixed at construction, while buttons and content start as an empty
 * list and a default AlertBodyKt lambda and stay reassignable. Content reads the bottom sheet
 * navigator from the composition and passes it, with this screen, into the composable lambda for
 * the body.
 */
package ru.dravitix.sdk_core.services.message.alerts;

import androidx.compose.material.TextKt$$ExternalSyntheticLambda1;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.RecomposeScopeImpl;
import androidx.compose.runtime.internal.Thread_jvmKt;

import cafe.adriel.voyager.core.screen.Screen;
import cafe.adriel.voyager.navigator.bottomSheet.BottomSheetNavigator;
import cafe.adriel.voyager.navigator.bottomSheet.BottomSheetNavigatorKt;

import io.ktor.http.URLParserKt$$ExternalSyntheticLambda0;

import java.util.List;

import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function2;
import kotlin.ranges.RangesKt;

public final class BaseSheet implements Screen {
    public final Object title;
    public final Object desc;
    /**
     * Transient, so Java serialization skips buttons and content.
     */
    public transient List buttons;
    public transient Function2 content;

    public BaseSheet(Object title, Object desc) {
        this.title = title;
        this.desc = desc;
        this.buttons = EmptyList.INSTANCE;
        this.content = AlertBodyKt.lambda$1825154508;
    }

    public final void Content(int i, ComposerImpl composer) {
        composer.startRestartGroup(44155116);
        // 4 marks this instance as changed and 2 as unchanged; unchanged with i = 0 gives dirty =
        // 2, so dirty & 3 is 2 and the second argument is false.
        int dirty = (composer.changedInstance(this) ? 4 : 2) | i;
        if (composer.shouldExecute(dirty & 1, (dirty & 3) != 2)) {
            BottomSheetNavigator navigator = (BottomSheetNavigator) composer.consume(BottomSheetNavigatorKt.LocalBottomSheetNavigator);
            AlertBodyKt.BaseSheetBody(Thread_jvmKt.rememberComposableLambda(2032306513, composer, new TextKt$$ExternalSyntheticLambda1(12, this, navigator)), composer, 6);
        } else {
            composer.skipToGroupEnd();
        }
        RecomposeScopeImpl scope = composer.endRestartGroup();
        if (scope != null) {
            scope.block = new URLParserKt$$ExternalSyntheticLambda0(i, 26, this);
        }
    }

    public String getKey() {
        return RangesKt.getKey(this);
    }
}
