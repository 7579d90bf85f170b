/*
 * Saves bitmaps as JPEG files in the app's private attach/images folder, records each one as an
 * attachment row linked to its item, and makes cached square PNG copies next to the originals.
 * saveBitmap writes the file and then calls attachImage, which first drops the item's earlier
 * type-1 images through removeAttachments, then builds a record with createRecord and saves it
 * through createRow. delete removes the original file, then every derived file whose name is the
 * image name plus an underscore (found by findRelatedFiles), and finally the stored record. File
 * names come from a static counter shared by every instance.
 */
package app.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import app.dao.Dependency;
import app.dao.AttachmentDao;
import app.helpers.ImageHelper;
import app.log.Logger;
import app.model.Attachment;
import app.model.Goal;
import app.model.Task;
import app.model.TaskList;
import app.model2.AttachmentRecord;
import app.model3.Model;
import app.model3.ModelList;
import app.todo.model.AttachableItem;
import presenter.ModelPresenter;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Pattern;

import org.ixvavel.android.MainApp;

/** Manager binding to item images */
public final class ImageManager extends ModelPresenter<Attachment, AttachmentDao> {

	public ImageManager(DataManager dataManager) {
		super(dataManager);
	}
	/**
	 * Shared by every caller of newImageId; the initial "null" never equals a numeric timestamp,
	 * so the first id always ends in 0.
	 */
	private static int sequence;
	private static String lastTimestamp = "null";
	
	public static String newImageName() {
		return newImageId() + ".jpg";
	}

	// timestamp plus a counter for names created within the same millisecond
	public static String newImageId() {
		// Example: two calls within millisecond 1234 give "12340" and "12341"; a call at 1235
		// resets the counter and gives "12350".
		String timestamp = String.valueOf(Calendar.getInstance().getTimeInMillis());
		if (timestamp.equals(lastTimestamp)) {
			sequence++;
		} else {
			sequence = 0;
		}
		lastTimestamp = timestamp;
		return timestamp + String.valueOf(sequence);
	}
	
	public static File getAttachDir(Context ctx) {
		// Every lookup, save and scaled copy resolves against this folder, so moving it changes
		// where all existing names are looked for.
		return new File(ctx.getFilesDir(), "attach/images");
	}

	@Override
	protected AttachmentDao createStore(DataManager dataManager) {
		return new AttachmentDao(dataManager);
	}

	public void saveBitmap(AttachableItem item, Bitmap source) {
		if (source == null) {
			// do nothing when bitmap is not set
			return;
		}
		// The name is chosen before the folder exists; mkdirs below must run before the stream
		// opens, or FileOutputStream fails on a fresh install.
		String imageName = newImageName();
		// save bitmap to disk
		File targetFolder = getAttachDir(getContext());
		if (!targetFolder.exists()) {
			targetFolder.mkdirs();
		}
		File targetFile = new File(targetFolder, imageName);
		try (FileOutputStream out = new FileOutputStream(targetFile)) {
			source.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
		} catch (Exception e) {
			// A failed write leaves the item untouched, because attachImage is only reached after
			// the file has been written.
			return;
		}
        attachImage(item, imageName);
    }

	public void attachImage(AttachableItem item, String imageName) {
		// remove older images attached to item
		removeAttachments(item, 1);
		// attach new photograph & remap to model
		ModelList<Attachment> list = item.getAttachmentQuery().queryAttachments(this);
		// Type 1 is the only type getDirectory maps to a folder, so this record can later be
		// resolved to its file.
		Attachment newImage = createRecord(item, imageName, 1);
		createRow(newImage);
		list.add(newImage);
    }
	
	@Override
	public Dependency createRow(Attachment model) {
		// An id that is set but equal to 0 is reported, yet the save still goes ahead.
		if (model.getRecord().getIdField().hasValue() && model.getRecord().getIdField().getValue() == 0) {
			MainApp.reportError();
		}
		// set creation date
        Calendar now = Calendar.getInstance();
		if (model.isNew()) {
			model.getTimed().getCreated().setCalendar(now);
		} else {
			// An existing record is compared with its stored copy; a missing copy or an empty diff
			// returns null and nothing is written.
			Attachment oldModel = getImage(model.getRecord().getId());
            if (null == oldModel) {
				Logger.logStackTrace();
                return null;
			}
			// exit and don't save changes when nothing to change
			if (model.diff(oldModel).isEmpty()) {
				return null;
			}
		}
        model.getTimed().getUpdated().setCalendar(now);
		return getStore().save(model);
	}

	public Attachment createRecord(AttachableItem item, String imageName, int fileType) {
		Attachment result = new Attachment();
		// A temporary id marks the record as not yet stored until the store saves it.
		result.getRecord().getIdField().setValue(Model.nextTempId());
		result.getRecord().getType().setValue(fileType);
		result.getModel().getId().setValue(item.getRecord().getId());
		// The attachment limit is the owner's type code (100 goal, 200 task).
		result.getModel().getType().setValue(item.getAttachmentLimit());
		// Name and extension are taken from the file that saveBitmap already wrote in the attach
		// folder.
		result.getFile().fillFromFile(new File(getAttachDir(getContext()), imageName));
		return result;
	}

