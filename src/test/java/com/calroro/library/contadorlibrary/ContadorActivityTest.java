/*
 * Robolectric tests of the counter screen used on its own, without a stored match. They cover
 * score buttons, foul wrapping, the countdown clock and its periods, undo and reset, the team-name
 * dialog, the log screen and its sharing, state surviving recreation and stop/restart, and score
 * sounds. Each test gets a new activity. Preferences written mid-test take effect on the next
 * action that reads them. seconds advances Robolectric's main-looper clock so the countdown ticks
 * without real waiting, and log reads the line list the activity passes to the log screen.
 */
package com.calroro.library.contadorlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContadorActivityTest {

	/**
	 * Kept so tests can recreate the activity or drive its lifecycle. activity must be reassigned
	 * after a recreation.
	 */
	private ActivityController<ContadorActivity> controller = Robolectric.buildActivity(ContadorActivity.class);
	private ContadorActivity activity = controller.setup().get();

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
	}

	private void menu(int item) {
		shadowOf(activity).clickMenuItem(item);
	}

	private static void seconds(int n) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(n));
	}

	/**
	 * The activity hands its log lines to the started activity as the string list extra
	 * "ListaLog".
	 */
	private ArrayList<String> log() {
		menu(Strings.ver_log);
		return shadowOf(activity).getNextStartedActivity().getStringArrayListExtra("ListaLog");
	}

	@Test
	public void launchShowsTheCounter() {
		assertEquals("Local", text(Id.txtTituloLocal));
		assertEquals("Visitante", text(Id.txtTituloVisitante));
		assertEquals("05:00", text(Id.txtChron));
		click(Id.btnLoc2);
		assertEquals("2", text(Id.txtContLocal));
	}

	@Test
	public void scoreButtonsAddToTheirTeamAndLogIt() {
		// 1+3 gives 4 for the local side, and 2+1+3 gives 6 for the visitor. The fifth line
		// therefore shows the score 04:06.
		click(Id.btnLoc1);
		click(Id.btnLoc3);
		click(Id.btnVis2);
		click(Id.btnVis1);
		click(Id.btnVis3);
		assertEquals("4", text(Id.txtContLocal));
		assertEquals("6", text(Id.txtContVis));
		List<String> log = log();
		assertEquals(5, log.size());
		assertEquals("00:00 --> +3, 04:00, Local ", log.get(1));
		assertEquals("00:00 --> +3, 04:06, Visitante ", log.get(4));
	}

	@Test
	public void foulsWrapPastTheMaximum() {
		// With a maximum of 2, the third foul wraps the count back to 0. That foul is still
		// logged, which puts the visitor's foul at index 3.
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("max_faltas", 2).commit();
		click(Id.btnFaltaLocal);
		click(Id.btnFaltaLocal);
		assertEquals("2", text(Id.txtFaltasLocal));
		click(Id.btnFaltaLocal);
		assertEquals("0", text(Id.txtFaltasLocal));
		click(Id.btnFaltaVis);
		assertEquals("1", text(Id.txtFaltasVis));
		assertEquals("00:00 --> Falta, Visitante ", log().get(3));
	}

	@Test
	public void clockStartsAPeriodCountsDownAndMovesWithinItsRange() {
		// The first clock click starts period 1. After 3 simulated seconds the default five
		// minutes read 04:57.
		click(Id.layChron);
		assertEquals("1", text(Id.txtPeriodo));
		seconds(3);
		assertEquals("04:57", text(Id.txtChron));
		click(Id.layChron);
		seconds(2);
		assertEquals("04:57", text(Id.txtChron));
		// The clock is stopped, so these clicks move it upward. Four of them from 04:57 end at
		// 05:00, the period length, and go no further.
		click(Id.btnMas);
		click(Id.btnMas);
		click(Id.btnMas);
		click(Id.btnMas);
		assertEquals("05:00", text(Id.txtChron));
		// a restart at full time begins the next period
		click(Id.layChron);
		assertEquals("2", text(Id.txtPeriodo));
		assertEquals(List.of("Inicio del periodo 1", "Inicio del periodo 2"), log());
	}

	@Test
	public void stoppingAtZeroRearmsTheClockAndClearsFouls() {
		// The clock preference is stored in seconds, so 2 shows as 00:02. Extra decrements stop at
		// 00:00.
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("cambio_chron", 2).commit();
		assertEquals("00:02", text(Id.txtChron));
		click(Id.btnMenos);
		click(Id.btnMenos);
		click(Id.btnMenos);
		assertEquals("00:00", text(Id.txtChron));
		click(Id.btnMas);
		click(Id.btnMas);
		click(Id.layChron);
		click(Id.btnFaltaLocal);
		// A running clock halts at zero. Clicking it while at zero rearms the full time and clears
		// the fouls.
		seconds(5);
		assertEquals("00:00", text(Id.txtChron));
		assertEquals("1", text(Id.txtFaltasLocal));
		click(Id.layChron);
		assertEquals("00:02", text(Id.txtChron));
		assertEquals("0", text(Id.txtFaltasLocal));
	}

	@Test
	public void undoTakesBackTheLastActionAndResetClearsAll() {
		click(Id.btnLoc3);
		click(Id.btnFaltaVis);
		// Each undo takes back the most recent action and its log line: first the foul, then the
		// score.
		menu(Strings.deshacer);
		assertEquals("0", text(Id.txtFaltasVis));
		assertEquals("3", text(Id.txtContLocal));
		assertEquals(1, log().size());
		menu(Strings.deshacer);
		assertEquals("0", text(Id.txtContLocal));
		assertTrue(log().isEmpty());

		click(Id.btnVis2);
		click(Id.layChron);
		click(Id.btnFaltaLocal);
		seconds(4);
		// Reset zeroes scores, fouls and the period, and restores the full time with the clock
		// stopped. It stays at 05:00 two seconds later.
		menu(Strings.inicializa);
		assertEquals("0", text(Id.txtContVis));
		assertEquals("0", text(Id.txtFaltasLocal));
		assertEquals("0", text(Id.txtPeriodo));
		assertEquals("05:00", text(Id.txtChron));
		seconds(2);
		assertEquals("05:00", text(Id.txtChron));
		assertTrue(log().isEmpty());
	}

	@Test
	public void titleOpensTheNamesDialogAndTheTitlesFollowIt() {
		click(Id.frTituloLocal);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(DlgSetNombres.class.getName(), intent.getComponent().getClassName());
		DlgSetNombres dialog = Robolectric.buildActivity(DlgSetNombres.class, intent).setup().get();
		EditText local = dialog.findViewById(Id.txtNomLocal);
		EditText visitor = dialog.findViewById(Id.txtNomVisitante);
		assertEquals("Local", local.getText().toString());
		assertTrue(local.hasFocus());
		local.setText("Los de casa");
		visitor.setText("Forasteros de lejos");
		// The swap button exchanges the two fields.
		dialog.findViewById(Id.btnIntercambio).performClick();
		assertEquals("Forasteros de lejos", local.getText().toString());
		visitor.setText("");
		// The empty visitor name falls back to "Visitante". The longer local name comes back as
		// "Forasteros".
		dialog.findViewById(Id.okButton).performClick();
		assertTrue(dialog.isFinishing());
		assertEquals("Forasteros", text(Id.txtTituloLocal));
		assertEquals("Visitante", text(Id.txtTituloVisitante));
	}

	@Test
	public void logScreenListsTheLinesAndSharesThem() {
		click(Id.btnLoc2);
		click(Id.btnFaltaVis);
		menu(Strings.ver_log);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		LogView logView = Robolectric.buildActivity(LogView.class, intent).setup().get();
		String shown = ((TextView) logView.findViewById(Id.txtLog)).getText().toString();
		// Each log line ends with a newline in the shown text, and the shared text is the same
		// string.
		assertEquals("00:00 --> +2, 02:00, Local \n00:00 --> Falta, Visitante \n", shown);
		shadowOf(logView).clickMenuItem(Id.compartir);
		Intent chooser = shadowOf(logView).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(shown, send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void stateSurvivesARotationAndAVisitToTheSettings() throws InterruptedException {
		click(Id.btnLoc2);
		click(Id.layChron);
		click(Id.btnFaltaVis);
		// Ten seconds of play survive recreation as 04:50, and the clock keeps running afterwards.
		seconds(10);
		controller.recreate();
		activity = controller.get();
		assertEquals("2", text(Id.txtContLocal));
		assertEquals("1", text(Id.txtFaltasVis));
		assertEquals("1", text(Id.txtPeriodo));
		assertEquals("04:50", text(Id.txtChron));
		assertEquals(3, log().size());
		seconds(1);
		assertEquals("04:49", text(Id.txtChron));

		menu(Strings.pref);
		controller.pause().saveInstanceState(new Bundle()).stop();
		// A real sleep is used because time spent away in settings is measured outside the looper.
		// From 04:49 the clock must land between 280 and 286 seconds, a tolerance for wall-clock
		// timing.
		Thread.sleep(2100);
		controller.restart().resume();
		seconds(1);
		int left = Integer.parseInt(text(Id.txtChron).substring(3)) + 60 * 4;
		assertTrue("clock " + left, left <= 286 && left >= 280);
		assertEquals("2", text(Id.txtContLocal));
		menu(Strings.deshacer);
		assertEquals("0", text(Id.txtFaltasVis));

		click(Id.layChron);
		menu(Strings.pref);
		controller.pause().saveInstanceState(new Bundle()).stop();
		Thread.sleep(2100);
		controller.restart().resume();
		String stopped = text(Id.txtChron);
		click(Id.layChron);
		seconds(10);
		menu(Strings.equipos);
		controller.pause().saveInstanceState(new Bundle()).stop().restart().resume();
		controller.recreate();
		activity = controller.get();
		// The minute digit is assumed to be 4, so the expected reading is the stopped reading
		// minus 11 seconds.
		int expected = Integer.parseInt(stopped.substring(3)) + 60 * 4 - 11;
		assertEquals(String.format("%02d:%02d", expected / 60, expected % 60), text(Id.txtChron));
	}

	@Test
	public void aScorePlaysItsSoundOrSaysWhyNot() {
		List<MediaPlayer> created = new ArrayList<>();
		// Every MediaPlayer the activity creates is collected so the test can check whether the
		// last one is playing.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> created.add(player));
		click(Id.btnLoc1);
		assertNotNull(ShadowToast.getTextOfLatestToast());
		// With no media info registered, playback fails and a toast starting with the "no sound"
		// text is shown.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith(RuntimeEnvironment.getApplication().getString(Strings.sin_sonido)));

		ShadowToast.reset();
		// Once a 100 ms clip is registered, the score plays it without any toast.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		click(Id.btnLoc1);
		assertNull(ShadowToast.getTextOfLatestToast());
		assertTrue(created.get(created.size() - 1).isPlaying());
		assertEquals("2", text(Id.txtContLocal));

		// With sounds turned off, no player is created at all.
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("sonidos", false).commit();
		int before = created.size();
		click(Id.btnLoc1);
		assertEquals(before, created.size());
	}
}
