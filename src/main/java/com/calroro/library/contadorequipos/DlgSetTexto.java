/*
 * Activity that edits one text value. The caller passes a label, a maximum length and an initial
 * text as extras, and onCreate feeds them into a CambiarTexto. Both buttons return the current
 * text under the TEXTO key: OK with RESULT_OK and Cancel with RESULT_CANCELED. Callers in this
 * document act only on RESULT_OK.
 */
package com.calroro.library.contadorequipos;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.calroro.library.contadorlibrary.Id;
import com.calroro.library.contadorlibrary.Layout;
import com.calroro.library.contadorlibrary.Strings;

public class DlgSetTexto extends Activity {

	private CambiarTexto textInput;
	private Button okButton;
	private Button cancelButton;

	private void confirm() {
		Intent resultIntent = new Intent(this, DlgSetTexto.class);
		// getTexto substitutes the Strings.local text for an empty field, so the returned value
		// may be that string rather than "".
		resultIntent.putExtra("com.calroro.library.contadorlibrary.TEXTO", textInput.getTexto());
		setResult(RESULT_OK, resultIntent);
		finish();
	}
	
	private void cancel() {
		Intent resultIntent = new Intent(this, DlgSetTexto.class);
		// Cancel still sends the text back; the caller tells the two apart only by the result
		// code.
		resultIntent.putExtra("com.calroro.library.contadorlibrary.TEXTO", textInput.getTexto());
		setResult(RESULT_CANCELED, resultIntent);
		finish();
	}
	
	@Override
	public void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		setContentView(Layout.set_texto);
		
		// getExtras returns null when the intent carries no extras, so this screen needs its
		// caller to supply all three values.
		Bundle extras = getIntent().getExtras();
		String etiqueta = extras.getString("com.calroro.library.contadorlibrary.TEXTO_LABEL");
		// getInt yields 0 when the key is absent; that gives a zero-length limit and also switches
		// the field to numeric input.
		int longTexto = extras.getInt("com.calroro.library.contadorlibrary.LONG_TEXTO");
		String texto = extras.getString("com.calroro.library.contadorlibrary.TEXTO");
				
		setTitle(getResources().getString(Strings.set_nombres));
		
		okButton = (Button)findViewById(Id.okButton);
		okButton.setOnClickListener(new View.OnClickListener() {
			   public void onClick(View v) {
			       confirm();
			   }
			});
		cancelButton = (Button)findViewById(Id.cancelButton);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			   public void onClick(View v) {
			       cancel();
			   }
			});
		
		textInput = (CambiarTexto)findViewById(Id.ctl_texto);
		textInput.setEtiqueta(etiqueta);
		// The length filter is installed before setTexto, so setText runs the initial text through
		// it and a longer initial text is cut to the limit.
		textInput.setMaxLength(longTexto);
		// Short fields are used for numbers
		if (longTexto<14) {
			textInput.setNumericInput();
		}
		textInput.setTexto(texto);
	}
}
