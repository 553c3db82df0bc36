/*
 * Serializes all teams, with their players, and all matches, with their events, into one JSON
 * document through Gson, and restores such a document into the database. exportTo builds the JSON
 * and writes it to a content URI. importFrom reads the text back and asks through a dialog whether
 * to replace or keep the current data before calling restoreData. Both paths open the database
 * lazily through getDatabase and close it when done. On restore, ids stored in the backup are
 * mapped to the ids that the new inserts return.
 */
package com.calroro.library.contadorequipos;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.widget.Toast;

import com.google.gson.Gson;
import com.calroro.library.contadorlibrary.DrawableRes;
import com.calroro.library.contadorlibrary.Strings;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class BackupManager
{
    /**
     * Root object of the backup; Gson reads and writes its field names as the top-level JSON keys.
     */
    class BackupData
    {
        public List<Team> teams = new ArrayList<>();
        public List<Match> matches = new ArrayList<>();
    }

    private Context context;
    /**
     * Created on first use by getDatabase and closed after each export or restore; null before the
     * first call.
     */
    private ContadorDatabase database;

    public BackupManager(Context context)
    {
        this.context = context;
    }

    private void closeDatabase()
    {
        if (database != null && database.isOpen())
        {
            database.close();
        }
    }

    /**
     * Loads every match with its events and every team with its players, so the JSON keeps the ids
     * as stored; restoreData relies on these ids to relink events to players and matches to teams.
     * The database is closed before Gson runs, since serialization needs only the loaded objects.
     */
    private String buildBackupJson()
    {
        BackupData result = new BackupData();

        for (Match match : getDatabase().getAllMatches())
        {
            match.allEvents = match.loadEvents(getDatabase());
            result.matches.add(match);
        }

        List<Team> allTeams = getDatabase().getAllTeams();

        for (Team team : allTeams)
        {
            team.players = getDatabase().getPlayersByTeam(team.teamId);
        }

        result.teams = allTeams;
        closeDatabase();
        Gson gson = new Gson();
        return gson.toJson(result);
    }

    /**
     * Linear search by the backup's team id that returns the first hit or null; restoreData treats
     * null as a reason to skip the match or event.
     */
    private Team findTeam(List<Team> list, long id)
    {
        for (Team newTeam : list)
        {
            if (newTeam.teamId == id)
            {
                return newTeam;
            }
        }

        return null;
    }

    /**
     * Searches only one team's player list, so an event whose player id is not in the event's team
     * is not matched.
     */
    private Player findPlayer(List<Player> list, long id)
    {
        for (Player player : list)
        {
            if (player.id == id)
            {
                return player;
            }
        }

        return null;
    }

    /**
     * Creates the wrapper on first call and reopens it after closeDatabase, so repeated calls
     * within one operation return the same open connection.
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
     * Everything runs in a single SQLite transaction. On any exception the stack trace is printed,
     * an Error toast shows and the transaction ends without setTransactionSuccessful. All inserts
     * are then rolled back, together with clearAll when restoreAll is set.
     */
    private void restoreData(String content, final boolean restoreAll)
    {
        SQLiteDatabase db = getDatabase().getDatabase();
        db.beginTransaction();

        try
        {
            Gson gson = new Gson();
            BackupData result = gson.fromJson(content, BackupData.class);

            if (restoreAll)
            {
                getDatabase().clearAll();
            }

            for (Team newTeam : result.teams)
            {
                // The new row id goes into newId, while teamId keeps the backup's id. findTeam
                // below matches on teamId, so teamId must not be overwritten here.
                newTeam.newId = getDatabase().insertTeam(newTeam);

                for(Player player : newTeam.players)
                {
                    // Players are linked to the team's new row id before insertion, because the
                    // backup's team id no longer names the inserted row.
                    player.teamId = newTeam.newId;
                    // Likewise newId receives the new player id, while id keeps the backup's id
                    // used by findPlayer.
                    player.newId = getDatabase().insertPlayer(player);
                }
            }

            // Backup ids are remapped to the ids given on insertion
            for (Match match : result.matches)
            {
                // A match whose home or away team is missing from the backup's team list is
                // skipped, together with all its events.
                Team localTeam = findTeam(result.teams, match.localTeamId);

                if (localTeam == null) continue;

                match.localTeamId = localTeam.newId;
                Team visitorTeam = findTeam(result.teams, match.visitorTeamId);

                if (visitorTeam == null) continue;

                match.visitorTeamId = visitorTeam.newId;
                long matchId = getDatabase().insertMatch(match);

                // Each event is relinked to the new team, player and match ids; an event whose
                // team or player cannot be found is dropped while the rest of the match is kept.
                for (MatchEvent detail : match.allEvents)
                {
                    Team team = findTeam(result.teams, detail.teamId);

                    if (team == null) continue;

                    detail.teamId = team.newId;
                    Player player = findPlayer(team.players, detail.playerId);

                    if (player == null) continue;

                    detail.playerId = player.newId;
                    detail.matchId = matchId;
                    getDatabase().insertMatchDetail(detail);
                }
            }

            db.setTransactionSuccessful();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Toast.makeText(context, "Error", Toast.LENGTH_SHORT).show();
        }
        finally
        {
            db.endTransaction();
        }

        // Runs only after endTransaction, so the commit or rollback completes on an open
        // connection.
        closeDatabase();
    }

    /**
     * Joins the lines without separators; JSON still parses because line breaks only sit between
     * tokens. A null stream from the resolver throws NullPointerException, and I/O errors reach
     * the caller of importFrom.
     */
    private String readText(Uri uri) throws IOException
    {
        StringBuilder stringBuilder = new StringBuilder();

        try (InputStream inputStream = context.getContentResolver().openInputStream(uri);
             BufferedReader reader = new BufferedReader(new InputStreamReader(Objects.requireNonNull(inputStream))))
        {
            String line;

            while ((line = reader.readLine()) != null)
            {
                stringBuilder.append(line);
            }
        }

        return stringBuilder.toString();
    }

    /**
     * Any failure, including a null descriptor, is printed and shown as an Error toast. The text
     * is encoded with the platform default charset, which is UTF-8 on Android.
     */
    public void exportTo(Uri path)
    {
        try (ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(path, "w");
             FileOutputStream fileOutputStream = new FileOutputStream(Objects.requireNonNull(pfd).getFileDescriptor()))
        {
            // Built inside the try, so a database or serialization failure also ends in the Error
            // toast instead of propagating.
            String backupData = buildBackupJson();
            fileOutputStream.write(backupData.getBytes());
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Toast.makeText(context, "Error", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * An empty file shows nothing. Otherwise the positive button clears existing data before
     * restoring, and the negative one adds the backup's rows next to the current ones under fresh
     * ids. Closing the dialog any other way restores nothing.
     */
    public void importFrom(Uri path) throws IOException
    {
        final String json = readText(path);

        if (json.length() > 0)
        {
            final AlertDialog dialog = new AlertDialog.Builder(context).create();
            dialog.setTitle(context.getString(Strings.warning));
            dialog.setMessage(context.getString(Strings.replace_data));
            dialog.setIcon(DrawableRes.ic_warning_orange);
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(Strings.si), new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialogInterface, int i)
                {
                    restoreData(json, true);
                }
            });

            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(Strings.no), new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialogInterface, int i)
                {
                    restoreData(json, false);
                }
            });
            dialog.show();
        }
    }
}
