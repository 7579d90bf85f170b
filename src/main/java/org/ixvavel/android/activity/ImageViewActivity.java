package org.ixvavel.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.File;

import app.model.Attachment;
import app.tabs.BaseActivity;
import app.tabs.ToolbarActivity;
import app.todo.model.AttachableItem;

import org.ixvavel.android.MainApp;
import org.ixvavel.android.R;

/**
 * Full-screen view of the first image attached to an item.
 */
public class ImageViewActivity extends ToolbarActivity {

    public static void start(BaseActivity activity, AttachableItem item) {
        Intent i = new Intent(activity, ImageViewActivity.class);
        i.putExtra("model", item);
        activity.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_model_detail);

        AttachableItem item = getIntent().getParcelableExtra("model");
        if (item == null) {
            MainApp.reportError("Model must be passed in parameters of ImageViewActivity");
            finish();
            return;
        }
        setTitle(item.getTitle());

        Attachment image = item.getAttachmentQuery().firstAttachment(getSettings());
        File file = image == null ? null : getSettings().getAttachCache().getFile(image);
        Bitmap bitmap = file == null ? null : BitmapFactory.decodeFile(file.getAbsolutePath());
        if (bitmap == null) {
            finish();
            return;
        }

        ImageView view = new ImageView(this);
        view.setBackgroundColor(Color.BLACK);
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        view.setImageBitmap(bitmap);
        FrameLayout container = findViewById(R.id.fragment_container);
        container.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
