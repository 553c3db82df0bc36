package com.calroro.library.contadorequipos;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;

import com.calroro.library.contadorlibrary.R;

/**
 * Shows the statistics of the match whose id arrives in the intent, as HTML in a WebView, and
 * offers a share action.
 */
public class VerEstadisticasActivity extends Activity {
    // Datos
    private MatchReport estadisticas;
    private Match partido;
    private ContadorDatabase dbHelper;

	private void closeDbHelper() {
		if ( dbHelper != null && dbHelper.isOpen() )
			dbHelper.close();
	}

	private ContadorDatabase getDbHelper() {
        // Crea el DbHelper, si no existe
        if ( dbHelper == null ) {
            dbHelper = new ContadorDatabase(this);
        }
        if ( dbHelper.isOpen() == false ) {
            dbHelper.open();
        }
        return dbHelper;
	}
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ver_estadisticas);

        // Identificador del partido
        long idPartido = getIntent().getExtras().getLong("com.calroro.library.contadorlibrary.ID_PARTIDO");

        // Actionbar
        ActionBar acBar = getActionBar();
        acBar.setTitle(R.string.estadisticas);
        acBar.setDisplayHomeAsUpEnabled(true);
        acBar.setDisplayUseLogoEnabled(true);

        // WebView
        WebView webView = (WebView) findViewById(R.id.webview);

        // Obtiene los datos del partido y calcula las estadísticas
        partido = getDbHelper().getMatch(idPartido);
		// The match is kept for the share subject, so the database can be closed right after
		// loading it.
		closeDbHelper();

        // The report is built from the match id, not from the match loaded above.
        estadisticas = new MatchReport(getApplicationContext(), idPartido);
        
        // Muestra los grids
        webView.loadDataWithBaseURL("", estadisticas.toHtml(), "text/html", "UTF-8", "");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_compartir, menu);
        return true;
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // Si selecciono la opcion "Compartir"
        if ( item.getItemId() == R.id.compartir ) {
        	// describe needs the database, so getDbHelper opens it again here, and it is closed
        	// once the text is shared.
        	String subject = getString(R.string.estadisticas) + " " + partido.describe(this, getDbHelper());
    		HtmlUtils.shareText(this,  subject, estadisticas.toText(), getResources().getString(R.string.compartir));
    		closeDbHelper();
        }
        else {
            // Every other item, including the up arrow enabled in onCreate, closes the screen.
            finish();
        }
        return true;
    }


}
