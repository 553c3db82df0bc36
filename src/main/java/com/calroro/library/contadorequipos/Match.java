package com.calroro.library.contadorequipos;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import com.calroro.library.contadorlibrary.Strings;

import java.util.ArrayList;
import java.util.List;

/**
 * partido jugado
 *
 */
public class Match {
    /**
     * ID del resultado
     */
    public long matchId;
    /**
     * ID del equipo local
     */
    public long localTeamId;
    /**
     * ID del equipo visitante
     */
    public long visitorTeamId;
    /**
     * momento en el que se jugó el partido
     */
    @SerializedName("clock")
    public SimpleDate date;
    /**
     * marcador del equipo local
     */
    public int homeScore;
    /**
     * faltas del equipo local
     */
    public int homeFouls;
    /**
     * marcador del equipo visitante
     */
    public int awayScore;
    /**
     * faltas del equipo visitante
     */
    public int awayFouls;

    /**
     * minutos de cada periodo
     */
    @SerializedName("currentPeriod")
    public int minutesPerPeriod;
    /**
     * periodos del partido
     */
    public int period;
    /**
     * eventos del partido. solo se carga bajo demanda
     */
    private List<MatchEvent> matchEvents = null;
    /**
     * total de tantos/faltas por jugador de un equipo. solo se carga bajo demanda
     */
    private List<PlayerTally> teamTallies = null;
    /**
     * total de tantos/faltas por jugador de un equipo y periodo. solo se carga bajo demanda
     */
    private List<PeriodTally> periodTallies = null;
    /**
     * equipo local. solo se carga bajo demanda
     */
    private Team localTeam;
    /**
     * equipo visitante. solo se carga bajo demanda
     */
    private Team visitorTeam;

    /**
     * indica si se anotan los jugadores del equipo local
     */
    @SerializedName("active")
    public boolean recordLocalPlayers = false;

    /**
     * indica si se anotan los jugadores del equipo visitante
     */
    @SerializedName("paused")
    public boolean recordVisitorPlayers = false;

    public List<MatchEvent> allEvents;

    public Match() {
    }

    /**
     * The team is cached after the first successful lookup. A null result is not cached, so every
     * call queries again until a team is found.
     */
    public Team localTeam(ContadorDatabase database) {
        if (localTeam == null) {
            localTeam = database.getTeam(localTeamId);
        }
        return localTeam;
    }

    /**
     * Same caching rule as localTeam.
     */
    public Team visitorTeam(ContadorDatabase database) {
        if (visitorTeam == null) {
            visitorTeam = database.getTeam(visitorTeamId);
        }
        return visitorTeam;
    }

    /**
     * totaliza los datos del partido
     */
    public Totals totalsFor(ContadorDatabase database, long teamId, int period) {
        // Sums the tallies of the team's players for the one period. Each call rebuilds
        // periodTallies, replacing the previous list.
        Totals totals = new Totals();
        List<PeriodTally> periodic = groupByPeriod(database, teamId, period);
        for (PeriodTally tally : periodic) {
            totals.goals += tally.totals.goals;
            totals.fouls += tally.totals.fouls;
        }
        return totals;
    }

    /**
     * cuenta el número de periodos con detalles de un resultado
     */
    public int countPeriods(ContadorDatabase db) {
        return db.getNumPeriods(matchId);
    }

    /**
     * busca un {@link PlayerTally} por ID de partido y de jugador
     */
    private PlayerTally findPlayerTally(long matchId, long playerId) {
        // Requires teamTallies to be set; groupByTeam assigns it before any lookup.
        for (PlayerTally comp : teamTallies) {
            if (comp.matchId == matchId && comp.playerId == playerId) {
                return comp;
            }
        }
        return null;
    }

    /**
     * busca un {@link PeriodTally} por ID de partido, periodo y de jugador
     */
    private PeriodTally findPeriodTally(long matchId, int period, long playerId) {
        for (PeriodTally comp : periodTallies) {
            if (comp.matchId == matchId && comp.playerId == playerId && comp.period == period) {
                return comp;
            }
        }
        return null;
    }

    /**
     * group match details by {@link MatchEvent#teamId}, sums goals and fouls for each player
     */
    public List<PlayerTally> groupByTeam(ContadorDatabase database, long teamId) {
        // A new list on each call, so repeated grouping never counts an event twice. The events
        // themselves come from the loadEvents cache.
        teamTallies = new ArrayList<>();
        for (MatchEvent event : loadEvents(database)) {
            if (event.teamId == teamId) {
                // The key used here must match what accumulate stores (matchId and playerId).
                // Otherwise every event would open a new tally. The lookup is a linear scan per
                // event.
                PlayerTally tally = findPlayerTally(event.matchId, event.playerId);
                if (tally != null) {
                    tally.accumulate(event);
                } else {
                    tally = new PlayerTally();
                    tally.accumulate(event);
                    teamTallies.add(tally);
                }
            }
        }
        return teamTallies;
    }

