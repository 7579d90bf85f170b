/*
 * Builds a store list request whose body is a ViewListPostBody model with page, byLinkeys and
 * linkeys fields, and whose reply is parsed into a DetailsResponse.
 */
package storeclient;

import android.text.TextUtils;

import app.model.ShareLink;
import app.model.ShareLinkList;

import cydebex.api.ApiRequest;
import cydebex.api.ResponseCallback;

import app.data.fields.BooleanField;
import app.data.fields.FieldNode;
import app.data.fields.IntegerField;
import app.data.fields.StringField;
import app.model3.Model;

public class ViewListRequest extends ApiRequest {
    public ViewListRequest(String path, ViewListPostBody request, DetailsResponse response, ResponseCallback callback) {
        super(path, request, response, callback);
    }

    public static class ViewListPostBody extends Model {
        public ViewListPostBody() {
            // The model is named post, and the accessors below look the fields up by these exact
            // names, so the two must stay in step.
            super("post", new FieldNode[]{
                    new IntegerField("page"),
                    new BooleanField("byLinkeys"),
                    new StringField("linkeys"),
            });
        }

        /**
         * Builds the empty body, then fills only the page field.
         */
        public ViewListPostBody(Integer page) {
            this();
            IntegerField pageParam = pageParam();
            pageParam.setValue(page);
        }

        public IntegerField pageParam() {
            return (IntegerField) findChild("page");
        }

        public BooleanField byLinkeysParam() {
            return (BooleanField) findChild("byLinkeys");
        }

        public StringField linkeysParam() {
            return (StringField) findChild("linkeys");
        }

        public void setLinkeys(ShareLinkList list) {
            // byLinkeys is set to true even for an empty list, and in that case linkeys stays
            // unset.
            byLinkeysParam().setValue(true);
            if (list.size() == 0) return;
            int size = list.size();
            String[] arr = new String[size];
            for (int i = 0; i < size; i++) {
                ShareLink item = list.get2(i);
                arr[i] = item.getLinkey().getValue();
            }
            // Keys are joined with commas: links with linkeys a and b give a,b.
            String value = TextUtils.join(",", arr);
            linkeysParam().setValueFromString(value);
        }
    }

}
