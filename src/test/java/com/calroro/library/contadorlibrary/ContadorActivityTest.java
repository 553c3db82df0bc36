package com.calroro.library.contadorlibrary;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContadorActivityTest {

	@Test
	public void launchShowsTheCounter() {
		ContadorActivity activity = Robolectric.buildActivity(ContadorActivity.class).setup().get();
		assertEquals("Local", ((TextView) activity.findViewById(Id.txtTituloLocal)).getText().toString());
		assertEquals("Visitante", ((TextView) activity.findViewById(Id.txtTituloVisitante)).getText().toString());
		assertEquals("05:00", ((TextView) activity.findViewById(Id.txtChron)).getText().toString());
		activity.findViewById(Id.btnLoc2).performClick();
		assertEquals("2", ((TextView) activity.findViewById(Id.txtContLocal)).getText().toString());
	}
}
