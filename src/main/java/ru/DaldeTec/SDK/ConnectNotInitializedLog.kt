/*
 * Empty marker class; connect names its not-initialized warning with this class.
 */
package ru.DaldeTec.SDK

abstract class ConnectNotInitializedLog
