/*
 * Three fixed int identifiers for menu entries, inlined into readers as compile-time constants.
 */
package com.calroro.library.contadorlibrary;

public final class MenuRes {
    public static final int menu_compartir = 2131296256;
    public static final int menu_nuevo_equipo = 2131296257;
    public static final int menu_nuevo_jugador = 2131296258;
}
