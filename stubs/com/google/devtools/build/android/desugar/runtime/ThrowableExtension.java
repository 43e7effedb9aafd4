/*
 * Stand-in for the desugar runtime's ThrowableExtension, which Android's build tools inject when
 * they desugar try-with-resources; the decompiled code calls it directly and no registry serves it.
 * printStackTrace(t) does what Throwable.printStackTrace() does.
 */
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {
    private ThrowableExtension() {
    }

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
