package org.brivarix.ttoa.interfaces;

import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

/**
 * TextWatcher that keeps the view it watches, so afterTextChanged can read that view's tag when
 * the text changes. Only afterTextChanged is left to the subclass.
 */
public abstract class CICTextWatcher implements TextWatcher {

    private final TextView view;

    public CICTextWatcher(TextView view) {
        this.view = view;
    }

    /**
     * The watched view as an EditText; throws ClassCastException when it is a plain TextView.
     */
    public EditText getEditText() {
        return (EditText) view;
    }

    public TextView getTextView() {
        return view;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
