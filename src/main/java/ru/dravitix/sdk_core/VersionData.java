/*
 * Carries build facts only as text: every VersionData equals every other, and all share one hash
 * code.
 */
package ru.dravitix.sdk_core;

public final class VersionData {
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof VersionData)) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        return Boolean.hashCode(true) - 2019377590;
    }

    /**
     * The text is constant and lists a version name, code, build and release flag, with no fields
     * behind it.
     */
    public final String toString() {
        return "VersionData(versionName=1.1.0, versionCode=262590879, versionBuild=262590879, isRelease=true)";
    }
}
