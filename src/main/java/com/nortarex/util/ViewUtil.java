/*
 * Static helpers that look up a child of a given view by id and cast it to a widget type, such as
 * CheckBox, Button, EditText or Spinner, so callers don't write the cast themselves.
 */
package com.nortarex.util;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

public class ViewUtil {
	/**
	 * Each helper returns null when no view in the tree has the id, and throws ClassCastException
	 * when the found view is not of the named type; view itself must not be null.
	 */
	public static CheckBox getCheckBoxById(View view, int id) {
		CheckBox chk = (CheckBox) view.findViewById(id);
		return chk;
	}
	
	public static RadioButton getRadioButtonById(View view, int id) {
		RadioButton chk = (RadioButton) view.findViewById(id);
		return chk;
	}

	public static Button getButtonById(View view, int id) {
		Button btn = (Button) view.findViewById(id);
		return btn;
	}

	public static ImageButton getImageButtonById(View view, int id) {
		ImageButton btn = (ImageButton) view.findViewById(id);
		return btn;
	}

	public static TextView getTextViewById(View view, int id) {
		TextView txt = (TextView) view.findViewById(id);
		return txt;
	}
	
	public static LinearLayout getLinearLayoutById(View view, int id) {
		LinearLayout lll = (LinearLayout) view.findViewById(id);
		return lll;
	}
	
	public static RelativeLayout getRelativeLayoutById(View view, int id) {
		RelativeLayout rll = (RelativeLayout) view.findViewById(id);
		return rll;
	}

	public static EditText getEditTextById(View view, int id) {
		EditText txt = (EditText) view.findViewById(id);
		return txt;
	}

	public static Spinner getSpinnerById(View view, int id) {
		Spinner spn = (Spinner) view.findViewById(id);
		return spn;
	}
}
