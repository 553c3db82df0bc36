/*
 * Robolectric tests that play whole matches through the counter screen against a real
 * ContadorDatabase. They form a match in NuevoPartidoActivity, record scorers and fouls per
 * player, end the last period or go to overtime, list stored matches, and render statistics as
 * HTML and as shared text. The field initializers run before every test, each time with a new
 * database and a new activity. Child activities are built separately, and their results are handed
 * back by hand with receiveResult. Players and matches come from the helpers in EquiposTest.
 */
package com.calroro.library.contadorequipos;

import static com.calroro.library.contadorequipos.EquiposTest.match;
import static com.calroro.library.contadorequipos.EquiposTest.pick;
import static com.calroro.library.contadorequipos.EquiposTest.player;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.calroro.library.contadorlibrary.ContadorActivity;
import com.calroro.library.contadorlibrary.Id;
import com.calroro.library.contadorlibrary.R;
import com.calroro.library.contadorlibrary.Strings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PartidosTest {

	/**
	 * Fields initialize in order. The two team ids are read from the database before the activity
	 * is set up, so the tests rely on a freshly opened database already holding at least two
	 * teams.
	 */
	private final ContadorDatabase db = new ContadorDatabase(RuntimeEnvironment.getApplication()).open();
	private final long local = db.getAllTeams().get(0).teamId;
	private final long visitor = db.getAllTeams().get(1).teamId;
	/**
	 * The controller is kept so tests can recreate the activity. After a recreation, main must be
	 * reassigned to the new instance.
	 */
	private final ActivityController<ContadorActivity> controller = Robolectric.buildActivity(ContadorActivity.class);
	private ContadorActivity main = controller.setup().get();

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	private void click(int id) {
		main.findViewById(id).performClick();
	}

	/** Hands the counter a new match as NuevoPartidoActivity returns it. */
	private void startMatch(int minutes, int periods, boolean recordVisitor) {
		// This skips the form and returns the extras it would produce: teams, period length,
		// period count, and whether per-player values are asked for each side. The local side is
		// always recorded.
		shadowOf(main).clickMenuItem(Strings.nuevo_partido);
		Intent form = shadowOf(main).getNextStartedActivity();
		shadowOf(main).receiveResult(form, Activity.RESULT_OK, new Intent()
				.putExtra("fecha", 20261216).putExtra("idequipolocal", local).putExtra("idequipovisitante", visitor)
				.putExtra("minutosperiodo", minutes).putExtra("numeroperiodos", periods)
				.putExtra("IndicarValoresLocal", true).putExtra("IndicarValoresVisitante", recordVisitor));
	}

	/**
	 * Builds one detail row. goals and fouls are this event's increments, and period is the number
	 * the statistics screen later groups by.
	 */
	static MatchEvent event(long match, long team, long player, int goals, int fouls, int period) {
		MatchEvent e = new MatchEvent();
		e.matchId = match;
		e.teamId = team;
		e.playerId = player;
		e.goals = goals;
		e.fouls = fouls;
		e.period = period;
		return e;
	}

	@Test
	public void aNewMatchIsFormedAndPlayedByTheCounter() {
		db.insertPlayer(player(visitor, "7", "Ana"));
		// Only the visitor has a player at this point. So the local side shows its "no players"
		// label, and its record checkbox stays hidden.
		shadowOf(main).clickMenuItem(Strings.nuevo_partido);
		Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
		NuevoPartidoActivity form = Robolectric.buildActivity(NuevoPartidoActivity.class, open).setup().get();
		assertEquals(View.VISIBLE, form.findViewById(Id.lblSinJugLocal).getVisibility());
		assertEquals(View.INVISIBLE, form.findViewById(Id.chkLocal).getVisibility());

		// Both spinners start on the same team, so accepting shows the equal-teams toast and the
		// form stays open.
		form.findViewById(R.id.btnAceptar).performClick();
		assertEquals(form.getString(Strings.equipos_iguales), ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());

		((Spinner) form.findViewById(Id.spVisitante)).setSelection(1);
		// The looper must idle so the spinner's selection listener runs before visibility is
		// checked. The visitor now has a player, so its checkbox appears.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, form.findViewById(Id.chkVisitante).getVisibility());
		assertEquals(View.INVISIBLE, form.findViewById(Id.lblSinJugVisitante).getVisibility());

		form.findViewById(R.id.btnSetFecha).performClick();
		Intent dateIntent = shadowOf(form).getNextStartedActivityForResult().intent;
		DlgSetFecha date = Robolectric.buildActivity(DlgSetFecha.class, dateIntent).setup().get();
		((DatePicker) date.findViewById(Id.dpFecha)).updateDate(2026, 2, 14);
		date.findViewById(Id.btnSave).performClick();
		shadowOf(form).receiveResult(dateIntent, shadowOf(date).getResultCode(), shadowOf(date).getResultIntent());
		assertEquals(new SimpleDate(20260314).formatDate(), ((TextView) form.findViewById(Id.txtFecha)).getText().toString());

		((EditText) form.findViewById(Id.txtMinutosPeriodo)).setText("8");
		((EditText) form.findViewById(Id.txtCantPeriodo)).setText("2");
		form.findViewById(Id.chkVisitante).performClick();
		form.findViewById(R.id.btnAceptar).performClick();
		assertTrue(form.isFinishing());
		// The form's result is forwarded to the counter, which stores the match and sets its
		// 8-minute clock.
		shadowOf(main).receiveResult(open, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());

		assertEquals("Local", text(Id.txtTituloLocal));
		assertEquals("Visitante", text(Id.txtTituloVisitante));
		assertEquals("08:00", text(Id.txtChron));
		Match stored = db.getAllMatches().get(0);
		assertEquals(20260314, stored.date.toInt());
		assertEquals(8, stored.minutesPerPeriod);
		// The stored period field holds the period count entered in the form (2), not the current
		// period.
		assertEquals(2, stored.period);

		// With all data cleared there are no teams, so reopening the same form and accepting does
		// not finish it.
		db.clearAll();
		form = Robolectric.buildActivity(NuevoPartidoActivity.class, open).setup().get();
		form.findViewById(R.id.btnAceptar).performClick();
		assertFalse(form.isFinishing());
	}

	@Test
	public void scorersAreAskedForAndStoredWithTheMatch() {
		long ana = db.insertPlayer(player(visitor, "7", "Ana"));
		db.insertPlayer(player(visitor, "8", "Eva"));
		startMatch(10, 4, true);
		long match = db.getAllMatches().get(0).matchId;

		// The visitor has two players, so a score opens a chooser titled with the points. Item 0
		// is Ana, as the stored event shows. The local side has no players, so its score and foul
		// are stored with no chooser.
		click(Id.btnVis2);
		AlertDialog who = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("¿Quién anota 2?", shadowOf(who).getTitle().toString());
		shadowOf(who).clickOnItem(0);
		click(Id.btnFaltaVis);
		who = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(Strings.titulo_lista_falta), shadowOf(who).getTitle().toString());
		shadowOf(who).clickOnItem(0);
		click(Id.btnLoc3);
		click(Id.btnFaltaLocal);

		List<MatchEvent> events = db.getMatchDetailsByMatch(match);
		assertEquals(4, events.size());
		assertEquals(ana, events.get(0).playerId);
		assertEquals(visitor, events.get(0).teamId);
		assertEquals(2, events.get(0).goals);
		assertEquals(ana, events.get(1).playerId);
		assertEquals(1, events.get(1).fouls);
		Match stored = db.getMatch(match);
		assertEquals(3, stored.homeScore);
		assertEquals(1, stored.homeFouls);
		assertEquals(2, stored.awayScore);
		assertEquals(1, stored.awayFouls);

		shadowOf(main).clickMenuItem(Strings.ver_log);
		List<String> log = shadowOf(main).getNextStartedActivity().getStringArrayListExtra("ListaLog");
		// Each log line holds the clock, the points, the score as local:visitor in two digits
		// each, the team, and the player's number padded to three characters.
		assertEquals("00:00 --> +2, 00:02, Visitante (  7 Ana)", log.get(1));

		db.insertPlayer(player(local, "3", "Sara"));
		// Now that the local side has a player, the question stays open across a recreation and
		// can still be answered afterwards. The score becomes 3+2=5 to 2, so the line shows 05:02.
		click(Id.btnLoc2);
		controller.recreate();
		main = controller.get();
		who = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("¿Quién anota 2?", shadowOf(who).getTitle().toString());
		shadowOf(who).clickOnItem(0);
		shadowOf(main).clickMenuItem(Strings.ver_log);
		log = shadowOf(main).getNextStartedActivity().getStringArrayListExtra("ListaLog");
		assertEquals("00:01 --> +2, 05:02, Local (  3 Sara)", log.get(log.size() - 1));

		// Four more fouls bring Ana to 1+4=5. With the default maximum of five, her row is
		// disabled and her stats are drawn in red, while Eva's row stays enabled and green.
		for (int i = 0; i < 4; i++) {
			db.insertMatchDetail(event(match, visitor, ana, 0, 1, 1));
		}
		click(Id.frTituloVisitante);
		AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Visitante", shadowOf(list).getTitle().toString());
		ListAdapter players = list.getListView().getAdapter();
		assertEquals("2p. 5f.", ((Player) players.getItem(0)).formatStats());
		assertFalse(players.isEnabled(0));
		assertTrue(players.isEnabled(1));
		TextView stats = players.getView(0, null, list.getListView()).findViewById(Id.txtPuntos);
		assertEquals(main.getColor(R.color.rojo), stats.getCurrentTextColor());
		stats = players.getView(1, null, list.getListView()).findViewById(Id.txtPuntos);
		assertEquals(main.getColor(R.color.verde), stats.getCurrentTextColor());
	}

	@Test
	public void afterTheLastPeriodTheMatchEndsOrGoesToOvertime() {
		// One one-minute period with no visitor tracking. Idling 61 seconds runs past the end of
		// the last period, so the overtime question appears.
		startMatch(1, 1, false);
		click(Id.layChron);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(Strings.mens_prorroga), shadowOf(question).getMessage().toString());
		// In this dialog the negative button leads to another period. The positive button, used
		// later, ends the match and opens the match list.
		question.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		controller.recreate();
		main = controller.get();

		// Two clock clicks after the recreation leave the period display at 2, the overtime
		// period.
		click(Id.layChron);
		click(Id.layChron);
		assertEquals("2", text(Id.txtPeriodo));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
		// assertNotSame proves that the end of the overtime period built a new dialog rather than
		// reusing the first.
		assertNotSame(question, last);
		last.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(ListaPartidosActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void theMatchListShowsScoresAndOpensStatisticsOrDeletes() {
		Match m = match(local, visitor);
		m.homeScore = 50;
		m.homeFouls = 3;
		m.awayScore = 47;
		m.awayFouls = 9;
		long match = db.insertMatch(m);
		db.insertMatchDetail(event(match, local, 0, 2, 0, 1));

		shadowOf(main).clickMenuItem(Strings.partidos);
		ListaPartidosActivity matches = Robolectric.buildActivity(ListaPartidosActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		View row = matches.getListView().getAdapter().getView(0, null, matches.getListView());
		assertEquals(m.date.formatDate(), ((TextView) row.findViewById(Id.txtFecha)).getText().toString());
		assertEquals("Local: 50", ((TextView) row.findViewById(Id.txtLocal)).getText().toString());
		assertEquals("Visitante: 47", ((TextView) row.findViewById(Id.txtVisitante)).getText().toString());

		// The third argument picks the row action. Here 0 opened the statistics screen for that
		// match id, and 1 deleted the match along with its detail rows.
		pick(matches, 0, 0);
		Intent stats = shadowOf(matches).getNextStartedActivity();
		assertEquals(VerEstadisticasActivity.class.getName(), stats.getComponent().getClassName());
		assertEquals(match, stats.getLongExtra("com.calroro.library.contadorlibrary.ID_PARTIDO", 0));

		pick(matches, 0, 1);
		assertEquals(0, matches.getListView().getCount());
		assertTrue(db.getMatchDetailsByMatch(match).isEmpty());
	}

	@Test
	public void statisticsReportTotalsPlayersAndPeriodsAndShareAsText() {
		long ana = db.insertPlayer(player(local, "7", "Ana"));
		long eva = db.insertPlayer(player(visitor, "12", "Eva"));
		Match m = match(local, visitor);
		m.homeScore = 5;
		m.awayScore = 3;
		m.awayFouls = 1;
		// One regular period, so detail periods 2 and 3 are labelled as overtime 1 and 2, and no
		// "Periodo 2" heading appears.
		m.period = 1;
		long match = db.insertMatch(m);
		// Ana scores 2 in period 1 and 3 in period 2, for 5. Eva scores 3 and commits one foul in
		// the third period.
		db.insertMatchDetail(event(match, local, ana, 2, 0, 1));
		db.insertMatchDetail(event(match, visitor, eva, 3, 0, 1));
		db.insertMatchDetail(event(match, local, ana, 3, 0, 2));
		db.insertMatchDetail(event(match, visitor, eva, 0, 1, 3));

		Intent intent = new Intent().putExtra("com.calroro.library.contadorlibrary.ID_PARTIDO", match);
		VerEstadisticasActivity screen = Robolectric.buildActivity(VerEstadisticasActivity.class, intent).setup().get();
		String html = shadowOf((WebView) screen.findViewById(Id.webview)).getLastLoadDataWithBaseURL().data;
		String row = "<tr><td class=\"%s\">%s</td><td class=\"numericoPunto\">%d</td><td class=\"numericoFalta\">%d</td></tr>";
		// The check is limited to the body so that class names in the page's head cannot satisfy
		// the contains checks.
		String body = html.substring(html.indexOf("<body>"));
		assertTrue(body.contains(String.format(row, "NombreEquipo", "Local", 5, 0)));
		assertTrue(body.contains(String.format(row, "jugador", "  7 Ana", 5, 0)));
		assertTrue(body.contains(String.format(row, "jugador", " 12 Eva", 3, 1)));
		assertTrue(body.contains("Periodo 1</td>"));
		assertTrue(body.contains("Pr&oacute;rroga 1</td>"));
		assertTrue(body.contains("Pr&oacute;rroga 2</td>"));
		assertFalse(body.contains("Periodo 2</td>"));
		// Everything after the second overtime heading holds only that period's rows: the
		// visitor's single foul and Eva's.
		String overtime = body.substring(body.indexOf("Pr&oacute;rroga 2"));
		assertTrue(overtime.contains(String.format(row, "NombreEquipo", "Visitante", 0, 1)));
		assertTrue(overtime.contains(String.format(row, "jugador", " 12 Eva", 0, 1)));

		shadowOf(screen).clickMenuItem(Id.compartir);
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The shared text must equal MatchReport's output exactly, with points and fouls
		// right-aligned after the padded player label.
		assertEquals(new MatchReport(screen, match).toText(), send.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("  7 Ana =>     P:5,     F:0"));
	}
}
