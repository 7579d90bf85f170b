/*
 * Reads rows of the templates table into Template objects and lists all of them. The list method
 * calls the inherited onChanged hook after each read.
 */
package app.dao;

import android.database.Cursor;

import app.manager.DataManager;
import app.model.Template;
import app.model.TemplateList;

public class TemplateDao extends ModelDao<Template> {

	public TemplateDao(DataManager manager) {
		super(manager, "templates", Template.templateId);
	}

	@Override
	protected Template fromCursor(Cursor c) {
		return new Template(c);
	}

	public TemplateList getAllTemplates() {
		String sql ="SELECT * FROM templates";
		Cursor c = rawQuery(sql);
		TemplateList result= new TemplateList(c);
		// onChanged runs after every call, after the list has been built from the cursor.
		onChanged();
		return result;
	}
	
	
}
