/*
 * Dialog-style activity that shows a date picker. Save packs the chosen date into a SimpleDate,
 * returns its int form under the "Resultado" extra with RESULT_OK and finishes. Cancel finishes
 * without setting a result. The static cancelled flag records which of the two buttons closed the
 * screen last.
 */
package com.calroro.library.contadorequipos;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;

import com.calroro.library.contadorlibrary.Id;
import com.calroro.library.contadorlibrary.Layout;
import com.calroro.library.contadorlibrary.Strings;

public class DlgSetFecha extends Activity {

	private DatePicker datePicker;
	private Button saveButton;
	private Button cancelButton;
	/**
	 * Static, so the value is shared by every instance and outlives this activity; it starts as
	 * true and only cancel and save change it.
	 */
	public static boolean cancelled = true;

	private void cancel() {
		cancelled = true;
		finish();
	}

	private void save() {
		Intent resultIntent = new Intent(this, DlgSetFecha.class);
		SimpleDate sfecha = new SimpleDate(
				datePicker.getYear(),
				datePicker.getMonth()+1,
				datePicker.getDayOfMonth());
		resultIntent.putExtra("Resultado", sfecha.toInt());
		// Set before finish, so the flag is already false when the calling screen resumes.
		cancelled = false;
		setResult(RESULT_OK, resultIntent);
		finish();
	}

	@Override
	public void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		setContentView(Layout.set_fecha);
		setTitle(getResources().getString(Strings.set_fecha));
		
		datePicker = (DatePicker) findViewById(Id.dpFecha);
		
		saveButton = (Button)findViewById(Id.btnSave);
		saveButton.setOnClickListener(new View.OnClickListener() {
			   public void onClick(View v) {
			       save();
			   }
			});
		
		cancelButton = (Button)findViewById(Id.btnCancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			   public void onClick(View v) {
			       cancel();
			   }
			});
		
		// Blurs whatever is visible behind this window.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
	}
}
