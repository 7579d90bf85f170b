package org.ixvavel.android.views.detail;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import app.data.fields.StringField;

/**
 * Text field of a detail screen bound to one text attribute of the edited model: typing writes
 * the attribute and notifies the listener.
 */
public class BaseDetailView extends AppCompatAutoCompleteTextView {

    /**
     * Told after the bound attribute took a new text.
     */
    public interface OnDataChangedListener {
        void onDataChanged(BaseDetailView detail);
    }

    private StringField modelAttr;
    private OnDataChangedListener onDataChangedListener;
    private boolean binding;

    public BaseDetailView(Context context) {
        super(context);
        init();
    }

    public BaseDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text set while binding comes from the attribute itself and is not written back.
                if (binding || modelAttr == null) return;
                modelAttr.setValue(s.toString());
                if (onDataChangedListener != null) {
                    onDataChangedListener.onDataChanged(BaseDetailView.this);
                }
            }
        });
    }

    /**
     * Binds the attribute and shows its text.
     */
    public void setModelAttr(StringField attr) {
        modelAttr = attr;
        binding = true;
        try {
            setText(attr == null || attr.getValue() == null ? "" : attr.getValue());
        } finally {
            binding = false;
        }
    }

    public StringField getModelAttr() {
        return modelAttr;
    }

    public void setOnDataChangedListener(OnDataChangedListener listener) {
        onDataChangedListener = listener;
    }
}
