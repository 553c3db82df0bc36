/*
 * Extends ImageButton to end the owning picker's long-press repeat. A touch or trackball up or
 * cancel, or the release of the centre or enter key, clears the increment or decrement flag that
 * matches the button's own id. Every event still goes to ImageButton, so normal click and
 * long-click handling continues. setNumberPicker must be called before such events arrive.
 */
package com.calroro.library.contadorlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageButton;

public class NumberPickerButton extends ImageButton {
	private NumberPicker picker;
	
	public NumberPickerButton (Context context, AttributeSet attr) {
		super(context, attr);
	}
	/**
	 * A button whose id is neither increment nor decrement does nothing here.
	 */
	private void stopRepeat() {
	if (R.id.increment == getId()) {
		picker.cancelIncrement();
	} else if (R.id.decrement == getId()) {
		picker.cancelDecrement();
	}
}
	private void handleTouchEnd(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_CANCEL
				|| event.getAction() == MotionEvent.ACTION_UP) {
			stopRepeat();
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			stopRepeat();
			break;
		}
		return super.onKeyUp(keyCode, event);
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		handleTouchEnd(event);
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		handleTouchEnd(event);
		return super.onTrackballEvent(event);
	}

	public void setNumberPicker(NumberPicker picker) {
		this.picker = picker;
	}
}
