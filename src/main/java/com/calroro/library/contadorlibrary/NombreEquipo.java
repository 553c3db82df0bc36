/*
 * Compound view that inflates two name fields and a swap button to edit the home and visitor team
 * names. The getters return the typed text, replace an empty field with the localized default and
 * cut the result to 10 characters. onClick swaps the two fields' texts, and setModo moves focus to
 * one of them.
 */
package com.calroro.library.contadorlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

/**
 * Control para editar los nombres de los equipos local y visitante
 */
public class NombreEquipo extends LinearLayout implements View.OnClickListener {
	
	private EditText localEdit;
	private EditText visitorEdit;
	private ImageButton swapButton;
	private Context context;
	
    public NombreEquipo(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In the layout editor nothing is inflated and the fields stay null, so the other methods
        // work only at run time.
        if (!isInEditMode()) {
	        this.context=context;
	    	LayoutInflater inflater = (LayoutInflater) context
	    	.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    	inflater.inflate(Layout.team_name, this, true);
	    	localEdit=(EditText)findViewById(Id.txtNomLocal);
	    	visitorEdit=(EditText)findViewById(Id.txtNomVisitante);
	    	swapButton=(ImageButton)findViewById(Id.btnIntercambio);
	    	swapButton.setOnClickListener(this);
        }
    }
    
    /**
     * Keeps the first 10 characters: a 14-character name comes back as its first 10, and shorter
     * names are unchanged.
     */
    private String truncate(String s){
    	String us=s;
    	if(s.length()>10){
    		us = s.substring(0,10);
    	}
    	return us;
    }

    /**
     * @return Texto del Nombre del Objeto
     */
    public String getNombreLocal(){
    	String equipo=localEdit.getText().toString();
    	if(equipo.length()==0)equipo=context.getString(Strings.local);
    	equipo=truncate(equipo);
    	return equipo;
    }
    /**
     * @return Texto del Nombre del Objeto
     */
    public String getNombreVisitante(){
    	String equipo=visitorEdit.getText().toString();
    	equipo=truncate(equipo);
    	if(equipo.length()==0)equipo=context.getString(Strings.visitante);
    	equipo=truncate(equipo);
    	return equipo;
    }
    /**
     * Intercambia los nombres de ambos equipos
     */
	@Override
	public void onClick(View v) {
		// The local text is saved first because setting localEdit overwrites it.
		String s=localEdit.getText().toString();
		localEdit.setText(visitorEdit.getText().toString());
		visitorEdit.setText(s);
	}
	
	public void setNombreLocal(String valor){
		localEdit.setText(valor);
	}
	public void setNombreVisitante(String valor){
		visitorEdit.setText(valor);
	}
	public void setModo(int modo){
		// A value of 0 focuses the home field, and any other value focuses the visitor field.
		if(modo==0){
			localEdit.requestFocus();
		} else {
			visitorEdit.requestFocus();
		}
			
	}
}
