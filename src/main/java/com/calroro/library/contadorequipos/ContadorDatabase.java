/*
 * Stores matches (Partidos), teams (Equipos), players (Jugadores) and per-match events
 * (PartidosDet) in one SQLite database, and converts rows to and from Match, Team, Player and
 * MatchEvent objects. open() must run before any query, insert, update or delete, because those
 * calls use the database field that open() sets. close() releases it through the helper. Reads
 * follow one pattern: a query method returns a cursor, a read method turns the current row into an
 * object, and the get methods combine the two and close the cursor. readTeam also loads the roster
 * through getPlayersByTeam, and the nested helper creates the schema with two starter teams.
 */
package com.calroro.library.contadorequipos;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;
import android.provider.BaseColumns;
import android.util.Log;

import com.calroro.library.contadorlibrary.Strings;

import java.util.ArrayList;
import java.util.List;

public class ContadorDatabase {
    /**
     * Null until open() runs, which is why isOpen guards against null before asking the database
     * itself.
     */
    private SQLiteDatabase database;
    private ContadorDatabase.DatabaseHelper dbHelper;
    /**
     * Kept for the helper and for the sort-order preference that queryPlayers reads on every call.
     */
    private Context context;

    public ContadorDatabase(Context context) {
  		this.context = context;
  		this.dbHelper = new DatabaseHelper(this.context);
    }

    /**
     * The selection is a raw SQL fragment with no bound arguments, and rows come back ordered by
     * Periodo so events appear period by period.
     */
    private Cursor queryMatchDetails(String selection) {
        String[] columns = {BaseColumns._ID, "IdPartido", "IdJugador", "IdEquipo", "Puntos", "Falta", "Periodo"};
        Cursor c = this.database.query("PartidosDet", columns, selection, null, null, null, "Periodo");
        return c;
    }

    /**
     * The cursor must sit on a row and include every column queryMatchDetails selects. The Puntos
     * column fills the goals field.
     */
    private MatchEvent readMatchDetail(Cursor cursor) {
        MatchEvent matchEvent = new MatchEvent();
        matchEvent.eventId = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
        matchEvent.matchId = cursor.getLong(cursor.getColumnIndex("IdPartido"));
        matchEvent.teamId = cursor.getLong(cursor.getColumnIndex("IdEquipo"));
        matchEvent.playerId = cursor.getLong(cursor.getColumnIndex("IdJugador"));
        matchEvent.goals = cursor.getInt(cursor.getColumnIndex("Puntos"));
        matchEvent.fouls = cursor.getInt(cursor.getColumnIndex("Falta"));
        matchEvent.period = cursor.getInt(cursor.getColumnIndex("Periodo"));
        return matchEvent;
    }

    /**
     * Fecha holds the integer from SimpleDate.toInt(), so "Fecha DESC" sorts by that number. A
     * null selection returns every match.
     */
    public Cursor queryMatches(String selection) {
        String[] columns = {BaseColumns._ID, "Fecha", "EquipoLocal", "EquipoVIsitante", "PuntosLocal", "PuntosVisitante", "FaltasLocal", "FaltasVisitante", "MinutosPeriodo", "NumeroPeriodos"};
        Cursor c = this.database.query("Partidos", columns, selection, null, null, null, "Fecha DESC");
        return c;
    }

    /**
     * Returns the new row id, or -1 when SQLiteDatabase.insert fails.
     */
    public long insertTeam(Team team) {
        ContentValues values = new ContentValues();
        values.put("Nombre", team.name);
        values.put("Logo", team.logo);
        return this.database.insert("Equipos", null, values);
    }

    /**
     * The shirt number is stored as text in Numero, which is why queryPlayers adds 0 to it to sort
     * numerically.
     */
    public long insertPlayer(Player player) {
        ContentValues values = new ContentValues();
        values.put("Equipo", player.teamId);
        values.put("Numero", player.number);
        values.put("Nombre", player.name);
        values.put("Foto", player.logo);
        return this.database.insert("Jugadores", null, values);
    }

