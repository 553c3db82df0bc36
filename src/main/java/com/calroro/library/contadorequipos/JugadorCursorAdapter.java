/*
 * Shows one list row per player from a database cursor. getView moves the cursor held since
 * construction to the requested row, and toJugador copies the _id, Equipo, Numero, Nombre and Foto
 * columns into a Player. The number, name and photo then go into the txtNumero, txtNombre and
 * imgLogo views of the row_jugador layout.
 */
package com.calroro.library.contadorequipos;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.calroro.library.contadorlibrary.R;

public class JugadorCursorAdapter extends SimpleCursorAdapter {
	/**
	 * Cursor passed at construction; getView moves it to each row before reading.
	 */
	private Cursor cursor;
	private Context context;

    public JugadorCursorAdapter(Context context, int layout, Cursor cursor,
        String[] from, int[] to) {
        super(context, layout, cursor, from, to);
        this.cursor = cursor;
        this.context = context;
    }

    /**
     * Reads whichever row the cursor is on, so getView must position it first. The Foto blob is
     * stored in the player's logo field.
     */
    private Player toJugador(final Cursor cursor) {
    	Player jugador = new Player();
    	
    	jugador.id = cursor.getLong(cursor.getColumnIndex("_id"));
    	jugador.teamId = cursor.getLong(cursor.getColumnIndex("Equipo"));
    	jugador.number = cursor.getString(cursor.getColumnIndex("Numero"));
    	jugador.name = cursor.getString(cursor.getColumnIndex("Nombre"));
    	jugador.logo = cursor.getBlob(cursor.getColumnIndex("Foto"));
    	
    	return jugador;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row skips inflation; the number, name and photo are all rewritten below, so
        // no data from the previous player remains.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.row_jugador, null);
        }

        // Obtiene los datos
        cursor.moveToPosition(position);
        Player jugador = toJugador(cursor);
        
        if ( jugador != null ) {
            // Numero del jugador
            TextView numeroText = (TextView) convertView.findViewById(R.id.txtNumero);
            numeroText.setText(jugador.number);
            
            // Nombre del jugador
            TextView nombreText = (TextView) convertView.findViewById(R.id.txtNombre);
            nombreText.setText(jugador.name);
            
            // Foto
	        if ( jugador.logo != null && jugador.logo.length > 0 ) {
	            Bitmap foto = BitmapFactory.decodeByteArray(jugador.logo, 0, jugador.logo.length);
	            ImageView fotoImg = (ImageView) convertView.findViewById(R.id.imgLogo);
	            fotoImg.setImageBitmap(foto);
	        } else {
	            // A recycled row keeps the previous player's photo unless it is cleared.
	            ((ImageView) convertView.findViewById(R.id.imgLogo)).setImageDrawable(null);
	        }
        }        
        return convertView;
    }
}
