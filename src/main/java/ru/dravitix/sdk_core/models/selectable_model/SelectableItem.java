package ru.dravitix.sdk_core.models.selectable_model;

import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.StateFlowImpl;

import org.jetbrains.compose.resources.ImageResourcesKt$$ExternalSyntheticLambda1;

public abstract class SelectableItem {

    /**
     * Starts unselected. It is a flow, so observers see each change.
     */
    public final StateFlowImpl isItemSelected = FlowKt.MutableStateFlow(false);

    public Function0 onItemClick = new ImageResourcesKt$$ExternalSyntheticLambda1(8);

}
