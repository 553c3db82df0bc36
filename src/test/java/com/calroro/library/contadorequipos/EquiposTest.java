package com.calroro.library.contadorequipos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.calroro.library.contadorlibrary.ContadorActivity;
import com.calroro.library.contadorlibrary.Id;
import com.calroro.library.contadorlibrary.Strings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EquiposTest {

	private final ContadorDatabase db = new ContadorDatabase(RuntimeEnvironment.getApplication()).open();

	/** Runs DlgSetTexto as started, types the text, presses OK and hands its result back. */
	static void answerText(Activity caller, String text) {
		Intent started = shadowOf(caller).peekNextStartedActivityForResult().intent;
		DlgSetTexto dialog = Robolectric.buildActivity(DlgSetTexto.class, started).setup().get();
		((EditText) dialog.findViewById(Id.txtTexto)).setText(text);
		dialog.findViewById(Id.okButton).performClick();
		shadowOf(caller).receiveResult(started, Activity.RESULT_OK, shadowOf(dialog).getResultIntent());
	}

	/** Taps a row of a list screen and picks an entry of the dialog it opens. */
	static void pick(ListActivity activity, int position, int entry) {
		ListView list = activity.getListView();
		shadowOf(list).populateItems();
		list.performItemClick(null, position, list.getItemIdAtPosition(position));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(entry);
	}

	static List<String> column(ListView list, String name) {
		List<String> values = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++) {
			Cursor c = (Cursor) list.getItemAtPosition(i);
			values.add(c.getString(c.getColumnIndexOrThrow(name)));
		}
		return values;
	}

	static Match match(long local, long visitor) {
		Match m = new Match();
		m.date = new SimpleDate(20261216);
		m.localTeamId = local;
		m.visitorTeamId = visitor;
		return m;
	}

	static Player player(long team, String number, String name) {
		Player p = new Player();
		p.teamId = team;
		p.number = number;
		p.name = name;
		return p;
	}

	@Test
	public void teamsAreListedAddedRenamedAndOpened() {
		ContadorActivity main = Robolectric.buildActivity(ContadorActivity.class).setup().get();
		shadowOf(main).clickMenuItem(Strings.equipos);
		Intent open = shadowOf(main).getNextStartedActivity();
		ActivityController<ListaEquiposActivity> controller = Robolectric.buildActivity(ListaEquiposActivity.class, open).setup();
		ListaEquiposActivity teams = controller.get();
		assertEquals(List.of("Local", "Visitante"), column(teams.getListView(), "Nombre"));

		shadowOf(teams).clickMenuItem(Id.nuevo_equipo);
		answerText(teams, "Halcones");
		controller.pause().resume();
		assertEquals(List.of("Halcones", "Local", "Visitante"), column(teams.getListView(), "Nombre"));

		pick(teams, 0, 1);
		answerText(teams, "Águilas");
		controller.pause().resume();
		assertEquals(List.of("Local", "Visitante", "Águilas"), column(teams.getListView(), "Nombre"));

		pick(teams, 0, 0);
		Intent players = shadowOf(teams).getNextStartedActivity();
		assertEquals(ListaJugadoresActivity.class.getName(), players.getComponent().getClassName());
		assertEquals(db.getAllTeams().get(0).teamId, players.getLongExtra("com.calroro.library.contadorlibrary.ID_EQUIPO", 0));
	}

	@Test
	public void aRecycledRowShowsNoOtherRowsPicture() {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		Team team = db.getAllTeams().get(0);
		team.logo = png.toByteArray();
		db.updateTeam(team);
		Player ana = player(team.teamId, "1", "Ana");
		ana.logo = png.toByteArray();
		db.insertPlayer(ana);
		db.insertPlayer(player(team.teamId, "2", "Bea"));
		Intent intent = new Intent().putExtra("com.calroro.library.contadorlibrary.ID_EQUIPO", team.teamId);

		for (ListActivity screen : new ListActivity[] { Robolectric.buildActivity(ListaEquiposActivity.class).setup().get(),
				Robolectric.buildActivity(ListaJugadoresActivity.class, intent).setup().get() }) {
			ListView list = screen.getListView();
			View row = list.getAdapter().getView(0, null, list);
			assertNotNull(((ImageView) row.findViewById(Id.imgLogo)).getDrawable());
			row = list.getAdapter().getView(1, row, list);
			assertNull(((ImageView) row.findViewById(Id.imgLogo)).getDrawable());
		}
	}

	@Test
	public void aTeamWithPlayersOrMatchesIsNotDeleted() {
		List<Team> seeded = db.getAllTeams();
		db.insertPlayer(player(seeded.get(0).teamId, "4", "Ana"));
		ActivityController<ListaEquiposActivity> controller = Robolectric.buildActivity(ListaEquiposActivity.class).setup();
		ListaEquiposActivity teams = controller.get();

		pick(teams, 0, 2);
		AlertDialog refusal = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(teams.getString(Strings.msg_eliminar), shadowOf(refusal).getMessage().toString());
		assertEquals(2, db.getAllTeams().size());

		db.insertMatch(match(99, seeded.get(1).teamId));
		pick(teams, 1, 2);
		assertEquals(2, db.getAllTeams().size());

		db.getDatabase().delete("Partidos", null, null);
		pick(teams, 1, 2);
		assertEquals(List.of("Local"), column(teams.getListView(), "Nombre"));
	}

	@Test
	public void anEmptyTeamOpensTheAddFormOnce() {
		long team = db.getAllTeams().get(0).teamId;
		Intent intent = new Intent().putExtra("com.calroro.library.contadorlibrary.ID_EQUIPO", team);
		ActivityController<ListaJugadoresActivity> controller = Robolectric.buildActivity(ListaJugadoresActivity.class, intent).setup();
		ListaJugadoresActivity players = controller.get();
		Intent form = shadowOf(players).getNextStartedActivityForResult().intent;
		assertEquals(NuevoJugadorActivity.class.getName(), form.getComponent().getClassName());

		NuevoJugadorActivity add = Robolectric.buildActivity(NuevoJugadorActivity.class, form).setup().get();
		add.findViewById(Id.btnAceptar).performClick();
		assertTrue(add.isFinishing());
		assertTrue(db.getPlayersByTeam(team).isEmpty());
		shadowOf(players).receiveResult(form, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		controller.pause().resume();
		assertNull(shadowOf(players).getNextStartedActivityForResult());
	}

	@Test
	public void playersAreAddedWithANumericNumberAndSortedAsSet() {
		long team = db.getAllTeams().get(0).teamId;
		Intent intent = new Intent().putExtra("com.calroro.library.contadorlibrary.ID_EQUIPO", team);
		NuevoJugadorActivity add = Robolectric.buildActivity(NuevoJugadorActivity.class, intent).setup().get();
		((EditText) add.findViewById(Id.txtNumero)).setText("1O");
		((EditText) add.findViewById(Id.txtNombre)).setText("Zoe");
		add.findViewById(Id.btnAceptar).performClick();
		assertEquals(add.getString(Strings.no_numero), ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
		((EditText) add.findViewById(Id.txtNumero)).setText("10");
		add.findViewById(Id.btnAceptar).performClick();
		assertTrue(add.isFinishing());
		db.insertPlayer(player(team, "9", "Bea"));

		ListaJugadoresActivity players = Robolectric.buildActivity(ListaJugadoresActivity.class, intent).setup().get();
		assertEquals(List.of("Bea", "Zoe"), column(players.getListView(), "Nombre"));
		assertEquals(List.of("9", "10"), column(players.getListView(), "Numero"));

		PreferenceManager.getDefaultSharedPreferences(players).edit().putString("orden", "1").commit();
		db.insertPlayer(player(team, "1", "Carla"));
		players = Robolectric.buildActivity(ListaJugadoresActivity.class, intent).setup().get();
		assertEquals(List.of("Bea", "Carla", "Zoe"), column(players.getListView(), "Nombre"));
	}

	@Test
	public void aPlayerRowChangesNumberAndNameOrDeletes() {
		long team = db.getAllTeams().get(0).teamId;
		db.insertPlayer(player(team, "5", "Dani"));
		Intent intent = new Intent().putExtra("com.calroro.library.contadorlibrary.ID_EQUIPO", team);
		ActivityController<ListaJugadoresActivity> controller = Robolectric.buildActivity(ListaJugadoresActivity.class, intent).setup();
		ListaJugadoresActivity players = controller.get();

		pick(players, 0, 0);
		answerText(players, "23");
		controller.pause().resume();
		pick(players, 0, 1);
		answerText(players, "Daniela");
		assertEquals("23", db.getPlayersByTeam(team).get(0).number);
		assertEquals("Daniela", db.getPlayersByTeam(team).get(0).name);

		pick(players, 0, 0);
		Intent started = shadowOf(players).getNextStartedActivityForResult().intent;
		shadowOf(players).receiveResult(started, Activity.RESULT_OK,
				new Intent().putExtra("com.calroro.library.contadorlibrary.TEXTO", "2b"));
		assertEquals(players.getString(Strings.no_numero), ShadowToast.getTextOfLatestToast());
		assertEquals("23", db.getPlayersByTeam(team).get(0).number);

		pick(players, 0, 2);
		assertTrue(db.getPlayersByTeam(team).isEmpty());
	}
}