    /**
     * The date is stored as the int from date.toInt(), and readMatch rebuilds it with new
     * SimpleDate(int). MinutosPeriodo holds minutesPerPeriod and NumeroPeriodos holds period.
     */
    public long insertMatch(Match match) {
        int dateNumber = match.date.toInt();
        ContentValues values = new ContentValues();
        values.put("Fecha", dateNumber);
        values.put("EquipoLocal", match.localTeamId);
        values.put("EquipoVIsitante", match.visitorTeamId);
        values.put("PuntosLocal", match.homeScore);
        values.put("PuntosVisitante", match.awayScore);
        values.put("FaltasLocal", match.homeFouls);
        values.put("FaltasVisitante", match.awayFouls);
        values.put("MinutosPeriodo", match.minutesPerPeriod);
        values.put("NumeroPeriodos", match.period);
        return this.database.insert("Partidos", null, values);
    }

    public long insertMatchDetail(MatchEvent matchEvent) {
        ContentValues values = new ContentValues();
        values.put("IdPartido", matchEvent.matchId);
        values.put("IdJugador", matchEvent.playerId);
        values.put("IdEquipo", matchEvent.teamId);
        values.put("Puntos", matchEvent.goals);
        values.put("Falta", matchEvent.fouls);
        values.put("Periodo", matchEvent.period);
        return this.database.insert("PartidosDet", null, values);
    }

    public boolean isOpen() {
        return database == null ? false : database.isOpen();
    }

    /**
     * getWritableDatabase runs onCreate on first use and onUpgrade when the stored version is
     * below 3. Returning this lets a caller chain construction and open().
     */
    public ContadorDatabase open() {
        this.database = this.dbHelper.getWritableDatabase();
        return this;
    }

    /**
     * Adds the home and away counts. For example, 2 home matches and 1 away match give 3, so the
     * result is true. A match where the team plays both sides is counted twice, which does not
     * change the outcome.
     */
    public boolean hasMatchesForTeam(long teamId) {
        long matchCount = DatabaseUtils.queryNumEntries(this.database, "Partidos", "EquipoLocal = " + teamId)
                      + DatabaseUtils.queryNumEntries(this.database, "Partidos", "EquipoVIsitante = " + teamId);
        return matchCount > 0;
    }

    /**
     * Matches the row by teamId and reports true only if at least one row changed, so an unknown
     * id yields false.
     */
    public boolean updateTeam(Team team) {
        ContentValues values = new ContentValues();
        values.put("Nombre", team.name);
        values.put("Logo", team.logo);
        return this.database.update("Equipos", values, "_id=" + team.teamId, null) > 0;
    }

    public boolean updatePlayer(Player player) {
        ContentValues values = new ContentValues();
        values.put("Equipo", player.teamId);
        values.put("Numero", player.number);
        values.put("Nombre", player.name);
        values.put("Foto", player.logo);
        return this.database.update("Jugadores", values, "_id=" + player.id, null) > 0;
    }

    /**
     * Unlike insertMatch, this does not write MinutosPeriodo or NumeroPeriodos, so those columns
     * keep whatever was stored before.
     */
    public boolean updateMatch(Match match) {
        int dateNumber = match.date.toInt();
        ContentValues values = new ContentValues();
        values.put("Fecha", dateNumber);
        values.put("EquipoLocal", match.localTeamId);
        values.put("EquipoVIsitante", match.visitorTeamId);
        values.put("PuntosLocal", match.homeScore);
        values.put("PuntosVisitante", match.awayScore);
        values.put("FaltasLocal", match.homeFouls);
        values.put("FaltasVisitante", match.awayFouls);
        return database.update("Partidos", values, "_id=" + match.matchId, null) > 0;
    }

    public boolean updateMatchDetail(MatchEvent matchEvent) {
        ContentValues values = new ContentValues();
        values.put("IdPartido", matchEvent.matchId);
        values.put("IdJugador", matchEvent.playerId);
        values.put("IdEquipo", matchEvent.teamId);
        values.put("Puntos", matchEvent.goals);
        values.put("Falta", matchEvent.fouls);
        values.put("Periodo", matchEvent.period);
        return database.update("PartidosDet", values, "_id=" + matchEvent.eventId, null) > 0;
    }

    /**
     * Removes every row in all four tables, including the two starter teams from onCreate; nothing
     * re-adds them here.
     */
    public void clearAll() {
        database.delete("Jugadores", null, null);
        database.delete("Equipos", null, null);
        database.delete("PartidosDet", null, null);
        database.delete("Partidos", null, null);
    }

    /**
     * Closing the helper closes the underlying database, so open() must be called again before any
     * further query.
     */
    public void close() {
        dbHelper.close();
    }

