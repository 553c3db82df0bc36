/*
 * Form that sets up a new match and hands its settings back to the caller. onCreate loads every
 * team into two spinners sharing one adapter and shows the default date. For each side it then
 * shows either the check box or the no-players label, depending on whether the selected team has
 * players. The date button opens DlgSetFecha, whose result arrives in onActivityResult, and the
 * accept button validates the choice and returns the values as extras of a RESULT_OK intent. The
 * database helper is opened only while the teams are loaded.
 */
package com.calroro.library.contadorequipos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.calroro.library.contadorlibrary.R;

import java.util.List;

public class NuevoPartidoActivity extends Activity {
	private ContadorDatabase dbHelper;

	/**
	 * Closes only when open, so the repeated calls in this class do nothing after the first.
	 */
	private void closeDbHelper() {
		if ( dbHelper != null && dbHelper.isOpen() )
			dbHelper.close();
	}

	/**
	 * Builds the helper on first use and reopens it if closed; only onCreate calls it here.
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
    // Datos comunes
    private Context context;

    // Vistas Asociadas
    private Spinner spinnerLocal;
    private Spinner spinnerVisitante;
    private TextView sinJugadoresLocalText;
    private TextView sinJugadoresVisitanteText;
    private TextView fechaText;
    private Button btnSetFecha;
    private EditText numPeriodosInput;
    private EditText minutosInput;
    private CheckBox indicarLocalCheck;
    private CheckBox indicarVisitanteCheck;

    // Fecha
    private SimpleDate fecha;



    // Cancela el programa
    private void cancel() {
    	// Finishes without setting a result, so the caller receives the default RESULT_CANCELED.
    	finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the one the date button passes to startActivityForResult.
        switch(requestCode) {
            case (0) : {
                // The dialog's cancellation is read from its static flag and resultCode is not
                // checked; only when the flag is false is the returned date read.
                if (!DlgSetFecha.cancelled) {
                    Bundle bundle = data.getExtras();
                    // The chosen date comes back as an int under Resultado and is rebuilt with
                    // SimpleDate(int) before being shown.
                    fecha = new SimpleDate(bundle.getInt("Resultado"));
                    fechaText.setText(fecha.formatDate());
                }
            }
        }
    }

    // Cuida de gestionar el cambio de fecha
    private OnClickListener fechaClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
        	// Launches DlgSetFecha with request code 0, which onActivityResult matches.
        	Intent intent = new Intent();
        	intent.setClass(NuevoPartidoActivity.this.getBaseContext(),DlgSetFecha.class);
        	startActivityForResult(intent, 0);
        }
    };

    // Realiza las validaciones al aceptar
    private OnClickListener aceptarClickListener = new OnClickListener() {
        // Picking the same team on both sides is rejected with a toast, and the form stays open.
        public void onClick(View v) {
            // Obtiene el equipo local
        	Team equipoLocal = (Team) spinnerLocal.getSelectedItem();
        	// Both spinners share one adapter and so list the same teams; the null check on the
        	// local team below is the only emptiness check.
        	Team equipoVisitante = (Team) spinnerVisitante.getSelectedItem();
        	// With no teams stored there is nothing to select, and the form stays open.
        	if (equipoLocal == null) return;

            // Valida que se indiquen equipos diferentes
            if (equipoLocal.teamId == equipoVisitante.teamId) {
                Toast.makeText(context, context.getString(R.string.equipos_iguales), Toast.LENGTH_LONG).show();
            }
            // Valida el resto de los datos
            else if ( numPeriodosInput.getText().toString().trim().length() > 0 && minutosInput.getText().toString().trim().length() > 0 ) {
            	Intent intent = new Intent(context, NuevoPartidoActivity.class);
                // The caller receives the date as SimpleDate.toInt, both team ids, the minutes per
                // period, the number of periods and both check-box states.
                intent.putExtra("fecha", fecha.toInt());
                intent.putExtra("idequipolocal", equipoLocal.teamId);
                intent.putExtra("idequipovisitante", equipoVisitante.teamId);
                intent.putExtra("minutosperiodo", Integer.parseInt(minutosInput.getText().toString()));
                intent.putExtra("numeroperiodos", Integer.parseInt(numPeriodosInput.getText().toString()));
                intent.putExtra("IndicarValoresLocal", indicarLocalCheck.isChecked());
                intent.putExtra("IndicarValoresVisitante", indicarVisitanteCheck.isChecked());
                setResult(Activity.RESULT_OK, intent);
                closeDbHelper();
                finish();
            }
            // Runs on every path after the null check, including after finish, so the helper is
            // closed whether or not the match was accepted.
            closeDbHelper();
        };
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nuevo_partido);

        // Obtiene los elementos de la vista
        context = getApplicationContext();
        setTitle(R.string.nuevo_partido);
        // Default date, shown until the user picks another one.
        fecha = new SimpleDate();
        
        // Obtiene las vistas
        numPeriodosInput = (EditText)findViewById(R.id.txtCantPeriodo);
        minutosInput = (EditText)findViewById(R.id.txtMinutosPeriodo);
        spinnerLocal = (Spinner) findViewById(R.id.spLocal);
        spinnerVisitante = (Spinner) findViewById(R.id.spVisitante);
        fechaText = (TextView) findViewById(R.id.txtFecha);
        indicarLocalCheck = (CheckBox)findViewById(R.id.chkLocal);
        sinJugadoresLocalText = (TextView)findViewById(R.id.lblSinJugLocal);
        indicarVisitanteCheck = (CheckBox)findViewById(R.id.chkVisitante);
        sinJugadoresVisitanteText = (TextView)findViewById(R.id.lblSinJugVisitante);
        
        // Muestra la fecha
        fechaText.setText(fecha.formatDate());
        
        // The check box and the label of each side start hidden, and the checks below make one of
        // each pair visible. INVISIBLE keeps their space, so the layout does not shift when they
        // swap.
        indicarLocalCheck.setVisibility(View.INVISIBLE);
        sinJugadoresLocalText.setVisibility(View.INVISIBLE);
        indicarVisitanteCheck.setVisibility(View.INVISIBLE);
        sinJugadoresVisitanteText.setVisibility(View.INVISIBLE);

        // Obtiene los equipos
        List<Team> equipos = getDbHelper().getAllTeams();
        // One adapter feeds both spinners, so they list the same teams in the order getAllTeams
        // returns.
        ArrayAdapter<Team> adapter = new ArrayAdapter<Team>(context,  android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapter.addAll(equipos);

        spinnerLocal.setAdapter(adapter);
        spinnerVisitante.setAdapter(adapter);
		// The teams are already copied into the adapter, so the helper can be closed now.
		closeDbHelper();

        // Sets the initial visibility before the selection listeners are attached.
        Team selectedTeam = ((Team)spinnerLocal.getSelectedItem());

        // A team with a non-empty player list shows the check box; a null or empty list, or no
        // team at all, shows the no-players label.
        if ( selectedTeam != null && selectedTeam.players != null && !selectedTeam.players.isEmpty() )
        	indicarLocalCheck.setVisibility(View.VISIBLE);
        else 
        	sinJugadoresLocalText.setVisibility(View.VISIBLE);
        
        selectedTeam = ((Team)spinnerVisitante.getSelectedItem());

        if ( selectedTeam != null && selectedTeam.players != null && !selectedTeam.players.isEmpty() )
        	indicarVisitanteCheck.setVisibility(View.VISIBLE);
        else
        	sinJugadoresVisitanteText.setVisibility(View.VISIBLE);

        // Asocia el evento para obtener la fecha
        btnSetFecha = (Button)findViewById(R.id.btnSetFecha);
        btnSetFecha.setOnClickListener(fechaClickListener);

        // Asocia el evento al boton aceptar
        Button btnAceptar = (Button)findViewById(R.id.btnAceptar);
        btnAceptar.setOnClickListener(aceptarClickListener);

        // Asocia el evento al boton cancelar
        Button btnCancelar = (Button)findViewById(R.id.btnCancelar);
        btnCancelar.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                cancel();
            }
        });

        // The helper was already closed after loading teams, so this call only acts if something
        // reopened it.
        closeDbHelper();
		
    	spinnerLocal.setOnItemSelectedListener(new OnItemSelectedListener() {
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
		        
			}
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Unlike the initial setup, this shows one view and also hides the other, since an
				// earlier selection may have left the opposite one visible.
				Team selectedTeam = ((Team)spinnerLocal.getSelectedItem());
					
				if ( selectedTeam != null && selectedTeam.players != null && !selectedTeam.players.isEmpty() ) {  
			        indicarLocalCheck.setVisibility(View.VISIBLE);
					sinJugadoresLocalText.setVisibility(View.INVISIBLE);
				}
			    else {
			        indicarLocalCheck.setVisibility(View.INVISIBLE);
					sinJugadoresLocalText.setVisibility(View.VISIBLE);
			    }
			}
		});

    	spinnerVisitante.setOnItemSelectedListener(new OnItemSelectedListener() {
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
		        
			}
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Same rule as the local side, applied to the visitor's check box and label.
				Team selectedTeam = ((Team)spinnerVisitante.getSelectedItem());
					
				if ( selectedTeam != null && selectedTeam.players != null && !selectedTeam.players.isEmpty() ) {
			        indicarVisitanteCheck.setVisibility(View.VISIBLE);
					sinJugadoresVisitanteText.setVisibility(View.INVISIBLE);
				}
			        
			    else {
			        indicarVisitanteCheck.setVisibility(View.INVISIBLE);
					sinJugadoresVisitanteText.setVisibility(View.VISIBLE);
			    }
					
			}
		});

    }

	@Override
	protected void onStop() {
		// An already closed helper is left alone, so this is harmless after the earlier closes.
		closeDbHelper();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		closeDbHelper();
		super.onDestroy();
	}
}
