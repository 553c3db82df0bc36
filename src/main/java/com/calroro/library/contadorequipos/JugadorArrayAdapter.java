/*
 * Draws player rows from an in-memory list and marks players who reached the foul limit. getView
 * fills the description with formatName and the points text with formatStats, colouring that text
 * by foul count. isEnabled uses the same five-foul limit to make those rows unselectable.
 */
package com.calroro.library.contadorequipos;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calroro.library.contadorlibrary.R;

import java.util.List;

public class JugadorArrayAdapter extends ArrayAdapter<Player> {
    private Context context;
    /**
     * Same list handed to the base adapter; positions index straight into it.
     */
    private List<Player> jugadores;
    private int layoutResourceId;

    public JugadorArrayAdapter(Context context, int layoutResourceId, List<Player> jugadores) {
        super(context, layoutResourceId, jugadores);
        this.context = context;
        this.jugadores = jugadores;
        this.layoutResourceId = layoutResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflates only when the list has no recycled row to offer; both text views are
            // rewritten below either way.
            convertView = inflater.inflate(layoutResourceId, null);
        }
        Player jugador = jugadores.get(position);
        
        // Obtiene el control de descripción
        TextView descripcionText = (TextView) convertView.findViewById(R.id.txtDescripcion);
        descripcionText.setText(jugador.formatName());
        TextView puntosText = (TextView) convertView.findViewById(R.id.txtPuntos);
        
        // 5 or more fouls use rojo, exactly 4 uses naranja, anything lower uses verde; for
        // example, 3 fouls gives verde.
        if ( jugador.fouls >= 5 )
        	puntosText.setTextColor(context.getResources().getColor(R.color.rojo));
        else if ( jugador.fouls == 4 )
        	puntosText.setTextColor(context.getResources().getColor(R.color.naranja));
        else 
        	puntosText.setTextColor(context.getResources().getColor(R.color.verde));

        puntosText.setText(jugador.formatStats());

        return convertView;
    }

    @Override
    public boolean isEnabled(int position) {
        // A player with 4 fouls returns true, while one with 5 returns false, so that row can't be
        // clicked.
        Player jugador = jugadores.get(position);

        // Sin jugador, queda habilitado
        if ( jugador == null )
        	return true;

        // Devuelve si superó las faltas o no
        return jugador.fouls < 5;
    }

}
