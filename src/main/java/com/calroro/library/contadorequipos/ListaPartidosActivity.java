/*
 * Lists all matches and offers two actions per match: open the statistics screen or delete it. A
 * row tap reads that match into selectedMatch, which the menu actions and the saved instance state
 * both use. The list reloads on every resume and after each delete. The adapter also receives the
 * open database through setDbHelper. The database opens lazily and closes in onDestroy.
 */
package com.calroro.library.contadorequipos;

import android.app.Dialog;
import android.app.ListActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.calroro.library.contadorlibrary.DimenRes;
import com.calroro.library.contadorlibrary.DrawableRes;
import com.calroro.library.contadorlibrary.Id;
import com.calroro.library.contadorlibrary.Layout;
import com.calroro.library.contadorlibrary.Strings;

public class ListaPartidosActivity extends ListActivity {

	private ContadorDatabase database;
	private PartidoCursorAdapter matchAdapter;
	private ItemPickerDialog actionMenu;
	/**
	 * Set by a row tap or by restoring saved state; both menu actions read it without a null
	 * check.
	 */
	private Match selectedMatch;
	private Dialog matchDialog;

	private void openStats() {
		Intent i = new Intent(this, VerEstadisticasActivity.class);
		// Passes only the match id; the statistics screen receives nothing else from here.
		i.putExtra("com.calroro.library.contadorlibrary.ID_PARTIDO", selectedMatch.matchId);
		startActivity(i);
	}
	
	private void loadMatches() {
		// Called from onResume and after a delete; startManagingCursor ties the new cursor to the
		// activity lifecycle.
		Cursor c = getDatabase().queryMatches(null);
		startManagingCursor(c);
        // The three arrays pair by position: Fecha goes to txtFecha, EquipoLocal to txtLocal and
        // EquipoVIsitante to txtVisitante.
        String[] from = new String[] { "Fecha", "EquipoLocal", "EquipoVIsitante" };
        int[] to = new int[] { Id.txtFecha, Id.txtLocal, Id.txtVisitante };
        matchAdapter = new PartidoCursorAdapter(this, Layout.row_partido, c, from, to);
        // The adapter gets the same helper instance, which stays open until onDestroy calls
        // closeDatabase.
        matchAdapter.setDbHelper(getDatabase());
        setListAdapter(matchAdapter);		
	}
		
	private void closeDatabase() {
		if (database != null && database.isOpen()) {
			database.close();
		}
	}

	/**
	 * Creates the helper on first use and reopens it whenever it is closed.
	 */
	private ContadorDatabase getDatabase() {
		if (database == null)
			database = new ContadorDatabase(this);
		if (!database.isOpen()) {
			database.open();
		}
		return database;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Layout.lista_partidos);
		getActionBar().setTitle(Strings.partidos);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setDisplayUseLogoEnabled(true);
		Resources res = getResources();
		actionMenu = new ItemPickerDialog(this, 1, res.getDimensionPixelSize(DimenRes.MinItemHeigth));
		// Items here are added with ids 0 and 1, and the listener below checks index 0 and index
		// 1.
		actionMenu.addItem(res, getString(Strings.ver_estadisticas), DrawableRes.ic_stats, 0);
		actionMenu.addItem(res, getString(Strings.delete_match), DrawableRes.ic_delete, 1);
		actionMenu.setSelectListener(new ItemPickerDialog.ItemSelectListener() {
			@Override
			public void onItemSelected(int index) {
				if (index == 0) openStats();
				if (index == 1) {
					// The match is deleted without a confirmation dialog, and the list is rebuilt
					// right away.
					getDatabase().deleteMatch(selectedMatch.matchId);
					loadMatches();
				}
			}
		});
		if (savedInstanceState != null){
			// onSaveInstanceState stores 0 when no match is selected, so the id > 0 check skips
			// the reload.
			long id = savedInstanceState.getLong("com.calroro.library.contadorlibrary.ID_PARTIDO");
			if (id > 0) {
				selectedMatch = getDatabase().getMatch(id);
			}
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Titled with the match date's ISO string. The dialog is cached and retitled in
		// onListItemClick on later taps.
		if (actionMenu != null && selectedMatch != null && id == 1){
			matchDialog = actionMenu.createDialog(selectedMatch.date.toIsoString());
			return matchDialog;
		}
		else
			return super.onCreateDialog(id);
	}
	
	@Override
	protected void onDestroy() {
		closeDatabase();
		super.onDestroy();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		Cursor item = (Cursor) l.getItemAtPosition(position);
		// readMatch builds a Match from the row the cursor is positioned on.
		selectedMatch = getDatabase().readMatch(item);
		if (matchDialog != null) {
			// showDialog reuses the cached dialog, so the title is refreshed here before it is
			// shown.
			matchDialog.setTitle(selectedMatch.date.toIsoString());
		}
		showDialog(1);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every item, including the home/up button enabled in onCreate, finishes the activity.
		finish();
		return true;
	}
	
	@Override
	protected void onResume() {
		// Rebuilds the cursor and adapter each time the screen comes back, so changes made
		// elsewhere appear.
		loadMatches();
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// 0 marks "no selection", matching the id > 0 check in onCreate.
		outState.putLong("com.calroro.library.contadorlibrary.ID_PARTIDO",selectedMatch != null ? selectedMatch.matchId : 0);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