    /**
     * Only the Equipos row is removed. Players whose Equipo equals this id and matches referencing
     * it remain.
     */
    public boolean deleteTeam(long idTeam) {
        return this.database.delete("Equipos", "_id=" + idTeam, null) > 0;
    }

    public boolean deletePlayer(long idPlayer) {
        return this.database.delete("Jugadores", "_id=" + idPlayer, null) > 0;
    }

    /**
     * The events go first so that no PartidosDet rows remain pointing at the removed match. The
     * result reflects only the Partidos delete.
     */
    public boolean deleteMatch(long idMatch) {
        deleteMatchDetailsByMatch(idMatch);
        return this.database.delete("Partidos", "_id=" + idMatch, null) > 0;
    }

    public boolean deleteMatchDetail(long idMatchDet) {
        return this.database.delete("PartidosDet", "_id=" + idMatchDet, null) > 0;
    }

    /**
     * Returns false when the match had no events, even though nothing failed.
     */
    public boolean deleteMatchDetailsByMatch(long idMatch) {
        return this.database.delete("PartidosDet", "IdPartido=" + idMatch, null) > 0;
    }

    /**
     * Each call issues a second query for the team's players, so getAllTeams runs one extra query
     * per team row.
     */
    public Team readTeam(Cursor cursor) {
        Team team = new Team();
        team.teamId = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
        team.name = cursor.getString(cursor.getColumnIndex("Nombre"));
        team.logo = cursor.getBlob(cursor.getColumnIndex("Logo"));
        team.players = getPlayersByTeam(cursor.getLong(cursor.getColumnIndex(BaseColumns._ID)));
        return team;
    }

    /**
     * The cursor must contain the columns queryPlayers selects. Numero is read back as a string.
     */
    public Player readPlayer(Cursor cursor) {
        Player player = new Player();
        player.id = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
        player.teamId = cursor.getLong(cursor.getColumnIndex("Equipo"));
        player.number = cursor.getString(cursor.getColumnIndex("Numero"));
        player.name = cursor.getString(cursor.getColumnIndex("Nombre"));
        player.logo = cursor.getBlob(cursor.getColumnIndex("Foto"));
        return player;
    }

    /**
     * Rebuilds the date from the stored integer with new SimpleDate(int), mirroring insertMatch.
     */
    public Match readMatch(Cursor cursor) {
        Match match = new Match();
        int dateNumber = cursor.getInt(cursor.getColumnIndex("Fecha"));
        match.matchId = cursor.getLong(cursor.getColumnIndex(BaseColumns._ID));
        match.date = new SimpleDate(dateNumber);
        match.localTeamId = cursor.getLong(cursor.getColumnIndex("EquipoLocal"));
        match.visitorTeamId = cursor.getLong(cursor.getColumnIndex("EquipoVIsitante"));
        match.homeScore = cursor.getInt(cursor.getColumnIndex("PuntosLocal"));
        match.awayScore = cursor.getInt(cursor.getColumnIndex("PuntosVisitante"));
        match.homeFouls = cursor.getInt(cursor.getColumnIndex("FaltasLocal"));
        match.awayFouls = cursor.getInt(cursor.getColumnIndex("FaltasVisitante"));
        match.minutesPerPeriod = cursor.getInt(cursor.getColumnIndex("MinutosPeriodo"));
        match.period = cursor.getInt(cursor.getColumnIndex("NumeroPeriodos"));
        return match;
    }

    /**
     * Returns null before open() has run.
     */
    public SQLiteDatabase getDatabase() {
        return this.database;
    }

    /**
     * Returns null when no team has that id, because the cursor is already after the last row
     * after moveToFirst.
     */
    public Team getTeam(long idTeam) {
        Team team = null;
        Cursor cursorTeam = queryTeams("_id=" + idTeam);
        if (cursorTeam != null) {
            cursorTeam.moveToFirst();
            if (!cursorTeam.isAfterLast()) team = readTeam(cursorTeam);
            if (!cursorTeam.isClosed()) cursorTeam.close();
        }
        return team;
    }

    /**
     * Results are sorted by team name. getAllTeams passes an empty selection, which Android's
     * query builder omits from the query, so every row is returned.
     */
    public Cursor queryTeams(String selection) {
        String[] columns = {BaseColumns._ID, "Nombre", "Logo"};
        Cursor c = this.database.query("Equipos", columns, selection, null, null, null, "Nombre");
        return c;
    }

