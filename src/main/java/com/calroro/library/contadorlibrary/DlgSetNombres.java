/*
 * Dialog activity that edits the home and visitor team names stored under "nombre_local" and
 * "nombre_visitante" in the default shared preferences. onCreate fills the NombreEquipo control
 * from those keys, falls back to the localized defaults, and focuses the field chosen by the
 * "modo" extra. OK writes both names back and closes, and Cancel closes without writing.
 */
package com.calroro.library.contadorlibrary;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

public class DlgSetNombres extends Activity {


	private Button okButton;
	private Button cancelButton;
	private NombreEquipo teamNames;
	private SharedPreferences preferences;

	/**
	 * The control's getters replace an empty name with the default and cut it to 10 characters, so
	 * what is stored can differ from what was typed.
	 */
	private void saveNames() {
		savePreference("nombre_local", teamNames.getNombreLocal());
		savePreference("nombre_visitante", teamNames.getNombreVisitante());
		finish();
	}
	private void cancel(){
		finish();
	}
	private void savePreference(String key, String value) {
		SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        // commit writes synchronously, so each key is saved before the next call, and before
        // finish runs.
        editor.commit();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(Layout.set_nombres);

	    preferences = PreferenceManager.getDefaultSharedPreferences(this);
	    
	    Intent intent = getIntent();
	    int modo=intent.getIntExtra("modo",0); //0: equipo local
	    
	    String title=getResources().getString(Strings.set_nombres);
	    setTitle(title);
	    
	    okButton = (Button) findViewById(Id.okButton);
		okButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				saveNames();
			}
		});
		
		cancelButton = (Button) findViewById(Id.cancelButton);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				cancel();
			}
		});

	    teamNames=(NombreEquipo) findViewById(Id.ctl_nombres);
	    teamNames.setNombreLocal(preferences.getString("nombre_local",getString(Strings.local)));
	    teamNames.setNombreVisitante(preferences.getString("nombre_visitante",getString(Strings.visitante)));
	    teamNames.setModo(modo);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND , 
				WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
			
	}
}
