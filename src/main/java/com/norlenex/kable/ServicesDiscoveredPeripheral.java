/*
 * An empty final class with no fields or methods; its instances carry no state.
 */
package com.norlenex.kable;

public final class ServicesDiscoveredPeripheral {
}
