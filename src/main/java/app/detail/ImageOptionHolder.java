/*
 * Manages one image attachment of type 1 on an attachable model. The row shows either attach and
 * camera buttons or a scaled thumbnail. The gallery and camera are launched with
 * startActivityForResult using request codes 2030 and 2020. Their results arrive through
 * onActivityResult, which DetailOptionList.dispatchActivityResult can deliver. The results then go
 * to attachBitmap or attachFile, which store through the attach cache and redraw. The pending
 * camera file name is kept in a field between launch and result. summaryKey lists all attachment
 * ids, so adding or removing one redraws the row.
 */
package app.detail;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import app.helpers.AppPackages;

import app.manager.ImageManager;
import app.model.Attachment;
import app.model3.ModelList;
import app.tabs.BaseActivity;
import app.todo.model.AttachableItem;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.ixvavel.android.R;
import org.ixvavel.android.activity.ImageViewActivity;

public class ImageOptionHolder<M extends AttachableItem> extends DetailOptionHolder<M> {

    /**
     * This is the file name given to the camera in openCamera. It is read back only when a 2020
     * result arrives with RESULT_OK.
     */
    private String pendingImagePath;

    public ImageOptionHolder(BaseActivity context, M model, View summary, DetailOptionListener callback) {
        super(context, model, summary, callback);

        setClickListeners(
                R.id.detail_option_image_attach_button,
                R.id.detail_option_image_camera_button,
                R.id.detail_option_image_delete_button,
                R.id.detail_option_image_view);

        // Devices without any camera feature do not get the camera button.
        View cameraButton = findView(R.id.detail_option_image_camera_button);
        if (cameraButton != null) {
            if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
                cameraButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The attach directory is created if it is missing. The temp file name starts with "temp_" and
     * a new image id, and ends in ".jpg".
     */
    private File createImageFile() throws IOException {
        String imageFileName = ImageManager.newImageId();

        File storageDir = ImageManager.getAttachDir(getContext());
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }

        return File.createTempFile("temp_" + imageFileName, ".jpg", storageDir);
    }

    private void attachBitmap(Bitmap bitmap) {
        getRepository().getAttachCache().saveBitmap(getModel(), bitmap);
        notifyUpdated();
    }

    private void attachFile(String tempImagePath) {
        ImageManager attachCache = getRepository().getAttachCache();
        attachCache.attachImage(getModel(), tempImagePath);
        notifyUpdated();
    }

    /**
     * Returns true when attachments are not allowed, after opening the pro screen. Callers stop on
     * true.
     */
    private boolean ensureNotBusy() {
        if (getActivity().getAdManager().canAppendAttachment())
            return false;

        getActivity().getAdManager().openProScreen();
        return true;
    }

    @Override
    protected void updateView() {
        View optionButtonsLayout = findView(R.id.detail_option_image_buttons_layout);
        View optionImageLayout = findView(R.id.detail_option_image_view_layout);
        ImageView imageView = (ImageView) findView(R.id.detail_option_image_view);

        if (optionButtonsLayout == null || optionImageLayout == null || imageView == null) {
            return;
        }

        ImageManager attachCache = getRepository().getAttachCache();
        // Only the first type-1 attachment is shown, using its scaled file.
        List<Attachment> directAttachments = getModel().getAttachmentQuery().queryAttachments(attachCache).filterByType(1);

        File scaledFile = null;
        if (directAttachments.size() >= 1) {
            Attachment attachment = directAttachments.get(0);
            scaledFile = attachCache.getScaledFile(attachment, 50.0F, 1.5F);
        }

        // The buttons are shown when there is no attachment or when its scaled file is missing on
        // disk. Otherwise the decoded thumbnail is shown.
        if (scaledFile == null || !scaledFile.exists()) {
            optionButtonsLayout.setVisibility(View.VISIBLE);
            optionImageLayout.setVisibility(View.GONE);
        } else {
            optionButtonsLayout.setVisibility(View.GONE);
            optionImageLayout.setVisibility(View.VISIBLE);
            imageView.setImageBitmap(BitmapFactory.decodeFile(scaledFile.getAbsolutePath()));
        }
    }

    public void deleteImage() {
        notifyUpdated();
        getRepository().getAttachCache().removeAttachments(getModel(), 1);
        notifyUpdated();
    }

    public void openGallery() {
        if (ensureNotBusy())
            return;

        notifyUpdated();
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // Request code 2030 is the one onActivityResult treats as a gallery pick.
        getActivity().startActivityForResult(Intent.createChooser(intent, "Choose App"), 2030);
    }

    public void openCamera() {
        if (ensureNotBusy())
            return;

        notifyUpdated();

        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        File photoFile = null;
        try {
            photoFile = createImageFile();
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        // If the temp file cannot be created, the camera is not launched.
        if (photoFile == null) {
            return;
        }

        try {
            // The temp file is removed right away. The camera writes to a separate name from
            // newImageName in the same directory.
            photoFile.delete();
        } catch (Exception e) {
        }

        String localImageName = ImageManager.newImageName();
        // The name is stored before launching, because the result intent is not used for the
        // camera path.
        pendingImagePath = localImageName;
        File photoPath = ImageManager.getAttachDir(getContext());

        // update intent
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                FileProvider.getUriForFile(getActivity(),
                        AppPackages.providerAuthority,
                        new File(photoPath, localImageName)));
        cameraIntent.putExtra("attach_name", localImageName);
        // The grant flags let the camera app write to the FileProvider URI.
        cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        getActivity().startActivityForResult(cameraIntent, 2020);
    }

    /**
     * Opens image viewer
     */
    public void openImageViewer() {
        // do not view empty
        ImageManager attachCache = getRepository().getAttachCache();
        List<Attachment> directAttachments = getModel().getAttachmentQuery().queryAttachments(attachCache).filterByType(1);
        // Nothing opens when no type-1 attachment exists.
        if (directAttachments.size() == 0)
            return;

        ImageViewActivity.start(getActivity(), getModel());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.detail_option_image_attach_button:
                openGallery();
                break;

            case R.id.detail_option_image_camera_button:
                openCamera();
                break;

            case R.id.detail_option_image_delete_button:
                deleteImage();
                break;

            case R.id.detail_option_image_view:
                openImageViewer();
                break;
        }
    }

    @Override
    protected String summaryKey() {
        // The key is "emp" when there are no attachments. Otherwise it is "|" followed by each
        // record id. For example, ids 3 and 7 give "|3|7". All attachments are counted here, not
        // only type 1.
        StringBuilder view = new StringBuilder();

        ModelList<Attachment> attachments = getModel().getAttachmentQuery().queryAttachmentsFor(getRepository());
        if (attachments == null || attachments.size() == 0) {
            view.append("emp");
        } else {
            for (Attachment attachment : attachments) {
                view.append("|");
                view.append(attachment.getRecord().getIdField().getValue());
            }
        }

        return view.toString();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // A camera result attaches the file named in pendingImagePath. A gallery result needs data
        // and is decoded from the content URI. The stream is closed by try-with-resources, and an
        // IOException is printed, leaving the bitmap null.
        if (requestCode == 2020) {
            attachFile(pendingImagePath);
        } else if (requestCode == 2030 && data != null) {
            Uri selectedImageUri = data.getData();

            Bitmap bitmap = null;

            try (InputStream in = getContext().getContentResolver().openInputStream(selectedImageUri)) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                e.printStackTrace();
            }

            attachBitmap(bitmap);
        }
    }
}
