/*
 * Lists all teams from ContadorDatabase through a managed cursor. Tapping a row reads that team
 * into selectedTeam and shows an ItemPickerDialog menu to open its players, rename it or delete
 * it. Renaming and creating both go through DlgSetTexto with request codes 2 and 4, and
 * onActivityResult writes the returned name to the database. selectedTeam is the state every
 * action works on, and its id is saved in the instance state so it can be reloaded after
 * recreation. The database opens lazily and closes in onDestroy.
 */
package com.calroro.library.contadorequipos;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.calroro.library.contadorlibrary.DimenRes;
import com.calroro.library.contadorlibrary.DrawableRes;
import com.calroro.library.contadorlibrary.Id;
import com.calroro.library.contadorlibrary.Layout;
import com.calroro.library.contadorlibrary.MenuRes;
import com.calroro.library.contadorlibrary.Strings;

public class ListaEquiposActivity extends ListActivity {

	/**
	 * Null until the first getDatabase call creates and opens it.
	 */
	private ContadorDatabase database;
	private EquipoCursorAdapter teamAdapter;
	private ItemPickerDialog actionMenu;
	/**
	 * Set by a row tap, by restoring saved state or by a new-team result; read by every menu
	 * action.
	 */
	private Team selectedTeam;
	/**
	 * Created once by onCreateDialog; showDialog(1) reuses it afterwards, so onListItemClick
	 * updates its title.
	 */
	private Dialog teamDialog;

	private void showTeamDetails() {
	}
	
	private void renameTeam() {
		if (selectedTeam != null) {
			Intent i = new Intent(this,DlgSetTexto.class);
			i.putExtra("com.calroro.library.contadorlibrary.TEXTO_LABEL",getString(Strings.cambiar_nombre));
			// 14 is not below DlgSetTexto's threshold of 14, so the name field keeps normal text
			// input.
			i.putExtra("com.calroro.library.contadorlibrary.LONG_TEXTO",14);
			i.putExtra("com.calroro.library.contadorlibrary.TEXTO",selectedTeam.name);
			// Request code 2 is matched in onActivityResult to store the new name.
			startActivityForResult(i,2);
		}
	}	


	private void openPlayers() {
		Intent i = new Intent(this, ListaJugadoresActivity.class);
		// Reads selectedTeam without a null check; it is set by the row tap that opened the menu.
		i.putExtra("com.calroro.library.contadorlibrary.ID_EQUIPO", selectedTeam.teamId);
		startActivity(i);
	}	
	
	private void loadTeams() {
		// Called from onResume and after a delete, so the list reflects changes made in this
		// screen and in sub-screens. startManagingCursor ties the cursor to the activity
		// lifecycle.
		Cursor c = getDatabase().queryTeams(null);
		startManagingCursor(c);
        // The two arrays pair by position: Nombre goes to txtNombre and Logo goes to imgLogo.
        String[] from = new String[] { "Nombre", "Logo" };
        int[] to = new int[] { Id.txtNombre, Id.imgLogo };
        teamAdapter = new EquipoCursorAdapter(this,Layout.row_equipo,c,from,to);
        this.setListAdapter(teamAdapter);		
	}
	
	private void closeDatabase() {
		if (database != null && database.isOpen()) {
			database.close();
		}
	}

	/**
	 * Creates the helper on first use and reopens it whenever it is closed, so callers never open
	 * it themselves.
	 */
	private ContadorDatabase getDatabase() {
		if (database == null)
			database = new ContadorDatabase(this);
		if (!database.isOpen()) {
			database.open();
		}
		return database;
	}
	
