/*
 * Edits one text passed in and out through intent extras. startForResult puts the title under
 * "big_text_title" and the text under "big_text_text". onCreate builds a multi-line EditText in
 * the shared detail layout. onBackPressed sends the current text back under the same
 * "big_text_text" key, and the calling fragment receives it with the request code it passed.
 */
package org.ixvavel.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import app.tabs.ToolbarActivity;

import org.ixvavel.android.R;

/**
 * Full-screen editor of a long text; leaving the screen returns the text as "big_text_text".
 */
public class BigTextEditorActivity extends ToolbarActivity {

    private EditText editor;

    public static void startForResult(Fragment fragment, String title, String text, int requestCode) {
        Intent i = new Intent(fragment.getContext(), BigTextEditorActivity.class);
        i.putExtra("big_text_title", title);
        i.putExtra("big_text_text", text);
        fragment.startActivityForResult(i, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_model_detail);
        String title = getIntent().getStringExtra("big_text_title");
        // A missing title extra gives an empty title instead of null.
        setTitle(title == null ? "" : title);

        editor = new EditText(this);
        editor.setGravity(Gravity.TOP | Gravity.START);
        // Multi-line text input with sentence capitalisation; together with setSingleLine(false)
        // the field wraps and accepts new lines.
        editor.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE
                | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        editor.setSingleLine(false);
        // A recreated view restores its own text, so the extra is only read the first time.
        editor.setId(R.id.detail_description);
        if (savedInstanceState == null) {
            String text = getIntent().getStringExtra("big_text_text");
            editor.setText(text == null ? "" : text);
        }
        FrameLayout container = findViewById(R.id.fragment_container);
        container.addView(editor, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onBackPressed() {
        // Back always returns RESULT_OK with the text as it stands, even when it is unchanged or
        // empty; this screen has no cancel path.
        setResult(RESULT_OK, new Intent().putExtra("big_text_text", editor.getText().toString()));
        finish();
    }
}