    /**
     * group match details by {@link MatchEvent#teamId}, sums goals and fouls for each player and period
     */
    public List<PeriodTally> groupByPeriod(ContadorDatabase database, long teamId, int period) {
        periodTallies = new ArrayList<>();
        for (MatchEvent event : loadEvents(database)) {
            if (event.teamId == teamId && event.period == period) {
                // Same key rule as groupByTeam, with the period added.
                PeriodTally tally = findPeriodTally(event.matchId, event.period, event.playerId);
                if (tally != null) {
                    tally.accumulate(event);
                } else {
                    tally = new PeriodTally();
                    tally.accumulate(event);
                    periodTallies.add(tally);
                }
            }
        }
        return periodTallies;
    }

    /**
     * resetea el partido borrando todos los datos del marcador, y borrando todos los detalles asociados de la BD
     */
    public void reset(ContadorDatabase database) {
        // Only the four counters are zeroed. Team ids, period and minutesPerPeriod are kept.
        homeScore = 0;
        homeFouls = 0;
        awayScore = 0;
        awayFouls = 0;
        database.updateMatch(this);
        database.deleteMatchDetailsByMatch(matchId);
    }

    /**
     * describe partido jugado
     */
    public String describe(Context context, ContadorDatabase database) {
        // date must be set. Each name falls back to the localized default when its team is not
        // found.
        return String.format("%s %s vs %s",
                date.toIsoString(),
                localName(context, database),
                visitorName(context, database));
    }

    public String localName(Context context, ContadorDatabase database) {
        String local = context.getString(Strings.local);
        // The second localTeam call is served from the cache.
        if (localTeam(database) != null) local = localTeam(database).name;
        return local;
    }

    public String visitorName(Context context, ContadorDatabase database) {
        String visitor = context.getString(Strings.visitante);
        if (visitorTeam(database) != null) visitor = visitorTeam(database).name;
        return visitor;
    }

    /**
     * carga los eventos del partido
     */
    public List<MatchEvent> loadEvents(ContadorDatabase database) {
        // Events are read once per instance, so later database changes are not seen by this
        // object.
        if (matchEvents == null) {
            matchEvents = database.getMatchDetailsByMatch(matchId);
        }
        return matchEvents;
    }

    /**
     * clase de agrupación - suma
     */
    public class PlayerTally {

        public long matchId;
        public long playerId;
        public Totals totals;

        /**
         * When no player matches playerId, returns a placeholder with id 0 and number "0", so
         * callers never get null.
         */
        public Player loadPlayer(Context context, ContadorDatabase database) {
            Player player = database.getPlayer(playerId);
            if (player == null) {
                player = new Player();
                player.id = 0;
                player.number = "0";
                player.name = context.getString(Strings.sin_definir);
            }
            return player;
        }

        /**
         * acumula goles y faltas. Lo inicializa si no lo está
         *
         * @param event evento a acumular
         */
        public void accumulate(MatchEvent event) {
            // Every call overwrites matchId and playerId with the event's values, so a tally must
            // only receive events that share those keys.
            matchId = event.matchId;
            playerId = event.playerId;
            // The first event initializes totals and later ones add to them; for example, events
            // with 2 and 3 goals give 5.
            if (totals != null) {
                totals.goals += event.goals;
                totals.fouls += event.fouls;
            } else {
                totals = new Totals();
                totals.goals = event.goals;
                totals.fouls = event.fouls;
            }
        }
    }

    /**
     * clase de agrupación (suma) teniendo en cuenta el periodo
     */
    public class PeriodTally extends PlayerTally {

        public int period;

        /**
         * acumula goles y faltas. Lo inicializa si no lo está
         *
         * @param event evento a acumular
         */
        @Override
        public void accumulate(MatchEvent event) {
            matchId = event.matchId;
            playerId = event.playerId;
            // The period is part of the key, so events from different periods need separate
            // PeriodTally objects.
            period = event.period;
            if (totals != null) {
                totals.goals += event.goals;
                totals.fouls += event.fouls;
            } else {
                totals = new Totals();
                totals.goals = event.goals;
                totals.fouls = event.fouls;
            }
        }
    }

    /**
     * clase de agrupación (total). Guarda los goles, y faltas totales
     */
    public class Totals {
        public int goals;
        public int fouls;
    }
}
