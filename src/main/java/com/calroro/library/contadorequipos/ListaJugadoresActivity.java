/*
 * Lists the players of one team, whose id comes from the intent extras, and edits them. A row tap
 * selects a player and opens an action menu to change the number, rename or delete. Number and
 * name edits go through DlgSetTexto with request codes 1 and 2, and adding goes through
 * NuevoJugadorActivity with code 4. This screen closes the database before each reload and closes
 * the adapter's cursor on stop, so loadPlayers and onStop must each stop managing the old cursor
 * before it closes. An empty team opens the add screen automatically until the user cancels that
 * screen.
 */
package com.calroro.library.contadorequipos;

import android.app.Dialog;
import android.app.ListActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.calroro.library.contadorlibrary.DimenRes;
import com.calroro.library.contadorlibrary.DrawableRes;
import com.calroro.library.contadorlibrary.Id;
import com.calroro.library.contadorlibrary.Layout;
import com.calroro.library.contadorlibrary.MenuRes;
import com.calroro.library.contadorlibrary.Strings;

public class ListaJugadoresActivity extends ListActivity {

	private ContadorDatabase database;
	/**
	 * Set once in onCreate; used in the query filter and passed on to the add screen.
	 */
	private long teamId;
	private JugadorCursorAdapter playerAdapter;
	private ItemPickerDialog actionMenu;
	private Player selectedPlayer;
	private Dialog playerDialog;
	/**
	 * Changed only by a non-OK result for request 4; once true, an empty team no longer reopens
	 * the add screen on every resume.
	 */
	private boolean cancelledAdd = false;

	private void openNewPlayer() {
		Intent i = new Intent(this, NuevoJugadorActivity.class);
		i.putExtra("com.calroro.library.contadorlibrary.ID_EQUIPO", teamId);
		// Request code 4; onActivityResult only looks at it when the result is not RESULT_OK.
		startActivityForResult(i, 4);
	}

	private void showPlayerInfo() {
	}

	private void renamePlayer() {
		if (selectedPlayer != null) {
			Intent i = new Intent(this,DlgSetTexto.class);
			i.putExtra("com.calroro.library.contadorlibrary.TEXTO_LABEL",getString(Strings.cambiar_nombre));
			i.putExtra("com.calroro.library.contadorlibrary.LONG_TEXTO",14);
			i.putExtra("com.calroro.library.contadorlibrary.TEXTO",selectedPlayer.name);
			startActivityForResult(i,2);
		}
	}

	private void changeNumber() {
		if (selectedPlayer != null) {
			Intent i = new Intent(this,DlgSetTexto.class);
			i.putExtra("com.calroro.library.contadorlibrary.TEXTO_LABEL",getString(Strings.cambiar_numero));
			// 3 is below DlgSetTexto's threshold of 14, so the field becomes digits-only, allowing
			// values up to 999.
			i.putExtra("com.calroro.library.contadorlibrary.LONG_TEXTO",3);
			i.putExtra("com.calroro.library.contadorlibrary.TEXTO",selectedPlayer.number);
			startActivityForResult(i,1);
		}
	}

	private void loadPlayers() {
		// Closing first makes getDatabase open a fresh connection for the query below.
		closeDatabase();
		// The filter is built by concatenation, so teamId 7 gives "Equipo=7".
		Cursor c = getDatabase().queryPlayers("Equipo=" + teamId);
		// An empty team opens the new player screen unless the user cancelled it
		if (c.getCount() == 0 && !cancelledAdd) {
			openNewPlayer();
		}
		// The previous cursor's connection was closed above, so onRestart must not requery it.
		if (playerAdapter != null) stopManagingCursor(playerAdapter.getCursor());
		startManagingCursor(c);
		String[] from = new String[] { "Nombre", "Numero", "Foto" };
		int[] to = new int[] { Id.txtNombre, Id.txtNumero, Id.imgLogo };
		// The three arrays pair by position: Nombre goes to txtNombre, Numero to txtNumero and
		// Foto to imgLogo.
		playerAdapter = new JugadorCursorAdapter(this,Layout.row_equipo,c,from,to);
		this.setListAdapter(playerAdapter);		
	}

	private void closeDatabase() {
		if (database != null && database.isOpen()) {
			database.close();
		}
	}

