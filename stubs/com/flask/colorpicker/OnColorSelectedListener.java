// Stand-in for the colour picker library com.flask.colorpicker (not served by the registry):
// only the members this app calls.
package com.flask.colorpicker;

public interface OnColorSelectedListener {
	void onColorSelected(int selectedColor);
}
