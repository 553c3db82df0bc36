package com.calroro.library.contadorequipos;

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
     * ID del resultado
     */
    public long matchId;
    /**
     * ID del jugador
     */
    public long teamId;
    /**
     * Match stores this as a tally's groupId when grouping events.
     */
    public long playerId;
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