	private ContadorDatabase getDatabase() {
		if (database == null)
			database = new ContadorDatabase(this);
		if (!database.isOpen()) {
			database.open();
		}
		return database;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {
				String number = data.getExtras().get("com.calroro.library.contadorlibrary.TEXTO").toString();
				// getTexto can return the Strings.local text for an empty field, so input that
				// HtmlUtils.isNumeric rejects only shows a toast and nothing is saved.
				if (!HtmlUtils.isNumeric(number)) {
					Toast.makeText(this, getString(Strings.no_numero), Toast.LENGTH_SHORT).show();
					return;
				}
				selectedPlayer.number = number;
			} else
				if (requestCode == 2) {
					selectedPlayer.name = data.getExtras().get("com.calroro.library.contadorlibrary.TEXTO").toString();
				} else return;
			// Reached only for request codes 1 and 2, after the in-memory player has been changed.
			getDatabase().updatePlayer(selectedPlayer);
		} else
			if (requestCode == 4) {
				cancelledAdd = (resultCode == RESULT_CANCELED);
			}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Layout.lista_jugadores);
		Bundle extras = getIntent().getExtras();
		teamId = extras.getLong("com.calroro.library.contadorlibrary.ID_EQUIPO");
		// The team is loaded only to set the action bar title.
		Team team = getDatabase().getTeam(teamId);
		getActionBar().setTitle(team.name);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setDisplayUseLogoEnabled(true);
		Resources res = getResources();
		actionMenu = new ItemPickerDialog(this, 1, res.getDimensionPixelSize(DimenRes.MinItemHeigth));
		actionMenu.addItem(res, getString(Strings.cambiar_numero), DrawableRes.ic_edit, 1);
		actionMenu.addItem(res, getString(Strings.cambiar_nombre), DrawableRes.ic_edit, 2);
		actionMenu.addItem(res, getString(Strings.delete_player), DrawableRes.ic_delete, 3);
		actionMenu.setSelectListener(new ItemPickerDialog.ItemSelectListener() {
			@Override
			public void onItemSelected(int index) {
				if (index == 0) showPlayerInfo();
				if (index == 1) changeNumber();
				if (index == 2) renamePlayer();
				if (index == 3) {
					// Deletes without any check, then reloads; if the team becomes empty,
					// loadPlayers opens the add screen unless cancelledAdd is set.
					getDatabase().deletePlayer(selectedPlayer.id);
					loadPlayers();
				}
			}
		});
		if (savedInstanceState != null){
			// 0 marks "no selection", so the reload is skipped.
			long id = savedInstanceState.getLong("com.calroro.library.contadorlibrary.ID_JUGADOR");
			if (id > 0) {
				selectedPlayer = getDatabase().getPlayer(id);
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if (actionMenu != null && selectedPlayer != null && id == 1){
			playerDialog = actionMenu.createDialog(selectedPlayer.name);
			return playerDialog;
		}
		else
			return super.onCreateDialog(id);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(MenuRes.menu_nuevo_jugador, menu);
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
		Cursor item = (Cursor) l.getItemAtPosition(position);
		// readPlayer builds a Player from the row the cursor is positioned on.
		selectedPlayer = getDatabase().readPlayer(item);
		if (playerDialog != null) {
			// The cached dialog is reused by showDialog, so its title is refreshed here.
			playerDialog.setTitle(selectedPlayer.name);
		}		
		showDialog(1);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every other item, including home/up, finishes the activity.
		if (item.getItemId() == Id.nuevo_jugador) {
			openNewPlayer();
		} else finish();
		return true;
	}

	@Override
	protected void onResume() {
		// onActivityResult runs before onResume, so the reload shows its updates and cancelledAdd
		// is already set.
		loadPlayers();
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores 0 when nothing is selected, matching the id > 0 check in onCreate.
		outState.putLong("com.calroro.library.contadorlibrary.ID_JUGADOR",selectedPlayer != null ? selectedPlayer.id : 0);
	}

	@Override
	protected void onStop() {
		// Closes the adapter's cursor on stop. onResume then builds a new cursor and adapter. The
		// activity stops managing it first, or onRestart would requery the closed cursor and throw.
		if (playerAdapter != null && !playerAdapter.getCursor().isClosed()) {
			stopManagingCursor(playerAdapter.getCursor());
			playerAdapter.getCursor().close();
		}
		super.onStop();
	}

}
