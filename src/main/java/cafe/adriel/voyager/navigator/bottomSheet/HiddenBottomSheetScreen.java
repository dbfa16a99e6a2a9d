/*
 * A singleton screen whose only content is one spacer, one unit tall. It is wrapped in a Compose
 * restart group so the composer can skip it or run it again.
 */
package cafe.adriel.voyager.navigator.bottomSheet;

import androidx.compose.foundation.layout.OffsetKt;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.RecomposeScopeImpl;
import androidx.compose.ui.Modifier$Companion;
import androidx.compose.ui.window.PopupLayout$Content$4;

import cafe.adriel.voyager.core.screen.Screen;

import kotlin.ranges.RangesKt;

public final class HiddenBottomSheetScreen implements Screen {
    public static final HiddenBottomSheetScreen INSTANCE = new HiddenBottomSheetScreen();

    @Override // cafe.adriel.voyager.core.screen.Screen
    public final void Content(int i, ComposerImpl composerImpl) {
        composerImpl.startRestartGroup(2054398586);
        // When bit 0 of i is set, the spacer is always emitted. Otherwise it is emitted only when
        // the composer is not skipping, and skipped content jumps straight to the group end.
        if ((i & 1) != 0 || !composerImpl.getSkipping()) {
            OffsetKt.Spacer(composerImpl, SizeKt.height_3ABfNKs(Modifier$Companion.$$INSTANCE, 1));
        } else {
            composerImpl.skipToGroupEnd();
        }
        RecomposeScopeImpl endRestartGroup = composerImpl.endRestartGroup();
        // A null scope means there is nothing to restart. Otherwise the scope gets a block built
        // from the same i and this screen.
        if (endRestartGroup != null) {
            endRestartGroup.block = new PopupLayout$Content$4(i, 9, this);
        }
    }

    @Override // cafe.adriel.voyager.core.screen.Screen
    public String getKey() {
        return RangesKt.getKey(this);
    }
}
