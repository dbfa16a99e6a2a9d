/*
 * Value wrapper around a list of scan filters; equality, hashing and text all come from that list.
 */
package com.norlenex.kable;

import java.util.ArrayList;

import kotlin.collections.EmptyList;

public final class ScanFilters {
    public final ArrayList native_;

    public ScanFilters(ArrayList arrayList) {
        this.native_ = arrayList;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ScanFilters)) {
            return false;
        }
        ScanFilters scanFilters = (ScanFilters) obj;
        // The EmptyList comparison is always true, so equality depends only on native_. That field
        // must be non-null, or equals throws.
        return this.native_.equals(scanFilters.native_) && EmptyList.INSTANCE.equals(EmptyList.INSTANCE);
    }

    @Override
    public final int hashCode() {
        // Hashes only the list, which keeps it consistent with equals. An empty list hashes to 1,
        // giving 1*31+1 = 32.
        return this.native_.hashCode() * 31 + 1;
    }

    @Override
    public final String toString() {
        return "ScanFilters(native=" + this.native_ + ", flow=" + EmptyList.INSTANCE + ")";
    }
}
