/*
 * Base for Voyager screen models that exposes a loading flag. Subclasses write _isLoading, and the
 * UI observes isLoading, a read-only view of the same flow that starts false.
 */
package ru.dravitix.sdk_core.models;

import cafe.adriel.voyager.core.model.ScreenModel;

import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

public abstract class BaseScreenModel implements ScreenModel {

    public final MutableStateFlow<Boolean> _isLoading = StateFlowKt.MutableStateFlow(false);
    public final StateFlow<Boolean> isLoading = FlowKt.asStateFlow(_isLoading);

    /**
     * Empty, so disposing the model does nothing unless a subclass overrides this.
     */
    @Override
    public void onDispose() {}

}
