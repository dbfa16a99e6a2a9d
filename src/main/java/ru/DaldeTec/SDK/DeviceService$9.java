/*
 * Empty abstract class with no fields, methods or constructors declared.
 */
package ru.DaldeTec.SDK;

public abstract class DeviceService$9
{
}
