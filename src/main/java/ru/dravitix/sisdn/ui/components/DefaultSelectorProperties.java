package ru.dravitix.sisdn.ui.components;

import androidx.compose.foundation.BorderStroke;
import androidx.compose.foundation.shape.RoundedCornerShape;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.Updater;
import androidx.compose.ui.graphics.Color;

/**
 * Immutable selector settings. Each accessor gives the stored value back as remembered updated
 * state inside its own replace group.
 */
public final class DefaultSelectorProperties {
    public final boolean enabled;
    public final RoundedCornerShape shape;
    public final long color;
    public final BorderStroke border;

    public DefaultSelectorProperties(boolean enabled, RoundedCornerShape roundedCornerShape, long color, BorderStroke borderStroke) {
        this.enabled = enabled;
        this.shape = roundedCornerShape;
        this.color = color;
        this.border = borderStroke;
    }

    /**
     * Each accessor opens a replace group under its own distinct key and must call end before
     * returning. Leaving a group unbalanced would break the surrounding composition.
     */
    public MutableState enabled(ComposerImpl composer) {
        composer.startReplaceGroup(-1238397860);
        MutableState rememberUpdatedState = Updater.rememberUpdatedState(Boolean.valueOf(this.enabled), composer);
        composer.end(false);
        return rememberUpdatedState;
    }

    public MutableState shape(ComposerImpl composer) {
        composer.startReplaceGroup(638979964);
        MutableState rememberUpdatedState = Updater.rememberUpdatedState(this.shape, composer);
        composer.end(false);
        return rememberUpdatedState;
    }

    public MutableState color(ComposerImpl composer) {
        composer.startReplaceGroup(416502010);
        // The colour is stored as a packed long, so it is wrapped in Color before it is
        // remembered.
        MutableState rememberUpdatedState = Updater.rememberUpdatedState(new Color(this.color), composer);
        composer.end(false);
        return rememberUpdatedState;
    }

    public MutableState border(ComposerImpl composer) {
        composer.startReplaceGroup(-1633407627);
        MutableState rememberUpdatedState = Updater.rememberUpdatedState(this.border, composer);
        composer.end(false);
        return rememberUpdatedState;
    }
}
