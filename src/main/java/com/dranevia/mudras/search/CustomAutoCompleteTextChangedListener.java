package com.dranevia.mudras.search;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;

/**
 * Hands every change of the search text to the search screen, which suggests the matching keys.
 */
public class CustomAutoCompleteTextChangedListener implements TextWatcher {

    private final Context context;

    public CustomAutoCompleteTextChangedListener(Context context) {
        this.context = context;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        ((ToolBarAutoComplete) context).userOnTextChange(s);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
