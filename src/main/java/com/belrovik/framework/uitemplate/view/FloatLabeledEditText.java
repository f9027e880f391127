/*
 * Builds a vertical layout in code, with a label TextView on top and an EditText below, both fed
 * from the hint and inputType attributes of the XML tag. A text watcher toggles the label's
 * visibility on every change, whether the text was typed or set through setText.
 */
package com.belrovik.framework.uitemplate.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An EditText with a label above it that shows the hint once the field has text.
 */
public class FloatLabeledEditText extends LinearLayout {
    private TextView label;
    private EditText editText;

    public FloatLabeledEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TypedArray a = context.obtainStyledAttributes(attrs,
                new int[]{android.R.attr.hint, android.R.attr.inputType});
        CharSequence hint = a.getText(0);
        // Index 1 matches inputType's place in the requested array; without the attribute the
        // field takes plain text.
        int inputType = a.getInt(1, InputType.TYPE_CLASS_TEXT);
        a.recycle();

        label = new TextView(context);
        // INVISIBLE rather than GONE keeps the label's space, so the field does not jump down when
        // text appears.
        label.setVisibility(View.INVISIBLE);
        addView(label);
        editText = new EditText(context);
        editText.setInputType(inputType);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // setHint writes both the label and the field's own hint, so a later call changes both.
        setHint(hint);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                label.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
            }
        });
    }

    public EditText getEditText() {
        return editText;
    }

    public Editable getText() {
        return editText.getText();
    }

    public void setText(CharSequence text) {
        editText.setText(text);
    }

    public void setHint(CharSequence hint) {
        label.setText(hint);
        editText.setHint(hint);
    }
}
