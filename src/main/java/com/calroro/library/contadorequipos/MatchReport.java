/*
 * Produces a match summary as an HTML page or plain text from data loaded through
 * ContadorDatabase. The constructor loads the match and both teams once and closes the database.
 * toHtml and toText then reopen it lazily through getDatabase while they query per-player and
 * per-period totals, and close it before returning. Both outputs list the home team, then the away
 * team, each followed by its players, first for the whole match and then for every period, with
 * points and fouls on each row. When no match exists for the id, both return only the
 * Strings.sin_partido message.
 */
package com.calroro.library.contadorequipos;

import android.content.Context;

import com.calroro.library.contadorlibrary.Strings;

public class MatchReport
{
    private Context context;
    private ContadorDatabase database;
    /**
     * Null when the id has no match; every output method checks it before touching the teams.
     */
    private Match match;
    /**
     * Set whenever match is non-null, because a null team lookup is replaced by createUnknownTeam.
     */
    private Team awayTeam;
    private Team homeTeam;
    private long matchId;

    /**
     * context must be assigned before the first getDatabase call, which builds ContadorDatabase
     * from it. Team lookups happen only when the match exists, so homeTeam and awayTeam stay null
     * otherwise.
     */
    public MatchReport(Context context, long matchId)
    {
        this.context = context;
        this.matchId = matchId;

        match = getDatabase().getMatch(this.matchId);

        if (match != null) {
            homeTeam = match.localTeam(getDatabase());

            if (homeTeam == null)
            {
                homeTeam = createUnknownTeam();
            }

            awayTeam = match.visitorTeam(getDatabase());

            if (awayTeam == null)
            {
                awayTeam = createUnknownTeam();
            }
        }

        closeDatabase();
    }

    /**
     * Placeholder with teamId -1 and the Strings.sin_definir name, used when the match's team
     * lookup returns null, so the report can still print a name and query by id.
     */
    private Team createUnknownTeam()
    {
        Team value = new Team();
        value.teamId = -1;
        value.name = context.getString(Strings.sin_definir);
        return value;
    }

    private void closeDatabase()
    {
        if (database != null && database.isOpen())
        {
            database.close();
        }
    }

    /**
     * Fixed foul prefix for toText rows, paired with getPointsLabel; a row reads like "name =>
     * P:3,     F:1".
     */
    private String getFoulLabel()
    {
        return "F";
    }

    /**
     * Creates the wrapper on first use and reopens it after closeDatabase; because the constructor
     * closes it, toHtml and toText reopen it on their first query.
     */
    private ContadorDatabase getDatabase()
    {
        if (database == null)
        {
            database = new ContadorDatabase(context);
        }

        if (!database.isOpen())
        {
            database.open();
        }

        return database;
    }

