/*
 * An auto-complete box that always hands the built-in filter an empty string instead of the typed
 * text. Which suggestions appear therefore depends on the list in the adapter, not on the widget's
 * own matching. It also lets the back key close the open suggestion popup together with the
 * keyboard.
 */
package com.dranevia.mudras.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

public class CustomAutoCompleteView extends AppCompatAutoCompleteTextView {

	public CustomAutoCompleteView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public CustomAutoCompleteView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomAutoCompleteView(Context context) {
		super(context);
	}

	// this is how to disable AutoCompleteTextView filter
    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
        // The typed text is discarded here; only keyCode reaches the superclass.
        String filterText = "";
        super.performFiltering(filterText, keyCode);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // *** for backpressed for device ***
        if( (keyCode == KeyEvent.KEYCODE_BACK) && isPopupShowing() ) {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // The popup is closed and the key consumed only when the keyboard was actually
                // hidden; otherwise the key falls through to the default handling.
                if(imm.hideSoftInputFromWindow(findFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS)){
                    dismissDropDown();
                    return true;
                }
        }

        return super.onKeyPreIme(keyCode, event);
    }

}
