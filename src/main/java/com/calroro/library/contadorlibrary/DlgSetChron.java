/*
 * Shows a dialog activity that edits one integer preference, chosen by the "modo" extra: with 0 it
 * edits the period length, kept in seconds under "cambio_chron", and otherwise the foul limit
 * under "max_faltas". onCreate loads the stored value into the picker. OK converts and saves it,
 * then finishes with RESULT_OK, while Cancel only finishes.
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


public class DlgSetChron extends Activity {
	
	private Button okButton;
    private Button cancelButton;
    private NumberPicker minutesPicker;
    private SharedPreferences preferences;
	int mode; //0: cronometro; 1: faltas

	
	private void cancel(){
		finish();
	}
	private void confirm(){
		String pref;
		int value;
		// Leaving the field commits digits typed into it.
		minutesPicker.clearFocus();
		// The picker shows minutes but the preference holds seconds, so a pick of 12 is saved as
		// 720; the foul limit is saved exactly as picked.
		if(mode==0){
			pref="cambio_chron";
			value=minutesPicker.getCurrent()*60;
		} else {
			pref="max_faltas";
			value=minutesPicker.getCurrent();
		}
		savePreference(pref, value);
		// Only this path sets RESULT_OK, so a cancel finishes with the activity's default result.
		setResult(RESULT_OK,new Intent(this, DlgSetChron.class));
	    finish();
	}
	private void savePreference(String key, int value) {
		SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.commit();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(Layout.set_chron);
	    Intent intent = getIntent();
	    Bundle b = intent.getExtras();
	    mode=b.getInt("modo");
	    
	    preferences = PreferenceManager.getDefaultSharedPreferences(this);
	    
	    String title=getResources().getString(Strings.set_minutos);
	    setTitle(title);
	    
	    okButton = (Button) findViewById(Id.okButton);
		okButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				confirm();
			}
		});
		
		cancelButton = (Button) findViewById(Id.cancelButton);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				cancel();
			}
		});

		minutesPicker=(NumberPicker) findViewById(Id.npMinutos);
		// The picker is limited to 1 to 99, which bounds both the period minutes and the foul
		// limit.
		minutesPicker.setRange(1, 99);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND , 
				WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
			
	
		
		String pref;
		int def;
		if(mode==0){
			pref="cambio_chron";
			def=300;
			// Integer division turns the stored seconds back into minutes: the default 300 shows
			// 5, and a stored 90 would show 1.
			minutesPicker.setCurrent(preferences.getInt(pref, def)/60);
		} else {
			pref="max_faltas";
			def=5;
			minutesPicker.setCurrent(preferences.getInt(pref, def));
		}
	}
}