    /**
     * Declares UTF-8 and the CSS classes used by buildBody: numericoPunto and numericoFalta for
     * the right-aligned points and fouls, NombreEquipo and jugador for indented team and player
     * names, TituloTabla for the header row, TituloPeriodo for period titles and LineaVacia for
     * spacer rows.
     */
    private String getHtmlHead()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("<head>");
        sb.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\" />");
        sb.append("<style type=\"text/css\">");
        sb.append("table{");
        sb.append("  background-color: #DFDFDF; ");
        sb.append("  border-collapse: collapse;");
        sb.append("}");
        sb.append("body{");
        sb.append(" background-color: #FFFFFF;");
        sb.append("  font-size: .85em;");
        sb.append("  font-family: \"Trebuchet MS\", Verdana, Helvetica, Sans-Serif;");
        sb.append("  color: #000010;");
        sb.append("  padding: 5px;   ");
        sb.append("}");
        sb.append("table td{");
        sb.append("  padding: 4px; ");
        sb.append("  border: solid 1px #F2F2F2;   ");
        sb.append("}");
        sb.append(".numericoPunto{");
        sb.append("  text-align: right; ");
        sb.append("  color: #006600;   ");
        sb.append("}");
        sb.append(".numericoFalta{");
        sb.append("  text-align: right; ");
        sb.append("  color: #800000;   ");
        sb.append("}");
        sb.append(".TituloTabla{");
        sb.append("  color: #333333; ");
        sb.append("  text-align: right; ");
        sb.append("  background-color: #FFFFFF;    ");
        sb.append("}");
        sb.append(".NombreEquipo{");
        sb.append("  color: #000066;    ");
        sb.append("  padding-left: 14px; ");
        sb.append("}");
        sb.append(".LineaVacia{");
        sb.append("  padding: 0px;    ");
        sb.append("  margin: 0px; ");
        sb.append("}");
        sb.append(".jugador{");
        sb.append("  color: #333333;    ");
        sb.append("  padding-left: 24px; ");
        sb.append("}");
        sb.append(".TituloPeriodo{");
        sb.append("  font-size: 1.1em; ");
        sb.append("  color: #000066; ");
        sb.append("  font-weight: bold;  ");
        sb.append("}");
        sb.append("</style>");
        sb.append("</head>");
        return sb.toString();
    }

    /**
     * Spacer row with three cells, matching the name, points and fouls columns of every other row.
     */
    private String getEmptyRow()
    {
        return "<tr><td class=\"LineaVacia\">&nbsp;</td><td class=\"LineaVacia\">&nbsp;</td><td class=\"LineaVacia\">&nbsp;</td></tr>";
    }

    private String getPointsLabel()
    {
        return "P";
    }

    /**
     * Returns only the table markup, without html or body tags, and leaves the database open;
     * toHtml wraps the result and closes the connection. Team and player names and the match
     * description pass through escapeHtml, while numbers are appended as they are.
     */
    private String buildBody()
    {

        if(match == null)
        {
            return "<h3>" + context.getText(Strings.sin_partido)+ "</h3>";
        }

        String result;
        result = "<h3>" + HtmlUtils.escapeHtml(match.describe(context, getDatabase())) + "</h3>";
        result += "<table>";
        // Header row: an empty cell over the name column, then the points and fouls headings.
        result += "<tr class=\"TituloTabla\"><td>&nbsp;</td><td>" + context.getString(Strings.puntos) + "</td><td>" + context.getString(Strings.faltas) + "</td></tr>";
        result += "<tr><td class=\"NombreEquipo\">" + HtmlUtils.escapeHtml(homeTeam.name) + "</td><td class=\"numericoPunto\">" + match.homeScore + "</td><td class=\"numericoFalta\">" + match.homeFouls + "</td></tr>";
        result += getEmptyRow();

        // Whole-match player rows come from groupByTeam, keyed by the team's id.
        for(Match.PlayerTally homePlayer : match.groupByTeam(getDatabase(), homeTeam.teamId))
        {
            result += "<tr><td class=\"jugador\">" + HtmlUtils.escapeHtml(homePlayer.loadPlayer(context, getDatabase()).formatName()) + "</td><td class=\"numericoPunto\">" + homePlayer.totals.goals + "</td><td class=\"numericoFalta\">" + homePlayer.totals.fouls + "</td></tr>";
        }

        result += getEmptyRow();
        result += "<tr><td class=\"NombreEquipo\">" + HtmlUtils.escapeHtml(awayTeam.name) + "</td><td class=\"numericoPunto\">" + match.awayScore + "</td><td class=\"numericoFalta\">" + match.awayFouls + "</td></tr>";
        result += getEmptyRow();

        for(Match.PlayerTally awayPlayer : match.groupByTeam(getDatabase(), awayTeam.teamId))
        {
            result += "<tr><td class=\"jugador\">" + HtmlUtils.escapeHtml(awayPlayer.loadPlayer(context, getDatabase()).formatName()) + "</td><td class=\"numericoPunto\">" + awayPlayer.totals.goals + "</td><td class=\"numericoFalta\">" + awayPlayer.totals.fouls + "</td></tr>";
        }

        // Starts as the regular period label and switches to the overtime label once the loop
        // passes match.period.
        String periodLabel = HtmlUtils.escapeHtml(context.getString(Strings.periodo));
        int periodNum = 0;

        // The number of period blocks is the larger of match.period and countPeriods. For example,
        // period 4 with countPeriods 6 gives six blocks.
        int totalPeriods = match.period;

        // countPeriods is given the database field rather than getDatabase(). It relies on the
        // earlier getDatabase() calls in this method having opened the connection.
        if (totalPeriods < match.countPeriods(database))
        {
            totalPeriods = match.countPeriods(database);
        }

        // Each period p, counted from 1, adds a title row and then the same team and player rows
        // as the whole-match section, with totals limited to p through totalsFor and
        // groupByPeriod.
        for (int p = 1; p <= totalPeriods; p++)
        {
            // Periods past the regular ones are overtime, numbered from 1 again
            if (p > match.period)
            {
                // The label differs from the overtime label only on the first period past
                // match.period, so the counter resets once. With period 4 and six periods, the
                // titles run periodo 1 to 4, then prorroga 1 and 2.
                if (!periodLabel.contentEquals(HtmlUtils.escapeHtml(context.getString(Strings.prorroga))))
                {
                    periodNum = 0;
                }

                periodLabel = HtmlUtils.escapeHtml(context.getString(Strings.prorroga));
            }

            periodNum++;

            Match.Totals homeTotals = match.totalsFor(getDatabase(), homeTeam.teamId, p);
            Match.Totals awayTotals = match.totalsFor(getDatabase(), awayTeam.teamId, p);

            result += getEmptyRow();
            result += "<tr><td class=\"TituloPeriodo\">" + periodLabel + " " + periodNum + "</td><td>&nbsp;</td><td>&nbsp;</td></tr>";
            result += getEmptyRow();
            result += "<tr><td class=\"NombreEquipo\">" + HtmlUtils.escapeHtml(homeTeam.name) + "</td><td class=\"numericoPunto\">" + homeTotals.goals + "</td><td class=\"numericoFalta\">" + homeTotals.fouls + "</td></tr>";
            result += getEmptyRow();

            for(Match.PeriodTally hp : match.groupByPeriod(getDatabase(), homeTeam.teamId, p))
            {
                result += "<tr><td class=\"jugador\">" + HtmlUtils.escapeHtml(hp.loadPlayer(context, getDatabase()).formatName()) + "</td><td class=\"numericoPunto\">" + hp.totals.goals + "</td><td class=\"numericoFalta\">" + hp.totals.fouls + "</td></tr>";
            }

            result += getEmptyRow();
            result += "<tr><td class=\"NombreEquipo\">" + HtmlUtils.escapeHtml(awayTeam.name) + "</td><td class=\"numericoPunto\">" + awayTotals.goals + "</td><td class=\"numericoFalta\">" + awayTotals.fouls + "</td></tr>";
            result += getEmptyRow();

            for(Match.PeriodTally ap : match.groupByPeriod(getDatabase(), awayTeam.teamId, p))
            {
                result += "<tr><td class=\"jugador\">" + HtmlUtils.escapeHtml(ap.loadPlayer(context, getDatabase()).formatName()) + "</td><td class=\"numericoPunto\">" + ap.totals.goals + "</td><td class=\"numericoFalta\">" + ap.totals.fouls + "</td></tr>";
            }
        }

        result += "</table>";
        return result;
    }

    /**
     * buildBody leaves the connection open, so closeDatabase must run after the body is complete.
     */
    public String toHtml()
    {
        String head = getHtmlHead();
        String body = buildBody();
        closeDatabase();
        return "<html xmlns=\"http://www.w3.org/1999/xhtml\">" + head + "<body>" + body + "</body></html>";
    }

    /**
     * Same content and order as the HTML, one line per team or player in the form "name =>
     * P:points,     F:fouls", with blank lines between groups and a "label number" line opening
     * each period. Names are written as they are, without escaping.
     */
    public String toText()
    {
        if(match == null)
        {
            return context.getString(Strings.sin_partido);
        }

        StringBuilder result = new StringBuilder();

        result.append(String.format("%s =>     %s:%d,     %s:%d\n", homeTeam.name, getPointsLabel(), match.homeScore, getFoulLabel(), match.homeFouls));
        result.append("\n");

        for(Match.PlayerTally homePlayer : match.groupByTeam(getDatabase(), homeTeam.teamId))
        {
            result.append(String.format("%s =>     %s:%d,     %s:%d\n",homePlayer.loadPlayer(context, getDatabase()).formatName(), getPointsLabel(), homePlayer.totals.goals, getFoulLabel(), homePlayer.totals.fouls));
        }

        result.append("\n");
        result.append(String.format("%s =>     %s:%d,     %s:%d\n",awayTeam.name, getPointsLabel(), match.awayScore, getFoulLabel(), match.awayFouls));
        result.append("\n");

        for(Match.PlayerTally awayPlayer : match.groupByTeam(getDatabase(), awayTeam.teamId))
        {
            result.append(String.format("%s =>     %s:%d,     %s:%d\n",awayPlayer.loadPlayer(context, getDatabase()).formatName(), getPointsLabel(), awayPlayer.totals.goals, getFoulLabel(), awayPlayer.totals.fouls));
        }

        result.append("\n");

        String periodLabel = context.getString(Strings.periodo);
        int totalPeriods = match.period;

        // As in buildBody, countPeriods uses the database field, opened by the getDatabase() calls
        // above.
        if (totalPeriods < match.countPeriods(database))
        {
            totalPeriods = match.countPeriods(database);
        }

        int periodNum = 0;

        for (int p = 1; p <= totalPeriods; p++)
        {
            // Periods past the regular ones are overtime, numbered from 1 again
            if (p > match.period)
            {
                // Compares against the overtime label, so periodNum resets only when the label
                // first switches and keeps counting for later overtime periods.
                if (!periodLabel.contentEquals(context.getString(Strings.prorroga)))
                {
                    periodNum = 0;
                }

                periodLabel = context.getString(Strings.prorroga);
            }

            periodNum++;

            Match.Totals homeTotals = match.totalsFor(getDatabase(), homeTeam.teamId, p);
            Match.Totals awayTotals = match.totalsFor(getDatabase(), awayTeam.teamId, p);

            result.append(String.format("%s %d\n", periodLabel, periodNum));
            result.append("\n");
            result.append(String.format("%s =>     %s:%d,     %s:%d\n",homeTeam.name, getPointsLabel(), homeTotals.goals, getFoulLabel(), homeTotals.fouls));
            result.append("\n");

            for(Match.PeriodTally hp : match.groupByPeriod(getDatabase(), homeTeam.teamId, p))
            {
                result.append(String.format("%s =>     %s:%d,     %s:%d\n", hp.loadPlayer(context, getDatabase()).formatName(), getPointsLabel(), hp.totals.goals, getFoulLabel(), hp.totals.fouls));
            }

            result.append("\n");
            result.append(String.format("%s =>     %s:%d,     %s:%s\n",awayTeam.name, getPointsLabel(), awayTotals.goals, getFoulLabel(), awayTotals.fouls));
            result.append("\n");

            for(Match.PeriodTally ap : match.groupByPeriod(getDatabase(), awayTeam.teamId, p))
            {
                result.append(String.format("%s =>     %s:%d,     %s:%d\n", ap.loadPlayer(context, getDatabase()).formatName(), getPointsLabel(), ap.totals.goals, getFoulLabel(), ap.totals.fouls));
            }

            result.append("\n");
        }

        // Closed once after all queries. The early return for a missing match never opens the
        // connection, since the constructor already closed it.
        closeDatabase();
        return result.toString();
    }
}
