/*
 * Activity that shows the log lines passed in the "ListaLog" string-list extra, one per line, in a
 * text view, with an action bar that offers share and up. The share item sends the whole shown
 * text through HtmlUtils.shareText; the other menu paths finish the activity.
 */
package com.calroro.library.contadorlibrary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.TextView;

import com.calroro.library.contadorequipos.HtmlUtils;

import java.util.ArrayList;

public class LogView extends Activity {

	private ArrayList<String> lista_log;
	private TextView txtLog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Layout.log_view);

	    Intent intent = getIntent();
	    Bundle b = intent.getExtras();
	    lista_log=b.getStringArrayList("ListaLog");
	    
	    txtLog=(TextView) findViewById(Id.txtLog);
	    getActionBar().setTitle(Strings.titulo_log);
	    getActionBar().setDisplayHomeAsUpEnabled(true);
	    getActionBar().setDisplayUseLogoEnabled(true);
	    // Each entry gets its own trailing newline, and an empty list leaves the view blank.
	    for(String s:lista_log){
	    	txtLog.append(s+"\n");
	    }
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater=getMenuInflater();
		inflater.inflate(MenuRes.menu_compartir, menu);
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// Any item other than share, the up arrow included, closes the view.
		if(item.getItemId()==Id.compartir){
			HtmlUtils.shareText(this, "Log "+getResources().getString(Strings.app_name), 
					txtLog.getText().toString(), getResources().getString(Strings.compartir));
		} else{
			finish();
		}
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		finish();
		return true;
	}
	
}
