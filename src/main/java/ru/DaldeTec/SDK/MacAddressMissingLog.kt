/*
 * Empty marker class; connect names its missing-address warning with this class.
 */
package ru.DaldeTec.SDK

abstract class MacAddressMissingLog