    public Player getPlayer(long idPlayer) {
        Player player = null;
        Cursor cursorPlayer = queryPlayers("_id=" + idPlayer);
        if (cursorPlayer != null) {
            cursorPlayer.moveToFirst();
            if (!cursorPlayer.isAfterLast()) player = readPlayer(cursorPlayer);
            if (!cursorPlayer.isClosed()) cursorPlayer.close();
        }
        return player;
    }

    /**
     * Reads the "orden" preference as a string first. If HtmlUtils.isNumeric rejects the text, the
     * code falls back to 2. If getString throws, the value is read as an int instead. A value of 2
     * sorts by "Numero + 0", which makes SQLite compare the text numbers as numbers: "2", "10" and
     * "7" come out as 2, 7, 10 rather than "10", "2", "7". Any other value sorts by name.
     */
    public Cursor queryPlayers(String selection) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        int order;
        try {
            String str = preferences.getString("orden", "2");
            order = (!HtmlUtils.isNumeric(str))? 2 : Integer.parseInt(str);
        } catch(Exception ignored) {
            order = preferences.getInt("orden", 2);
        }
        String orden = (order == 2)? "Numero + 0" : "Nombre";
        String[] columns = {BaseColumns._ID, "Equipo", "Numero", "Nombre", "Foto"};
        Cursor c = this.database.query("Jugadores", columns, selection, null, null, null, orden);
        return c;
    }

    /**
     * Each returned team already carries its player list through readTeam.
     */
    public List<Team> getAllTeams() {
        Cursor cursor = queryTeams("");
        List<Team> teams = new ArrayList<>();
        for (cursor.moveToFirst();!cursor.isAfterLast();cursor.moveToNext()) {
            teams.add(readTeam(cursor));
        }
        if (!cursor.isClosed()) cursor.close();
        return teams;
    }

    /**
     * The players come back in the order chosen by the "orden" preference in queryPlayers.
     */
    public List<Player> getPlayersByTeam(long idTeam) {
        List<Player> players = new ArrayList<>();
        Cursor cursorPlayers = queryPlayers("Equipo=" + idTeam);
        if (cursorPlayers != null) {
            for (cursorPlayers.moveToFirst();!cursorPlayers.isAfterLast();cursorPlayers.moveToNext()) {
                players.add(readPlayer(cursorPlayers));
            }
            if (!cursorPlayers.isClosed()) cursorPlayers.close();
        }
        return players;
    }

    /**
     * Each player's points and fouls are reset to 0 and then summed from that match's events. A
     * null match yields every player with zero totals. The cost is players times events.
     */
    public List<Player> getPlayersWithStats(Context context, long idTeam, Match match) {
        List<Player> group = new ArrayList<>();
        List<Player> players = getPlayersByTeam(idTeam);
        List<MatchEvent> matchDetails = (match != null) ? getMatchDetailsByMatch(match.matchId)
                                      : null;
        for (Player player : players) {
            player.points = 0;
            player.fouls = 0;
            if (matchDetails != null) {
                for (MatchEvent matchDetail : matchDetails) {
                    // For example, two events for this player with goals 2 and 3 and fouls 1 and 0
                    // leave points at 5 and fouls at 1. Events for other players are skipped.
                    if (player.id == matchDetail.playerId) {
                        player.points += matchDetail.goals;
                        player.fouls += matchDetail.fouls;
                    }
                }
            }
            group.add(player);
        }
        return group;
    }

    /**
     * The list is newest first because queryMatches orders by Fecha descending.
     */
    public List<Match> getAllMatches() {
        List<Match> matches = new ArrayList<>();
        Cursor cursor = queryMatches(null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            matches.add(readMatch(cursor));
            cursor.moveToNext();
        }
        cursor.close();
        return matches;
    }

    /**
     * Gives the highest period number recorded for the match. For example, events in periods 1, 1
     * and 3 give 3, and gaps do not lower the result. An aggregate without GROUP BY always returns
     * a single row.
     */
    public int getNumPeriods(long matchId) {
        String[] columns = {"max(Periodo) AS NumPeriodos"};
        String selection = "IdPartido = " + matchId;
        Cursor cursor = this.database.query("PartidosDet", columns, selection, null, null, null, null);
        int nPeriodos = 0;
        if (cursor != null) {
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                nPeriodos = cursor.getInt(0);
                if (!cursor.isClosed()) cursor.close();
            }
        }
        return nPeriodos;
    }

    /**
     * Returns null when no match has that id.
     */
    public Match getMatch(long idMatch) {
        Match match = null;
        Cursor cursorMatch = queryMatches("_id=" + idMatch);
        if (cursorMatch != null) {
            cursorMatch.moveToFirst();
            if (!cursorMatch.isAfterLast()) match = readMatch(cursorMatch);
            if (!cursorMatch.isClosed()) cursorMatch.close();
        }
        return match;
    }

    /**
     * Because _id is the primary key, at most one row matches, so the loop leaves either that
     * event or null.
     */
    public MatchEvent getMatchDetail(long idMatchDetail) {
        MatchEvent matchDetail = null;
        Cursor cursor = queryMatchDetails("_id=" + idMatchDetail);
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                matchDetail = readMatchDetail(cursor);
                cursor.moveToNext();
            }
            cursor.close();
        }
        return matchDetail;
    }

    /**
     * Returns an empty list when the match has no events. Otherwise events are ordered by period.
     */
    public List<MatchEvent> getMatchDetailsByMatch(long idMatch) {
        List<MatchEvent> matchDetails = new ArrayList<>();
        Cursor cursor = queryMatchDetails("IdPartido=" + idMatch);
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                matchDetails.add(readMatchDetail(cursor));
                cursor.moveToNext();
            }
            cursor.close();
        }
        return matchDetails;
    }

    /**
     * Opens the file "DBContador" at schema version 3. Raising that number makes onUpgrade wipe
     * and rebuild every table.
     */
    private class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, "DBContador", null, 3);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The statements are joined with '|' and split apart because execSQL runs only one
            // statement per call. SQLite ignores the lengths such as INTEGER( 3 ) and VARCHAR( 14
            // ), so they do not limit the stored values.
            String create = "CREATE TABLE Partidos (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,Fecha  INTEGER NOT NULL,EquipoLocal INTEGER,EquipoVIsitante INTEGER,PuntosLocal INTEGER( 3 ) DEFAULT '0',PuntosVisitante INTEGER( 3 ) DEFAULT '0',FaltasLocal INTEGER( 3 ) DEFAULT '0',FaltasVisitante INTEGER( 3 ) DEFAULT '0',MinutosPeriodo INTEGER( 3 ) DEFAULT '0',NumeroPeriodos INTEGER( 3 ) DEFAULT '0');|CREATE TABLE Equipos (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,Nombre VARCHAR( 14 ),Logo BLOB);|CREATE TABLE Jugadores (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,Equipo INTEGER,Numero VARCHAR( 3 ),Nombre VARCHAR( 30 ),Foto BLOB);|CREATE TABLE PartidosDet (_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,IdPartido INTEGER,IdJugador INTEGER DEFAULT '0',IdEquipo INTEGER,Puntos INTEGER( 1 ) DEFAULT '0',Falta INTEGER( 1 ) DEFAULT '0',Periodo INTEGER( 4 ))";
            String[] statements = create.split("\\|");
            for (String statement : statements) {
                db.execSQL(statement);
            }
            // Team names come from localized resources, so they are bound rather than concatenated
            db.execSQL("INSERT INTO Equipos VALUES (NULL, ?, NULL);", new Object[]{context.getString(Strings.local)});
            // On freshly created tables, these two starter teams receive _id 1 and 2 from
            // AUTOINCREMENT.
            db.execSQL("INSERT INTO Equipos VALUES (NULL, ?, NULL)", new Object[]{context.getString(Strings.visitante)});
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Every stored match, team, player and event is dropped before onCreate rebuilds the
            // schema and re-adds the two starter teams.
            Log.w("DBAdapter", "Upgrading database from version " + oldVersion + " to " + newVersion + ", which delete all data");
            String drops = "DROP TABLE IF EXISTS Partidos;|DROP TABLE IF EXISTS Equipos;|DROP TABLE IF EXISTS Jugadores;|DROP TABLE IF EXISTS PartidosDet;";
            String[] statements = drops.split("\\|");
            for (String statement : statements) {
                db.execSQL(statement);
            }
            onCreate(db);
        }
    }
}
