/*
 * Compound widget that inflates a label and an editable field into itself and lets its host set
 * the label, the initial text, a length limit and a digits-only mode. getTexto reads the field
 * back and falls back to the Strings.local resource when the field is empty.
 */
package com.calroro.library.contadorequipos;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calroro.library.contadorlibrary.Id;
import com.calroro.library.contadorlibrary.Layout;
import com.calroro.library.contadorlibrary.Strings;

public class CambiarTexto extends LinearLayout implements View.OnClickListener{
	private TextView label;
	private EditText editText;
	/**
	 * Kept only so getTexto can resolve the fallback string resource.
	 */
	private Context context;
	
	public CambiarTexto(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		
		LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// attachToRoot is true, so the inflated views become children of this LinearLayout, which
		// is why findViewById on this finds them.
		li.inflate(Layout.cambiar_texto,this,true);
		editText = (EditText)findViewById(Id.txtTexto);
		label = (TextView)findViewById(Id.lblEtiqueta);
    }
	
	/**
	 * Sets both the input type and a key listener; the listener restricts the accepted characters
	 * to digits.
	 */
	public void setNumericInput(){
		editText.setInputType(InputType.TYPE_CLASS_NUMBER);
		editText.setKeyListener(DigitsKeyListener.getInstance());    	
    }

	
	public String getTexto() {
		String txt = editText.getText().toString();
		// An empty field returns the Strings.local text instead of "", so callers get that
		// resource string back.
		if (txt.length() == 0) {
			txt = context.getString(Strings.local);
		}
		return txt;
	}

	@Override
	public void onClick(View v) {
	}

	public void setEtiqueta(String text) {
		label.setText(text);		
	}

	public void setMaxLength(int maxLength) {
		// setFilters replaces every filter already on the field, so this length filter is the only
		// one left; with maxLength 14 at most 14 characters can be entered.
		InputFilter[] filterArray = new InputFilter[1];
		filterArray[0] = new InputFilter.LengthFilter(maxLength);
		editText.setFilters(filterArray);
	}

	public void setTexto(String texto) {
		editText.setText(texto);
	}

}
