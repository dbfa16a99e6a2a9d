/*
 * A Response that carries an MTU value and a status, and compares, hashes and prints itself by
 * both.
 */
package com.norlenex.kable.gatt;

import kotlin.ranges.RangesKt;

public final class OnMtuChanged extends Response {
    public final int mtu;
    public final int status;

    public OnMtuChanged(int mtu, int status) {
        this.mtu = mtu;
        this.status = status;
    }

    @Override // com.norlenex.kable.gatt.Response
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof OnMtuChanged)) {
            return false;
        }
        OnMtuChanged onMtuChanged = (OnMtuChanged) obj;
        return this.mtu == onMtuChanged.mtu && this.status == onMtuChanged.status;
    }

    @Override // com.norlenex.kable.gatt.Response
    public final int getStatus_kSaxIAM() {
        return this.status;
    }

    @Override // com.norlenex.kable.gatt.Response
    public final int hashCode() {
        int hashCode = Integer.hashCode(this.mtu);
        // Integer.hashCode returns its argument, so the result is mtu*31 + status. For example,
        // mtu 23 and status 0 give 713.
        return Integer.hashCode(this.status) + (Integer.hashCode(hashCode) * 31);
    }

    @Override // com.norlenex.kable.gatt.Response
    public final String toString() {
        // The status is rendered through RangesKt.toString_impl rather than printed as a raw int.
        String string_impl = RangesKt.toString_impl(this.status);
        StringBuilder sb = new StringBuilder("OnMtuChanged(mtu=");
        sb.append(this.mtu);
        sb.append(", status=");
        sb.append(string_impl);
        sb.append(")");
        return sb.toString();
    }
}
