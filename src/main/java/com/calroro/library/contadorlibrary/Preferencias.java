/*
 * Shows the app's preference screen and turns some entries into launchers. The chronometer and
 * foul-limit entries open DlgSetChron for a result. onActivityResult then rereads the stored value
 * and refreshes that entry's summary. The team-name entries open DlgSetNombres without a result.
 * The contact and share entries send ACTION_SEND intents through a chooser, with a direct
 * fallback. Any options-menu item, including the up arrow, closes the screen.
 */
package com.calroro.library.contadorlibrary;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.view.MenuItem;

import java.util.List;
import java.util.Locale;

public class Preferencias extends PreferenceActivity {

	int chronMinutes;
	Preference chronPref;
	Preference localNamePref;
	Preference visitorNamePref;
	Preference contactPref;
	Preference shareFriendPref;
	Preference maxFoulsPref;
	int maxFouls;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request codes match those used in onCreate: 0 for the chronometer interval, 1 for
		// the foul limit. Values are reread whatever resultCode says, so a cancelled dialog just
		// redisplays what is stored.
		switch (requestCode) {
		case 0: // Intervalo de tiempo
			// The interval is stored in seconds and shown in whole minutes by integer division:
			// the default 300 gives 5, and 90 would give 1.
			chronMinutes = chronPref.getSharedPreferences().getInt("cambio_chron", 300) / 60;
			chronPref.setSummary(String.format(getResources().getString(R.string.setchron_sum), chronMinutes));
			break;
		case 1: // Máximo de faltas
			maxFouls = maxFoulsPref.getSharedPreferences().getInt("max_faltas", 5);
			maxFoulsPref.setSummary(String.format(getResources().getString(R.string.max_faltas_summary), maxFouls));
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.preferencias);
		getActionBar().setTitle(R.string.pref);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setDisplayUseLogoEnabled(true);
		maxFoulsPref = findPreference("max_faltas");
		// Request code 1 and modo 1 send the result to the foul-limit case. Returning false leaves
		// the click to the preference's default handling.
		maxFoulsPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference prefs) {
				Intent intent = new Intent();
				intent.setClass(getBaseContext(),DlgSetChron.class);
				intent.putExtra("modo", 1);
				startActivityForResult(intent, 1);
				return false;
			}
		});
		// The summary is filled at creation too, so it is correct before any dialog has run.
		maxFouls = maxFoulsPref.getSharedPreferences().getInt("max_faltas", 5);
		maxFoulsPref.setSummary(String.format(getResources().getString(R.string.max_faltas_summary), maxFouls));
		// Detalles de la aplicación
		Preference about = findPreference("acerca");
		about.setTitle(getResources().getString(R.string.acerca_de) + " "
				+ getResources().getString(R.string.app_name));
		// Cambio de tiempo de cronómetro
		chronPref = findPreference("cambio_chron");
		chronPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			public boolean onPreferenceClick(Preference preference) {
				Intent intent = new Intent();
				intent.setClass(getBaseContext(), DlgSetChron.class);
				intent.putExtra("modo", 0);
				startActivityForResult(intent, 0);
				return false;
			}
		});
		chronMinutes = chronPref.getSharedPreferences().getInt("cambio_chron", 300) / 60;
		chronPref.setSummary(String.format(getResources().getString(R.string.setchron_sum), chronMinutes));
		// Nombre local
		localNamePref = findPreference("nombre_local");
		// Launched without a result, so this screen does not refresh anything after the name
		// dialog closes; modo 0 selects the local team and modo 1 the visitor.
		localNamePref.setOnPreferenceClickListener(new OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				Intent i = new Intent(Preferencias.this, DlgSetNombres.class);
				i.putExtra("modo", 0);
				startActivity(i);
				return true;
			}
		});
		// Nombre visitante
		visitorNamePref = findPreference("nombre_visitante");
		visitorNamePref.setOnPreferenceClickListener(new OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				Intent i = new Intent(Preferencias.this, DlgSetNombres.class);
				i.putExtra("modo", 1);
				startActivity(i);
				return true;
			}
		});
		//CONTACTO
		contactPref = findPreference("contacto");
		contactPref.setSummary(getResources().getString(R.string.enviar_mail) + " support@mail.example");
		contactPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {
				try {
					// Sends to the support address through a chooser. If launching throws, the
					// fallback below targets a specific mail app instead.
					Intent i = new Intent(Intent.ACTION_SEND);
					i.putExtra(Intent.EXTRA_EMAIL,
							new String[] { "support@mail.example" });

					i.setType("text/html");
					startActivity(Intent.createChooser(i, "Email:"));
				} catch (Exception ex) {
					// Si falla el selector, se busca directamente un cliente de Gmail
					Intent i = new Intent(Intent.ACTION_SEND);
					i.putExtra(Intent.EXTRA_EMAIL,
							new String[] { "support@mail.example" });
					i.setType("text/plain");
					// Lists every activity that accepts a plain-text send and keeps the last one
					// whose package ends in ".gm" or whose class name contains the matched token.
					List<ResolveInfo> resInfo = getPackageManager()
							.queryIntentActivities(i, 0);
					ResolveInfo selected = null;
					for (ResolveInfo ri : resInfo) {
						if (ri.activityInfo.packageName.endsWith(".gm")
								|| ri.activityInfo.name
										.toLowerCase(Locale.getDefault())
										.contains("gmail"))
							selected = ri;
					}
					// With no match, the intent stays implicit and the system resolves it; if
					// nothing handles it, this second startActivity is not caught.
					if (selected != null)
						i.setClassName(selected.activityInfo.packageName,
								selected.activityInfo.name);

					startActivity(i);
				}
				return false;
			}
		});
		shareFriendPref=findPreference("enviar_amigo");
		shareFriendPref.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				try {
					// Shares the app name as the subject and the store link as the body, following
					// the same chooser-then-fallback path as the contact entry.
					Intent i = new Intent(Intent.ACTION_SEND);
					i.setType("text/html");
					i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
					i.putExtra(Intent.EXTRA_TEXT, getString(R.string.link_market));
					startActivity(Intent.createChooser(i, "Email:"));
				} catch (Exception ex) {
					// Si falla el selector, se busca directamente un cliente de Gmail
					Intent i = new Intent(Intent.ACTION_SEND);
					i.setType("text/plain");
					List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(i, 0);
					ResolveInfo selected = null;
					for (ResolveInfo ri : resInfo) {
						if (ri.activityInfo.packageName.endsWith(".gm")
								|| ri.activityInfo.name.toLowerCase(Locale.getDefault()).contains("gmail"))
							selected = ri;
					}
					if (selected != null)
						i.setClassName(selected.activityInfo.packageName,
								selected.activityInfo.name);
					startActivity(i);
				}
				return false;
			}
		});
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every menu item finishes the activity, which is what makes the up arrow act as back.
		finish();
		return true;
	}
}
