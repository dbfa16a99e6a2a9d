/*
 * Empty class whose name prefixes reSendCache's not-initialised warning text.
 */
package ru.DaldeTec.SDK;

public abstract class DeviceService$26
{
}
