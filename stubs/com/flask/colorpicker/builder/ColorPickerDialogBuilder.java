// Stand-in for the colour picker library com.flask.colorpicker (not served by the registry):
// only the members this app calls.
package com.flask.colorpicker.builder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;

/**
 * Builds an AlertDialog holding a ColorPickerView; the positive button hands on its selected colour.
 */
public class ColorPickerDialogBuilder {
	private final AlertDialog.Builder mBuilder;
	private final ColorPickerView mPickerView;

	private ColorPickerDialogBuilder(Context context) {
		mPickerView = new ColorPickerView(context);
		mBuilder = new AlertDialog.Builder(context).setView(mPickerView);
	}

	public static ColorPickerDialogBuilder with(Context context) {
		return new ColorPickerDialogBuilder(context);
	}

	public ColorPickerDialogBuilder setTitle(String title) {
		mBuilder.setTitle(title);
		return this;
	}

	public ColorPickerDialogBuilder initialColor(int color) {
		mPickerView.setSelectedColor(color);
		return this;
	}

	/**
	 * The wheel type argument is ignored in this stub, unlike the library, which sets the matching
	 * wheel renderer on the picker view.
	 */
	public ColorPickerDialogBuilder wheelType(ColorPickerView.WHEEL_TYPE wheelType) {
		return this;
	}

	public ColorPickerDialogBuilder density(int density) {
		mPickerView.setDensity(density);
		return this;
	}

	public ColorPickerDialogBuilder setOnColorSelectedListener(OnColorSelectedListener listener) {
		mPickerView.setOnColorSelectedListener(listener);
		return this;
	}

	public ColorPickerDialogBuilder setPositiveButton(String text, final ColorPickerClickListener listener) {
		mBuilder.setPositiveButton(text, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				int color = mPickerView.getSelectedColor();
				listener.onClick(dialog, color, new Integer[] {color});
			}
		});
		return this;
	}

	public ColorPickerDialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
		mBuilder.setNegativeButton(text, listener);
		return this;
	}

	public AlertDialog build() {
		return mBuilder.create();
	}
}
