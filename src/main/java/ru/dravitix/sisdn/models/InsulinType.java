/*
 * Three insulin kinds, each carrying the string resource id used as its title.
 */
package ru.dravitix.sisdn.models;

import ru.dravitix.sisdn.R;

public enum InsulinType {
    SHORT(R.string.insulin_short),
    MIXED(R.string.insulin_mixed),
    PROLONGED(R.string.insulin_prolonged);

    public final int titleResource;

    private InsulinType(int titleResource) {
        this.titleResource = titleResource;
    }
}
