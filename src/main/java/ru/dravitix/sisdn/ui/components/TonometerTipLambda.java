/*
 * Function2 that, given a ComposerImpl, calls one of two KeyBoardKt tonometer tip composables
 * chosen by classId, passes the callback and adjusted change flags, then returns Unit.
 */
package ru.dravitix.sisdn.ui.components;

import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.Updater;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class TonometerTipLambda implements Function2 {
    // 0 selects the Sber tip, anything else the Omron tip
    public final int classId;
    public final Function1 callback;
    public final int changed;

    /**
     * Arguments arrive as callback, changed, classId, an order that differs from the field
     * declarations.
     */
    public TonometerTipLambda(Function1 callback, int changed, int classId) {
        this.classId = classId;
        this.callback = callback;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ComposerImpl composer = (ComposerImpl) obj;
        ((Integer) obj2).intValue();
        switch (this.classId) {
            case 0:
                // Bit 1 is ORed into the stored flags before Updater.updateChangedFlags, so a
                // changed value of 4 is passed on as 5.
                KeyBoardKt.SberTonometerTip(this.callback, composer, Updater.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            default:
                KeyBoardKt.OmronTonometerTip(this.callback, composer, Updater.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
        }
    }
}
