/*
 * Shows one list row per match from a database cursor. getView moves the cursor held since
 * construction to the requested row, and toPartido copies the match columns into a Match. The row
 * then shows the formatted date plus each team's name and score. Team names are looked up by id
 * through the helper that setDbHelper supplies, so that call must come before rows are drawn.
 */
package com.calroro.library.contadorequipos;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.calroro.library.contadorlibrary.R;

public class PartidoCursorAdapter extends SimpleCursorAdapter {
	private Cursor cursor;
	private Context context;
	/**
	 * Not set by the constructor; it stays null until setDbHelper is called.
	 */
	private ContadorDatabase dbHelper;

    public PartidoCursorAdapter(Context context, int layout, Cursor cursor, String[] from, int[] to) {
        super(context, layout, cursor, from, to);
        this.cursor = cursor;
        this.context = context;
    }
    
    // Metodo para obtener los nombres de equipos
	private String getNombreEquipo(long id ) {
		Team equipo = null;
		try {
			equipo = dbHelper.getTeam(id);
		} catch ( Exception e ) {
			equipo = null;
		}

		return equipo == null ? context.getString(R.string.sin_definir) : equipo.name;
    }

    private Match toPartido(final Cursor cursor) {
    	Match partido = new Match();
    	int fecha;
    	
    	// Fecha is stored as an int and turned into a SimpleDate below.
    	fecha = cursor.getInt(cursor.getColumnIndex("Fecha"));
    	
    	partido.matchId = cursor.getLong(cursor.getColumnIndex("_id"));
    	partido.date = new SimpleDate(fecha);
    	partido.localTeamId = cursor.getLong(cursor.getColumnIndex("EquipoLocal"));
    	partido.visitorTeamId = cursor.getLong(cursor.getColumnIndex("EquipoVIsitante"));
    	partido.homeScore = cursor.getInt(cursor.getColumnIndex("PuntosLocal"));
    	partido.awayScore = cursor.getInt(cursor.getColumnIndex("PuntosVisitante"));
    	partido.homeFouls = cursor.getInt(cursor.getColumnIndex("FaltasLocal"));
    	partido.awayFouls = cursor.getInt(cursor.getColumnIndex("FaltasVisitante"));
    	partido.minutesPerPeriod = cursor.getInt(cursor.getColumnIndex("MinutosPeriodo"));
    	// The NumeroPeriodos column is stored in the period field.
    	partido.period = cursor.getInt(cursor.getColumnIndex("NumeroPeriodos"));
    	
    	return partido;
    }

    /**
     * Must be called before the list draws rows, because getView looks up both team names through
     * this helper for every row.
     */
    public void setDbHelper(ContadorDatabase dbHelper ) {
    	this.dbHelper = dbHelper;	
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row skips inflation; the date and both team texts are rewritten below.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.row_partido, null);
        }

        // Obtiene los datos
        cursor.moveToPosition(position);
        Match partido = toPartido(cursor);
        
        if ( partido != null ) {
            // Fecha
            TextView fechaText = (TextView) convertView.findViewById(R.id.txtFecha);
            fechaText.setText(partido.date.formatDate());

            // Local
            TextView localText = (TextView) convertView.findViewById(R.id.txtLocal);
            // Each text is the team name, a colon and the score; for example, a home score of 42
            // shows as "name: 42", or as the sin_definir text followed by ": 42" when the team
            // can't be found.
            localText.setText(getNombreEquipo( partido.localTeamId) + ": " + partido.homeScore);
            
            // Visitante
            TextView visitanteText = (TextView) convertView.findViewById(R.id.txtVisitante);
            visitanteText.setText(getNombreEquipo( partido.visitorTeamId) + ": " + partido.awayScore);
        }        
        return convertView;
    }
}
