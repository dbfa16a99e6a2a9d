/*
 * Base for list entries that can be selected: each item holds its own selection flow, starting
 * false, and a click callback that does nothing until it is replaced.
 */
package ru.dravitix.sdk_core.models.selectable_model;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

public abstract class SelectableItem {

    public final MutableStateFlow<Boolean> isItemSelected = StateFlowKt.MutableStateFlow(false);

    public Function0<Unit> onItemClick = () -> Unit.INSTANCE;

}
