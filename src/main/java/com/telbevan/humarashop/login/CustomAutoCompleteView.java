/*
 * Autocomplete text field whose built-in filter always runs with empty text, so the drop-down is
 * not narrowed by what was typed.
 */
package com.telbevan.humarashop.login;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

public class CustomAutoCompleteView extends AutoCompleteTextView {

    public CustomAutoCompleteView(Context context) {
        super(context);
    }

    public CustomAutoCompleteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomAutoCompleteView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // this is how to disable AutoCompleteTextView filter
    @Override

    protected void performFiltering(CharSequence text, int keyCode) {
        String filterText = "";
        // An ArrayAdapter filter given empty text keeps every entry; matching happens in
        // CustomAutoCompleteTextChangedListener instead.
        super.performFiltering(filterText, keyCode);
    }
}
