package io.github.vinceglb.filekit.dialogs;

import java.lang.ref.WeakReference;

/**
 * The static block runs once, when this class is first initialized.
 */
public abstract class FileKitDialog {
    static {
        // Creates and discards an empty weak reference.
        new WeakReference<>(null);
    }
}
