/*
 * An empty abstract class with no members, usable only as a base type.
 */
package com.norlenex.kable;

public abstract class ObservationExceptionPeripheral {
}
