/*
 * Provides a vertical picker made of an edit field between increment and decrement buttons,
 * holding current within minValue..maxValue. A tap first commits any typed text and then steps by
 * one with wrap-around. A long press sets a direction flag, and a Handler reposts repeatRunnable
 * every speed milliseconds until NumberPickerButton calls cancelIncrement or cancelDecrement.
 * Typed text is filtered to a number no larger than maxValue, or to a case-insensitive prefix of a
 * label when labels are set, and it is committed when focus leaves the field. Changes go to the
 * OnChangeListener with previous and current.
 */
package com.calroro.library.contadorlibrary;

import android.content.Context;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.method.NumberKeyListener;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Formatter;

public class NumberPicker extends LinearLayout implements
View.OnClickListener, View.OnFocusChangeListener, View.OnLongClickListener {

	public static interface OnChangeListener {
		/**
		 * @param picker
		 *            The NumberPicker associated with this listener.
		 * @param oldVal
		 *            The previous value.
		 * @param newVal
		 *            The new value.
		 */
		void onChange(NumberPicker picker, int oldVal, int newVal);
	}

	public static interface ValueFormatter {
		String format(int value);
	}

	/**
	 * Reuses one buffer and Formatter for every call, so the buffer is cleared first or earlier
	 * output would pile up; for example, 7 gives "07" and 12 gives "12".
	 */
	private static final ValueFormatter DOUBLE_DIGIT_FORMATTER = new ValueFormatter() {
		final StringBuilder buffer = new StringBuilder();
		final Formatter fmt = new Formatter(buffer);
		final Object[] args = new Object[1];

		@Override
		public String format(int value) {
			args[0] = value;
			buffer.delete(0, buffer.length());
			fmt.format("%02d", args);
			return fmt.toString();
		}
	};
	private class NumericKeyListener extends NumberKeyListener {
		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			CharSequence s = super.filter(source, start, end, dest, dstart,
					dend);
			// A null from the superclass means it kept the input unchanged, so the raw slice
			// stands in for it.
			if (s == null) {
				s = source.subSequence(start, end);
			}
			String retVal = "" + dest.subSequence(0, dstart) + s
					+ dest.subSequence(dend, dest.length());
			// An empty result is accepted so the user can clear the field; validateInput then
			// restores the shown value.
			if ("".equals(retVal)) {
				return retVal;
			}
			int val;
			try {
				val = parseValue(retVal);
			} catch (NumberFormatException e) {
				// More digits than an int holds: far above maxValue, so the edit is dropped.
				return "";
			}
			if (val > maxValue) {
				return "";
			} else {
				return s;
			}
		}

		@Override
		protected char[] getAcceptedChars() {
			return DIGITS;
		}

		@Override
		public int getInputType() {
			return InputType.TYPE_CLASS_NUMBER;
		}
	}

	private class ValueListFilter implements InputFilter {
		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			// Without labels, the numeric listener decides. With labels, the edit survives only if
			// the resulting text, lowercased, starts some label; for labels {"Lunes","Martes"},
			// "ma" is kept and "mx" is dropped.
			if (displayedValues == null) {
				return inputFilter.filter(source, start, end, dest, dstart, dend);
			}
			String filtered = String.valueOf(source.subSequence(start, end));
			String result = "" + dest.subSequence(0, dstart) + filtered + dest.subSequence(dend, dest.length());
			String str = String.valueOf(result).toLowerCase();
			for (String val : displayedValues) {
				String valLowerCase = val.toLowerCase();
				if (valLowerCase.startsWith(str)) {
					return filtered;
				}
			}

			return "";
		}
	}

	private static final char[] DIGITS = new char[] { '0', '1', '2', '3', '4',
		'5', '6', '7', '8', '9' };
	private NumberPickerButton decrementButton;

	private final EditText editText;
	protected int maxValue;
	protected int minValue;
	private OnChangeListener changeListener;
	protected int previous;
	protected int current;
	private String[] displayedValues;
	private ValueFormatter formatter;
	private final InputFilter inputFilter;

	private boolean decrementing;
	private final Handler handler;

	private NumberPickerButton incrementButton;

	private boolean incrementing;

	/**
	 * Keeps running by reposting itself only while a direction flag is set; once a cancel method
	 * clears the flag, the next run returns without reposting and the loop ends.
	 */
	private final Runnable repeatRunnable = new Runnable() {
		public void run() {
			if (incrementing) {
				setValueWrapping(current + 1);
			} else if (decrementing) {
				setValueWrapping(current - 1);
			} else {
				return;
			}
			handler.postDelayed(this, speed);
		}
	};

	private long speed = 300;

	public NumberPicker(android.content.Context context,
			android.util.AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Constructor
	 * 
	 * @param context
	 *            The application environment.
	 * @param attrs
	 *            A collection of attributes.
	 * @param defStyle
	 *            Ignored.
	 */
	public NumberPicker(android.content.Context context,
			android.util.AttributeSet attrs, int defStyle) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.number_picker, this, true);

		editText = (EditText) findViewById(R.id.timepicker_input);

		// Assigned before the edit-mode return because the field is final and ValueListFilter
		// falls back to it.
		inputFilter = new NumericKeyListener();
		handler = new Handler();
		// In a layout preview the buttons and listeners are never wired, so only the inflated view
		// and these final fields exist.
		if (isInEditMode()) {
			return;
		}
		// This local shadows the field; the field keeps the numeric listener that this filter
		// delegates to.
		InputFilter inputFilter = new ValueListFilter();

		incrementButton = (NumberPickerButton) findViewById(R.id.increment);
		incrementButton.setOnClickListener(this);
		incrementButton.setOnLongClickListener(this);
		incrementButton.setNumberPicker(this);

		decrementButton = (NumberPickerButton) findViewById(R.id.decrement);
		decrementButton.setOnClickListener(this);
		decrementButton.setOnLongClickListener(this);
		decrementButton.setNumberPicker(this);

		editText.setOnFocusChangeListener(this);
		editText.setFilters(new InputFilter[] { inputFilter });
		editText.setRawInputType(InputType.TYPE_CLASS_NUMBER);

		// Running the override pushes an already-disabled state down to both buttons and the edit
		// field.
		if (!isEnabled()) {
			setEnabled(false);
		}
		// The default range is 0..200 until setRange replaces it.
		minValue = 0;
		maxValue = 200;

	}

	private String formatValue(int value) {
		return (formatter != null) ? formatter.format(value) : String
				.valueOf(value);
	}

	/**
	 * Returns the current value of this NumberPicker
	 * 
	 * @return The current value.
	 */
	public int getCurrent() {
		return current;
	}

	/**
	 * Cancels any pending changes due to long press.
	 */
	public void cancelDecrement() {
		decrementing = false;
	}

	/**
	 * Cancels any pending changes due to long press.
	 */
	public void cancelIncrement() {
		incrementing = false;
	}

	/**
	 * Values past either end wrap to the other end: with range 0..200, 201 becomes 0 and -1
	 * becomes 200. The listener is called even when the new value equals the old one.
	 */
	protected void setValueWrapping(int aValue) {
		aValue = aValue > maxValue ? minValue : (aValue < minValue ? maxValue
				: aValue);
		previous = current;
		current = aValue;
		notifyChange();
		updateView();
	}

	protected void notifyChange() {
		if (changeListener != null) {
			changeListener.onChange(this, previous, current);
		}
	}

	/**
	 * With labels, the first label whose lowercase form starts with the text wins, giving minValue
	 * plus its index; with minValue 1 and labels {"Uno","Dos"}, "d" yields 2. Otherwise the text
	 * is parsed as a number, and unparseable text under labels falls back to minValue. Without
	 * labels, a NumberFormatException propagates to the caller.
	 */
	private int parseValue(String text) {
		if (displayedValues == null) {
			return Integer.parseInt(text);
		} else {
			for (int i = 0; i < displayedValues.length; i++) {
				text = text.toLowerCase();
				if (displayedValues[i].toLowerCase().startsWith(text)) {
					return minValue + i;
				}
			}

			try {
				return Integer.parseInt(text);
			} catch (NumberFormatException e) {
			}
		}

		return minValue;
	}

	private void validateInput(View v) {
		String str = String.valueOf(((TextView) v).getText());
		// Empty text commits nothing and just redraws the current value.
		if ("".equals(str)) {
			updateView();
		} else {
			setValueFromText(str);
		}
	}

	private void setValueFromText(CharSequence text) {
		int val = parseValue(text.toString());
		// An out-of-range value is ignored, and the redraw below puts the old value back in the
		// field. The listener fires only when the value actually changes.
		if ((val >= minValue) && (val <= maxValue)) {
			if (current != val) {
				previous = current;
				current = val;
				notifyChange();
			}
		}
		updateView();
	}

	/**
	 * Resets current to the new minimum without calling the listener.
	 */
	public void setRange(int min, int max) {
		minValue = min;
		maxValue = max;
		current = minValue;
		updateView();
	}

	public void onClick(View v) {
		// Commits typed text first, so the step applies to what the user typed rather than to a
		// stale current.
		validateInput(editText);
		if (!editText.hasFocus()) {
			editText.requestFocus();
		}
		if (R.id.increment == v.getId()) {
			setValueWrapping(current + 1);
		} else if (R.id.decrement == v.getId()) {
			setValueWrapping(current - 1);
		}
	}

	public void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus) {
			validateInput(v);
		}
	}

	public boolean onLongClick(View v) {
		// Clearing focus triggers onFocusChange, which commits any typed text before repeating
		// starts.
		editText.clearFocus();
		if (R.id.increment == v.getId()) {
			incrementing = true;
		} else if (R.id.decrement == v.getId()) {
			decrementing = true;
		} else {
			return true;
		}
		// Returning true consumes the long press, so no extra click step follows when the button
		// is released.
		handler.post(repeatRunnable);
		return true;
	}

	protected void updateView() {
		if (displayedValues == null) {
			editText.setText(formatValue(current));
		} else {
			// Labels are indexed from minValue, so current must lie in range for this lookup.
			editText.setText(displayedValues[current - minValue]);
		}
		// Puts the cursor after the text so further typing appends.
		editText.setSelection(editText.getText().length());
	}

	/**
	 * Sets the value with no range check and no listener call.
	 */
	public void setCurrent(int current) {
		this.current = current;
		updateView();
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		incrementButton.setEnabled(enabled);
		decrementButton.setEnabled(enabled);
		editText.setEnabled(enabled);
	}

	/**
	 * Takes effect on the next updateView, not immediately.
	 */
	public void setFormatter(ValueFormatter formatter) {
		this.formatter = formatter;
	}

	public void setOnChangeListener(OnChangeListener listener) {
		changeListener = listener;
	}

	public void setSpeed(long speed) {
		this.speed = speed;
	}
}
