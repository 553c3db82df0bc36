/*
 * Two compile-time int constants, inlined into each class that reads them.
 */
package com.calroro.library.contadorlibrary;

public final class Raw {
    public static final int bocina = 2131361792;
    public static final int sonido = 2131361793;
}
