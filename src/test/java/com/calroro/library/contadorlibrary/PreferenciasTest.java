/*
 * Robolectric tests of the settings screen opened from the counter's menu. They cover summaries,
 * the DlgSetChron number picker in mode 0 for clock minutes and mode 1 for maximum fouls, and
 * entries that start the name dialog, toggle sounds, set the order, send mail or share the store
 * link, or open the links screen. Picker results are returned by hand: picker only peeks at the
 * started intent, and answer later removes that same intent and delivers the dialog's result code
 * and data.
 */
package com.calroro.library.contadorlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferenciasTest {

	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	private Preferencias open() {
		ContadorActivity main = Robolectric.buildActivity(ContadorActivity.class).setup().get();
		shadowOf(main).clickMenuItem(Strings.pref);
		return Robolectric.buildActivity(Preferencias.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	private static Preference click(PreferenceActivity screen, String key) {
		Preference pref = screen.findPreference(key);
		pref.performClick(screen.getPreferenceScreen());
		return pref;
	}

	/** Opens the picker that a settings entry starts, and returns it with its intent. */
	private static DlgSetChron picker(Preferencias settings, String key, int mode) {
		click(settings, key);
		// Peeking leaves the intent queued, so answer can take it afterwards and route the result
		// back to it.
		Intent intent = shadowOf(settings).peekNextStartedActivityForResult().intent;
		assertEquals(mode, intent.getIntExtra("modo", -1));
		return Robolectric.buildActivity(DlgSetChron.class, intent).setup().get();
	}

	private static void answer(Preferencias settings, Activity dialog) {
		Intent started = shadowOf(settings).getNextStartedActivityForResult().intent;
		shadowOf(settings).receiveResult(started, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
	}

	@Test
	public void theNumberPickerSetsTheClockMinutesAndTheMaximumFouls() {
		Preferencias settings = open();
		assertEquals("5 minutos", settings.findPreference("cambio_chron").getSummary());
		assertEquals("5 faltas", settings.findPreference("max_faltas").getSummary());

		DlgSetChron clock = picker(settings, "cambio_chron", 0);
		EditText input = clock.findViewById(Id.timepicker_input);
		assertEquals("5", input.getText().toString());
		input.requestFocus();
		// A twelve-digit entry is rejected and clears the field to empty.
		input.setText("123456789012");
		assertEquals("", input.getText().toString());
		input.setText("12");
		clock.findViewById(Id.okButton).performClick();
		answer(settings, clock);
		// 12 minutes are stored as 12×60=720 seconds, and the summary is refreshed to match.
		assertEquals(720, prefs.getInt("cambio_chron", 0));
		assertEquals("12 minutos", settings.findPreference("cambio_chron").getSummary());

		DlgSetChron fouls = picker(settings, "max_faltas", 1);
		// Cancelling discards the increment and writes nothing, so the key stays absent.
		fouls.findViewById(Id.increment).performClick();
		fouls.findViewById(Id.cancelButton).performClick();
		answer(settings, fouls);
		assertFalse(prefs.contains("max_faltas"));

		fouls = picker(settings, "max_faltas", 1);
		input = fouls.findViewById(Id.timepicker_input);
		input.setText("1");
		// Decrementing from 1 wraps to 99. Two increments then give a final value of 2, which is
		// stored and shown in the summary.
		fouls.findViewById(Id.decrement).performClick();
		assertEquals("99", input.getText().toString());
		fouls.findViewById(Id.increment).performClick();
		fouls.findViewById(Id.increment).performClick();
		fouls.findViewById(Id.okButton).performClick();
		answer(settings, fouls);
		assertEquals(2, prefs.getInt("max_faltas", 0));
		assertEquals("2 faltas", settings.findPreference("max_faltas").getSummary());
	}

	@Test
	public void theOtherEntriesOpenTheirScreensAndStoreTheirValues() {
		Preferencias settings = open();
		assertEquals("Acerca de Marcador de baloncesto", settings.findPreference("acerca").getTitle());

		click(settings, "nombre_local");
		Intent names = shadowOf(settings).getNextStartedActivity();
		assertEquals(DlgSetNombres.class.getName(), names.getComponent().getClassName());
		// The same name dialog is opened with mode 0 from the local entry and mode 1 from the
		// visitor entry.
		assertEquals(0, names.getIntExtra("modo", -1));
		click(settings, "nombre_visitante");
		assertEquals(1, shadowOf(settings).getNextStartedActivity().getIntExtra("modo", -1));

		// Sounds default to on, so one click turns the switch off and writes false.
		SwitchPreference sounds = (SwitchPreference) click(settings, "sonidos");
		assertFalse(sounds.isChecked());
		assertFalse(prefs.getBoolean("sonidos", true));
		ListPreference order = (ListPreference) settings.findPreference("orden");
		// The order list defaults to "2", and setValue persists the new choice immediately.
		assertEquals("2", order.getValue());
		order.setValue("1");
		assertEquals("1", prefs.getString("orden", null));

		// Contact wraps an ACTION_SEND mail intent addressed to the support mailbox in a chooser.
		// The friend entry shares the store link text the same way.
		click(settings, "contacto");
		Intent mail = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("support@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		click(settings, "enviar_amigo");
		Intent share = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(settings.getString(Strings.link_market), share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void theLinksEntryOpensTheLinksScreenWhoseEntryOpensItsUrl() {
		Preferencias settings = open();
		click(settings, "enlaces");
		Intent links = shadowOf(settings).getNextStartedActivity();
		assertEquals(Enlaces.class.getName(), links.getComponent().getClassName());

		Enlaces screen = Robolectric.buildActivity(Enlaces.class, links).setup().get();
		// The entry's summary holds the web address that clicking it opens with ACTION_VIEW.
		Preference entry = click(screen, "moventia");
		Intent view = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse(entry.getSummary().toString()), view.getData());
		assertTrue(view.getData().getScheme().startsWith("http"));
	}
}
