/*
 * Maps each named layout to a fixed int identifier. Other code reads them as Layout.name. Each
 * value is a compile-time constant, so Java copies it into every class that reads it, and a
 * changed value only reaches callers once they are recompiled.
 */
package com.calroro.library.contadorlibrary;

public final class Layout {
    /**
     * The values here are all distinct and rise in declaration order. Most step by one, but some
     * numbers are skipped, such as the three between acerca_de and cambiar_texto.
     */
    public static final int acerca_de = 2131230720;
    public static final int cambiar_texto = 2131230724;
    public static final int list_item = 2131230725;
    public static final int lista_equipos = 2131230726;
    public static final int lista_jugadores = 2131230727;
    public static final int lista_jugadores_partido = 2131230728;
    public static final int lista_partidos = 2131230729;
    public static final int log_view = 2131230730;
    /**
     * main_lib does not follow log_view directly; one value between them is skipped.
     */
    public static final int main_lib = 2131230732;
    public static final int notification_action = 2131230733;
    public static final int notification_action_tombstone = 2131230734;
    public static final int notification_template_custom_big = 2131230735;
    public static final int notification_template_icon_group = 2131230736;
    public static final int notification_template_part_chronometer = 2131230737;
    public static final int notification_template_part_time = 2131230738;
    public static final int nuevo_jugador = 2131230739;
    public static final int nuevo_partido = 2131230740;
    public static final int number_picker = 2131230741;
    public static final int number_picker_pref = 2131230742;
    public static final int row_equipo = 2131230743;
    public static final int row_jugador = 2131230744;
    public static final int row_jugador_partido = 2131230745;
    public static final int row_partido = 2131230746;
    public static final int set_chron = 2131230747;
    public static final int set_fecha = 2131230748;
    public static final int set_nombres = 2131230749;
    public static final int set_texto = 2131230750;
    public static final int team_name = 2131230751;
    public static final int ver_estadisticas = 2131230752;
}
