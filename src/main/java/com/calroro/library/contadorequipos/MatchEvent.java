package com.calroro.library.contadorequipos;

import com.google.gson.annotations.SerializedName;

/**
 * datos de un evento
 *
 */
public class MatchEvent {
    /**
     * ID del evento
     */
    public long eventId;
    /**
     * ID del equipo. The backup keeps it under the key matchId.
     */
    @SerializedName("matchId")
    public long teamId;
    /**
     * ID del jugador. The backup keeps it under the key teamId.
     */
    @SerializedName("teamId")
    public long playerId;
    /**
     * ID del resultado. The backup keeps it under the key playerId.
     */
    @SerializedName("playerId")
    public long matchId;
    /**
     * goles anotados
     */
    public int goals;
    /**
     * faltas cometidas
     */
    public int fouls;
    /**
     * periodo
     */
    public int period;
}
