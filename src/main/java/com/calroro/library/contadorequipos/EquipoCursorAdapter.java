/*
 * Shows one list row per team from a database cursor. getView moves the cursor held since
 * construction to the requested row and copies its _id, Nombre and Logo columns into a Team
 * through toEquipo. It then writes the name into txtNombre and the decoded logo, or nothing, into
 * imgLogo of the row_equipo layout.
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

public class EquipoCursorAdapter extends SimpleCursorAdapter {
	/**
	 * Cursor passed at construction; getView repositions it for each row it draws.
	 */
	private Cursor cursor;
	private Context context;

    public EquipoCursorAdapter(Context context, int layout, Cursor cursor,
        String[] from, int[] to) {
        super(context, layout, cursor, from, to);
        this.cursor = cursor;
        this.context = context;
    }

    /**
     * Reads whatever row the cursor is currently on, so the caller must move the cursor first.
     */
    private Team toEquipo(final Cursor cursor) {
    	Team equipo = new Team();
    	equipo.teamId = cursor.getLong(cursor.getColumnIndex("_id"));
    	equipo.name = cursor.getString(cursor.getColumnIndex("Nombre"));
    	equipo.logo = cursor.getBlob(cursor.getColumnIndex("Logo"));
    	
    	return equipo;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows handed back by the list are reused, so only a new row inflates the layout; every
        // view is then rewritten below.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.row_equipo, null);
        }

        // Obtiene los datos
        cursor.moveToPosition(position);
        Team equipo = toEquipo(cursor);
        
        if ( equipo != null ) {
            // Nombre del equipo
            TextView descripcionText = (TextView) convertView.findViewById(R.id.txtNombre);
            descripcionText.setText(equipo.name);
            
            // Logo
	        if ( equipo.logo != null && equipo.logo.length > 0 ) {
	            // The Logo column holds encoded image bytes; a null or 0-length blob never reaches
	            // this decode and takes the clearing branch instead.
	            Bitmap logo = BitmapFactory.decodeByteArray(equipo.logo, 0, equipo.logo.length);
	            ImageView logoImg = (ImageView) convertView.findViewById(R.id.imgLogo);
	            logoImg.setImageBitmap(logo);
	        } else {
	            // A recycled row keeps the previous team's logo unless it is cleared.
	            ((ImageView) convertView.findViewById(R.id.imgLogo)).setImageDrawable(null);
	        }
        }        
        return convertView;
    }
}
