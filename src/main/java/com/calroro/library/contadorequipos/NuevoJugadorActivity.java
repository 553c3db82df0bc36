/*
 * Form that adds a player to a team. onCreate reads the team id from the launching intent's extras
 * and wires the accept button. Its handler trims both fields, checks the number with
 * HtmlUtils.isNumeric and stores the player through the database helper. getDbHelper opens the
 * helper lazily, and closeDbHelper is called after the click and again in onStop and onDestroy, so
 * repeated closes must stay harmless.
 */
package com.calroro.library.contadorequipos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.calroro.library.contadorlibrary.R;

public class NuevoJugadorActivity extends Activity {
	private ContadorDatabase dbHelper;

	/**
	 * Closes only an open helper, so every call after the first does nothing.
	 */
	private void closeDbHelper() {
		if ( dbHelper != null && dbHelper.isOpen() )
			dbHelper.close();
	}

	/**
	 * Creates the helper on first use and reopens it after closeDbHelper, so callers always
	 * receive an open one.
	 */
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
    // Identificador del equipo
    private long equipoId;

    // Datos comunes
    private Context context;

    private EditText numeroInput;
    private EditText nombreInput;


    // Cancela el programa
    private void cancel() {
    	// Reports cancellation to the caller with an intent that carries no extras.
    	setResult(Activity.RESULT_CANCELED, new Intent(this, NuevoJugadorActivity.class));
    	finish();
    }

    @Override
    public void onBackPressed() {
    	cancel();
    	super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nuevo_jugador);

        // Equipo
        equipoId = getIntent().getExtras().getLong("com.calroro.library.contadorlibrary.ID_EQUIPO");

        // Obtiene los elementos de la vista
        setTitle(R.string.nuevo_jugador);
        context = getApplicationContext();
        numeroInput = (EditText)findViewById(R.id.txtNumero);
        nombreInput = (EditText)findViewById(R.id.txtNombre);

        Button aceptar = (Button)findViewById(R.id.btnAceptar);
        aceptar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Valida los datos
                if ( numeroInput.getText().toString().trim().length() > 0 && nombreInput.getText().toString().trim().length() > 0 ) {
                	try {
	                    // Añade el jugador
	                	Player jugador = new Player();
	                	jugador.teamId = equipoId;
	                	jugador.number = numeroInput.getText().toString().trim();
	                	jugador.name = nombreInput.getText().toString().trim();

	                	// A non-numeric number shows the no_numero message and returns before the
	                	// close and finish, so the form stays open for correction.
	                	if ( HtmlUtils.isNumeric(jugador.number) == false ) {
	                        Toast.makeText(context, context.getString(R.string.no_numero), Toast.LENGTH_SHORT).show();
	                		return;
	                	}

	                	getDbHelper().insertPlayer(jugador);
                	}
                	catch ( Exception ex ) {
                		Toast.makeText(context, ex.getMessage(), Toast.LENGTH_SHORT).show();
                	}
                }
                closeDbHelper();
                finish();
            }
        });
    }

	@Override
	protected void onStop() {
		closeDbHelper();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		closeDbHelper();
		super.onDestroy();
	}

}
