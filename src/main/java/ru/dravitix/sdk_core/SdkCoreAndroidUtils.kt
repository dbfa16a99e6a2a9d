/*
 * Holds a test helper that prints a fixed marker line to standard output.
 */
package ru.dravitix.sdk_core

fun testAndroidUtil() {
    println("testAndroidUtil")
}