	protected AlertDialog buildCannotDeleteDialog() {
		String infoStr = getResources().getString(Strings.ok);
    	AlertDialog.Builder infoDialog = new AlertDialog.Builder(this);
    	// setCancelable(false) keeps the back key from closing the dialog; only the neutral button
    	// dismisses it.
    	infoDialog.setMessage(Strings.msg_eliminar).setCancelable(false).setNeutralButton(infoStr,
    			new DialogInterface.OnClickListener() {
    				public void onClick(DialogInterface dialog, int id) {
    					dialog.cancel();
    				}
    			});
    	AlertDialog alert = infoDialog.create();
    	return alert;
	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// For a rename, only RESULT_OK changes anything: the in-memory team is updated and then
		// persisted. onActivityResult runs before onResume, so the reload there shows the new
		// name.
		if (requestCode == 2) {
			if (resultCode == RESULT_OK) {
				selectedTeam.name = data.getExtras().get("com.calroro.library.contadorlibrary.TEXTO").toString();
				getDatabase().updateTeam(selectedTeam);
			}
		}
		if (requestCode == 4) {
			if (resultCode == RESULT_OK) {
				// A new Team with only its name set is inserted and becomes the current selection.
				selectedTeam = new Team();
				selectedTeam.name = data.getExtras().get("com.calroro.library.contadorlibrary.TEXTO").toString();
				getDatabase().insertTeam(selectedTeam);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Layout.lista_equipos);
		getActionBar().setTitle(Strings.equipos);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setDisplayUseLogoEnabled(true);
		Resources res = getResources();
		// The dialog id 1 used here matches showDialog(1) and the check in onCreateDialog.
		actionMenu = new ItemPickerDialog(this, 1, res.getDimensionPixelSize(DimenRes.MinItemHeigth));
		actionMenu.addItem(res, getString(Strings.players), DrawableRes.ic_jugador, 1);
		actionMenu.addItem(res, getString(Strings.cambiar_nombre), DrawableRes.ic_edit, 2);
		actionMenu.addItem(res, getString(Strings.delete_team), DrawableRes.ic_delete, 3);
		actionMenu.setSelectListener(new ItemPickerDialog.ItemSelectListener() {
			@Override
			public void onItemSelected(int index) {
				if (index == 0) showTeamDetails();
				if (index == 1) openPlayers();
				if (index == 2) renameTeam();
				if (index == 3) {
					// Only teams without players and matches can be deleted
					if (selectedTeam.players.size() == 0 && !getDatabase().hasMatchesForTeam(selectedTeam.teamId)) {
						getDatabase().deleteTeam(selectedTeam.teamId);
						loadTeams();
					}
					else {
						AlertDialog alert = buildCannotDeleteDialog();
						alert.show();
					}
				}
			}
			
		});
		// onSaveInstanceState stores 0 when no team is selected, and the id > 0 check skips the
		// reload in that case.
		if (savedInstanceState != null){
			long id = savedInstanceState.getLong("com.calroro.library.contadorlibrary.ID_EQUIPO");
			if (id > 0) {
				selectedTeam = getDatabase().getTeam(id);
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Creates the dialog only when a team is selected, titled with its name.
		if (actionMenu != null && selectedTeam != null && id == 1){
			teamDialog = actionMenu.createDialog(selectedTeam.name);
			return teamDialog;
		}
		else
			return super.onCreateDialog(id);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
	    inflater.inflate(MenuRes.menu_nuevo_equipo, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		closeDatabase();
		super.onDestroy();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// The item is the adapter's cursor moved to that row, and readTeam builds a Team from the
		// current row.
		Cursor item = (Cursor) l.getItemAtPosition(position);
		selectedTeam = getDatabase().readTeam(item);
		// On later taps showDialog reuses the cached dialog without calling onCreateDialog, so the
		// title must be refreshed here.
		if (teamDialog != null) {
			teamDialog.setTitle(selectedTeam.name);
		}
		showDialog(1);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every other item, including the home/up button, finishes the activity.
		if (item.getItemId() == Id.nuevo_equipo) {
			Intent i = new Intent(this, DlgSetTexto.class);
			i.putExtra("com.calroro.library.contadorlibrary.TEXTO_LABEL",getString(Strings.nombre_equipo));
			i.putExtra("com.calroro.library.contadorlibrary.LONG_TEXTO",14);
			// The field starts empty, so confirming without typing returns the Strings.local text
			// as the name.
			i.putExtra("com.calroro.library.contadorlibrary.TEXTO","");
			startActivityForResult(i, 4);
		} else finish();
		return true;
	}
	
	@Override
	protected void onResume() {
		loadTeams();
		super.onResume();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// 0 marks "no selection", which matches the id > 0 check in onCreate.
		outState.putLong("com.calroro.library.contadorlibrary.ID_EQUIPO",selectedTeam != null ? selectedTeam.teamId : 0);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
