/*
 * Function2 that calls KeyBoardKt.SynchronizableMeasurementTransferTip with the text, number,
 * callback and change flags it captured, then returns Unit.
 */
package ru.dravitix.sisdn.ui.components;

import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.Updater;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class SynchronizableMeasurementTransferTipLambda implements Function2 {
    public final String text;
    public final int number;
    public final Function1 callback;
    public final int changed;

    public SynchronizableMeasurementTransferTipLambda(String text, int number, Function1 callback, int changed) {
        this.text = text;
        this.number = number;
        this.callback = callback;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The first argument must be a ComposerImpl or the cast throws; the Integer second
        // argument is unboxed but not used.
        ComposerImpl composer = (ComposerImpl) obj;
        ((Integer) obj2).intValue();
        KeyBoardKt.SynchronizableMeasurementTransferTip(this.text, this.number, this.callback, composer, Updater.updateChangedFlags(this.changed | 1));
        return Unit.INSTANCE;
    }
}
