/*
 * Groups five child fields describing a file attachment (type, name, extension, size, mime type)
 * and fills them from a File; the getters look children up by the names passed to the constructor,
 * so those strings must stay in step.
 */
package app.model2;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import app.data.fields.FieldGroup;
import app.data.fields.FieldNode;
import app.data.fields.LongField;
import app.data.fields.StringField;

import java.io.File;
import java.util.Locale;

public class AttachmentRecord extends FieldGroup {

	public AttachmentRecord(String name) {
		super(name, new FieldNode[] { new TypeColumn("type"), new StringField("name"), new StringField("ext"), new LongField("size"),
				new StringField("mime") });
	}

	public TypeColumn getType() {
		return (TypeColumn)findChild("type");
	}

	public LongField getSize() {
		return (LongField)findChild("size");
	}

	public StringField getMimeType() {
		return (StringField)findChild("mime");
	}

	public StringField getName() {
		return (StringField)findChild("name");
	}

	public StringField getExtension() {
		return (StringField)findChild("ext");
	}

	public void fillFromFile(File file) {
		if (file == null) return;
		if (file.isFile()) {
			String name2 = file.getName();
			String ext = null;
			// The text after the last dot becomes the extension and the rest, dots restored, the
			// name: "a.b.txt" gives name "a.b" and extension "txt"; with no dot the whole name is
			// kept and the extension is null.
			String[] split = name2.split("\\.");
			if (split.length > 1) {
				ext = split[split.length - 1];
				StringBuilder name = new StringBuilder();
				name.append(split[0]);
				for (int i = 1; i < split.length - 1; i++) {
					name.append(".");
					name.append(split[i]);
				}
				name2 = name.toString();
			}
			getName().setValue(name2);
			getExtension().setValue(ext);
			int type = 0;
			if (!TextUtils.isEmpty(ext)) {
				MimeTypeMap mime = MimeTypeMap.getSingleton();
				String m = mime.getMimeTypeFromExtension(ext.toLowerCase(Locale.ROOT));
				getMimeType().setValue(m);
				// Type becomes 1 only for a mime type beginning with "image"; otherwise, including
				// when no mime type is found or the extension is empty, it stays 0.
				if (m != null && m.indexOf("image") == 0) {
					type = 1;
				}
			}
			getType().setValue(type);
			if (file.exists()) {
				getSize().setValue(file.length());
			}
		}
	}
}
