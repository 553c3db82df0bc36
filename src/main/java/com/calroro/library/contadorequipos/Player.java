package com.calroro.library.contadorequipos;

import com.google.gson.annotations.SerializedName;

import java.util.Locale;

/**
 * Clase con los datos de un jugador. Usado para mostrar los datos al usuario.
 *
 */
public class Player {
    /**
     * id del jugador en la bd
     */
    public long id;
    /**
     * id que recibe el jugador al restaurar una copia
     */
    @SerializedName("code")
    public long newId;
    /**
     * ID del equipo al que pertenece el jugador
     */
    @SerializedName("groupId")
    public long teamId;
    /**
     * número del jugador
     */
    @SerializedName("shortName")
    public String number;
    /**
     * nombre completo
     */
    public String name;
    /**
     * imagen de avatar del jugador
     */
    public byte[] logo;
    /**
     * puntos conseguidos
     */
    public int points;
    /**
     * faltas cometidas
     */
    public int fouls;

    /**
     * obtiene el nombre formateado para ser mostrado al usuario
     */
    public String formatName() {
        // %3s pads short values on the left to width 3, so "7" becomes "  7". Longer numbers
        // are not cut, and a null prints as "null".
        return String.format(Locale.getDefault(), "%3s %s", number, name);
    }

    /**
     * formatea las estadísticas para ser mostradas al usuario
     */
    public String formatStats() {
        // With 12 points and 3 fouls this gives "12p. 3f.".
        return String.format(Locale.getDefault(), "%dp. %df.", points, fouls);
    }


    @Override
    public String toString() {
        return String.format(Locale.getDefault(), "%s %s, P: %d, F: %d", number, name, points, fouls);
    }
}
