package com.calroro.library.contadorequipos;

import static com.calroro.library.contadorequipos.EquiposTest.match;
import static com.calroro.library.contadorequipos.EquiposTest.player;
import static com.calroro.library.contadorequipos.PartidosTest.event;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.calroro.library.contadorlibrary.ContadorActivity;
import com.calroro.library.contadorlibrary.Strings;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BackupManagerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final ContadorDatabase db = new ContadorDatabase(RuntimeEnvironment.getApplication()).open();
	private final ContadorActivity main = Robolectric.buildActivity(ContadorActivity.class).setup().get();

	/** Picks a menu entry and answers the document picker it opens with this file. */
	private Intent pickDocument(int item, File file) {
		shadowOf(main).clickMenuItem(item);
		Intent picker = shadowOf(main).getNextStartedActivity();
		shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		return picker;
	}

	private void importAnswering(File file, int button) {
		pickDocument(Strings.import_db, file);
		AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(Strings.replace_data), shadowOf(question).getMessage().toString());
		question.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A team with a player, and a match of it against the other seeded team with one event. */
	private void fill() {
		List<Team> teams = db.getAllTeams();
		long ana = db.insertPlayer(player(teams.get(0).teamId, "7", "Ana"));
		Match m = match(teams.get(0).teamId, teams.get(1).teamId);
		m.homeScore = 2;
		db.insertMatchDetail(event(db.insertMatch(m), teams.get(0).teamId, ana, 2, 0, 1));
	}

	private File export() throws IOException {
		File file = folder.newFile("DBContador.json");
		Intent picker = pickDocument(Strings.export_db, file);
		assertEquals(Intent.ACTION_CREATE_DOCUMENT, picker.getAction());
		assertEquals("DBContador.json", picker.getStringExtra(Intent.EXTRA_TITLE));
		return file;
	}

	@Test
	public void exportWritesEveryTeamWithItsPlayersAndEveryMatchWithItsEvents() throws IOException {
		fill();
		JsonObject backup = JsonParser.parseString(Files.readString(export().toPath())).getAsJsonObject();
		JsonArray teams = backup.getAsJsonArray("teams");
		assertEquals(2, teams.size());
		assertEquals("Ana", teams.get(0).getAsJsonObject().getAsJsonArray("players").get(0).getAsJsonObject().get("name").getAsString());
		JsonObject match = backup.getAsJsonArray("matches").get(0).getAsJsonObject();
		assertEquals(2, match.get("homeScore").getAsInt());
		assertEquals(2, match.getAsJsonArray("allEvents").get(0).getAsJsonObject().get("goals").getAsInt());
	}

	@Test
	public void anExportThatCannotBeWrittenSaysSo() {
		pickDocument(Strings.export_db, new File(folder.getRoot(), "no/existe.json"));
		assertEquals("Error", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void importReplacesOrAddsWithNewIdsAndLeavesOutWhatPointsNowhere() throws IOException {
		fill();
		File file = export();
		JsonObject backup = JsonParser.parseString(Files.readString(file.toPath())).getAsJsonObject();
		JsonObject orphanMatch = backup.getAsJsonArray("matches").get(0).deepCopy().getAsJsonObject();
		orphanMatch.addProperty("localTeamId", 999);
		backup.getAsJsonArray("matches").add(orphanMatch);
		JsonObject orphanEvent = backup.getAsJsonArray("matches").get(0).getAsJsonObject().getAsJsonArray("allEvents").get(0).deepCopy().getAsJsonObject();
		orphanEvent.addProperty("teamId", 999);
		backup.getAsJsonArray("matches").get(0).getAsJsonObject().getAsJsonArray("allEvents").add(orphanEvent);
		Files.writeString(file.toPath(), backup.toString());

		importAnswering(file, DialogInterface.BUTTON_POSITIVE);
		List<Team> teams = db.getAllTeams();
		assertEquals(2, teams.size());
		Team local = teams.get(0);
		Player ana = local.players.get(0);
		List<Match> matches = db.getAllMatches();
		assertEquals(1, matches.size());
		Match match = matches.get(0);
		assertEquals(local.teamId, match.localTeamId);
		assertEquals(teams.get(1).teamId, match.visitorTeamId);
		List<MatchEvent> events = db.getMatchDetailsByMatch(match.matchId);
		assertEquals(1, events.size());
		assertEquals(ana.id, events.get(0).playerId);
		assertEquals(local.teamId, events.get(0).teamId);

		importAnswering(file, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(4, db.getAllTeams().size());
		assertEquals(2, db.getAllMatches().size());
	}

	@Test
	public void aFileThatIsNotABackupLeavesTheDataAsItWas() throws IOException {
		fill();
		File file = folder.newFile("otro.json");
		for (String content : new String[] { "{\"equipos\": 3}", "no es JSON" }) {
			Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
			importAnswering(file, DialogInterface.BUTTON_POSITIVE);
			assertEquals(2, db.getAllTeams().size());
			assertEquals(1, db.getAllMatches().size());
			assertEquals(1, db.getAllTeams().get(0).players.size());
		}
	}
}
