/*
 * Two consecutive compile-time int constants, copied into each class that reads them.
 */
package com.calroro.library.contadorlibrary;

public final class Xml {
    public static final int links_preference = 2131623937;
    public static final int preferencias = 2131623938;
}
