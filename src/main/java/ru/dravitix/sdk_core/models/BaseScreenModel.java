package ru.dravitix.sdk_core.models;

import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.ReadonlyStateFlow;
import kotlinx.coroutines.flow.StateFlowImpl;

public abstract class BaseScreenModel {

    public final StateFlowImpl _isLoading = FlowKt.MutableStateFlow(false);
    /**
     * Read-only view of _isLoading. Write through _isLoading, and observers see the change here.
     */
    public final ReadonlyStateFlow isLoading = FlowKt.asStateFlow(_isLoading);

    public void onDispose() {}

}