	@Override
	public void delete(Attachment model) {
		if (null == model) {
			return;
		}
		// File errors are only printed, so the stored record is removed even when a file could not
		// be deleted.
		try {
			File f = getFile(model);
			if (null != f && f.exists()) {
                f.delete();
			}
			// remove aliases
			File[] aliases = findRelatedFiles(model);
			if (null != aliases) {
				for (File alias : aliases) {
                    alias.delete();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		getStore().removeModel(model);
	}
	
	public void removeAttachments(AttachableItem itemModel, int... types) {
		// remove earlier images attached to model permanently
		List<Attachment> oldImages = itemModel.getAttachmentQuery().queryAttachments(this).filterByType(types);
        if (itemModel instanceof Task) {
            Task task = (Task) itemModel;
            if (task.getTaskType().isEnabled()) {
				// files still referenced by the stored task are kept, only the record is removed
				Task dbTask = getComponent().getTaskCache().getTaskById(task.getId());
				ModelList<Attachment> serverImages = dbTask == null ?
						new TaskList() : dbTask.getAttachmentQuery().queryAttachments(this);
				for (Attachment image : oldImages) {
					boolean inserted = false;
					for (Attachment dbImage : serverImages) {
						// Matching is by file name only: an image the stored task still lists
						// keeps its file and loses only its record.
						if (image.getFile().getName().equals(dbImage.getFile().getName())) {
							inserted = true;
							break;
						}
					}
					if (inserted) {
						getStore().removeModel(image);
					} else {
					    delete(image);
                    }
				}
			} else {
				for (Attachment oldImage : oldImages) {
					delete(oldImage);
				}
			}
		} else {
			for (Attachment oldImage : oldImages) {
				delete(oldImage);
			}
		}
		itemModel.getAttachmentQuery().clearAttachments();
	}

	public Attachment getImage(Long id) {
		return getStore().findById(id);
	}
	
	public File getDirectory(Attachment model) {
		// Only file type one resolves to a folder; any other type logs a stack trace and returns
		// null, which also makes getFile and findRelatedFiles return null.
		if (model.getFile().getType().isValueOne()) {
			return getAttachDir(getContext());
		}
		Logger.logStackTrace();
		return null;
	}
	
	public File getFile(Attachment model) {
		if (model == null) {
			return null;
		}
		File dir = getDirectory(model);
		if (dir == null) {
			return null;
		}
		AttachmentRecord record = model.getFile();
		String name = record.getName().getValue();
        // Example: name "12340" with extension "jpg" gives "12340.jpg"; an empty extension leaves
        // the bare name.
        if (!TextUtils.isEmpty(record.getExtension().getValue())) {
			name = name +
					"." + record.getExtension().getValue();
		}
		return new File(dir, name);
	}
	
	public TaskList addRecord(Goal goalModel) {
		return getStore().findByGoal(goalModel);
	}
	
	public TaskList addRecordFor(Task taskModel) {
		return getStore().findByTask(taskModel);
	}
	

    public File getScaledFile(Attachment model, float widthDp, float heightDp) {
        int sizePx = ImageHelper.toPixels(getContext(), widthDp);
        // The second dp value becomes the corner radius in pixels, not a height; the output is
        // always square.
        int roundPx = ImageHelper.toPixels(getContext(), heightDp);
        return createScaledFile(model, sizePx, roundPx);
    }

	public File createScaledFile(Attachment model, int sizePx, int roundPx) {
		// open original image
		File masterFile = getFile(model);
		if (null == masterFile || !masterFile.exists()) {
			return null;
		}
		// Example: name "12340", size 96, radius 8 gives "12340_sz96_r8.png"; radius 0 gives
		// "12340_sz96.png".
		String outputName = model.getFile().getName().getValue() +
				"_sz" + sizePx;
        if (roundPx > 0) {
            outputName += "_r" + roundPx;
        }
		outputName += ".png";
		File slaveImageFile = new File(getAttachDir(getContext()), outputName);
		// skip creating image if image was already scaled
		if (slaveImageFile.exists()) {
			return slaveImageFile;
		}
		Bitmap bitmapimg = BitmapFactory.decodeFile(masterFile.getAbsolutePath());
		// resample input image to a square bitmap
        Bitmap newImg = Bitmap.createScaledBitmap(
                ImageHelper.cropToSquare(bitmapimg),
                sizePx, sizePx, true);
        if (roundPx > 0) {
            newImg = ImageHelper.roundCorners(getContext(),
                    newImg, roundPx);
        }
        // On a write error the partial file is removed and null is returned.
        try (FileOutputStream fOut = new FileOutputStream(slaveImageFile)) {
			// compress reporting false is turned into an exception so the partly written file is
			// deleted and null returned.
			if (!newImg.compress(Bitmap.CompressFormat.PNG, 100, fOut)) {
				throw new IOException();
			}
			fOut.flush();
		} catch (Exception e) {
			slaveImageFile.delete();
			return null;
		}
		return slaveImageFile;
	}
	
	public File[] findRelatedFiles(final Attachment image) {
		File f = getDirectory(image);
		if (f == null) {
			return null;
		}
		if (!(f.exists() && f.isDirectory())) {
			return null;
		}
		// Matches derived names such as "12340_sz96.png" but not the original "12340.jpg", whose
		// name has no underscore after the image name.
		final Pattern matcher = Pattern.compile(image.getFile().getName().getValue() + "_.*");
		return f.listFiles(new FileFilter() {
			@Override
			public boolean accept(File pathname) {
				return matcher.matcher(pathname.getName()).matches();
			}
		});
	}
}
