/*
 * Models a store's public details as a Model named "storeDetailsView". Its seventeen typed fields
 * are declared by createFields and read back by name through the typed getters. Instances come
 * empty, from a Parcel or from JSON, and each non-default constructor calls this() first so
 * readParcel or readJson has fields to fill. A linked CatalogView is kept apart from the fields
 * and is set only through setCatalogView, while getShareUrl derives a link from the sharegid
 * field.
 */
package app.catalog;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import app.data.fields.EmailField;
import app.data.fields.FieldNode;
import app.data.fields.IntegerField;
import app.data.fields.LinkField;
import app.data.fields.LongField;
import app.data.fields.StringField;
import app.data.fields.TelegramField;
import app.data.fields.TimestampField;
import app.data.fields.UrlField;
import app.model2.ObjectField;
import app.model3.Model;

public class StoreDetailsView extends Model {
    public static final Parcelable.Creator<StoreDetailsView> CREATOR = new Parcelable.Creator<StoreDetailsView>() {
        @Override
        public StoreDetailsView createFromParcel(Parcel in) {
            return new StoreDetailsView(in);
        }

        @Override
        public StoreDetailsView[] newArray(int size) {
            return new StoreDetailsView[size];
        }
    };

    /**
     * This is not part of the field tree, so neither readParcel nor readJson fills it, and it
     * stays null until setCatalogView is called.
     */
    private CatalogView catalogView;

    public StoreDetailsView(){
        super("storeDetailsView",createFields());
    }

    /**
     * Builds the field array in declaration order with a running index. The size 17 must equal the
     * number of entries: adding a field without raising it throws ArrayIndexOutOfBoundsException,
     * and removing one leaves a null slot.
     */
    private static FieldNode[] createFields() {
        FieldNode[] fields = new FieldNode[17];
        int index = 0;

        fields[index++] = new LongField("userid");
        fields[index++] = new StringField("username");
        fields[index++] = new StringField("title");
        fields[index++] = new StringField("description");
        fields[index++] = new UrlField("site");
        fields[index++] = new EmailField("email");
        fields[index++] = new TelegramField("telegram");
        fields[index++] = new LongField("catalogid");
        fields[index++] = new StringField("scenariogid");
        fields[index++] = new StringField("linkey");
        fields[index++] = new StringField("sharegid");
        fields[index++] = new IntegerField("version",0);
        fields[index++] = new IntegerField("views",0);
        fields[index++] = new IntegerField("installeds",0);
        fields[index++] = new TimestampField("dateline");
        fields[index++] = new TimestampField("upddate");
        fields[index++] = new ObjectField("goalList");

        return fields;
    }

    protected StoreDetailsView(Parcel parcel) {
        this();
        readParcel(parcel);
    }

    public StoreDetailsView(JSONObject object){
        this();
        readJson(object);
    }

    /**
     * Each getter looks its field up by the exact name given in createFields, so renaming a field
     * there needs the same change here.
     */
    public StringField getUsername(){
        return findChild("username");
    }

    public StringField getTitle(){
        return findChild("title");
    }

    public StringField getDescription(){
        return findChild("description");
    }

    public LinkField getSite(){
        return findChild("site");
    }

    public EmailField getEmail(){
        return findChild("email");
    }

    public TelegramField getTelegram(){
        return findChild("telegram");
    }

    public LongField getCatalogId(){
        return findChild("catalogid");
    }

    public StringField getScenariogid(){
        return findChild("scenariogid");
    }

    public StringField getLinkey(){
        return findChild("linkey");
    }

    public StringField getSharegid(){
        return findChild("sharegid");
    }

    public IntegerField getVersion(){
        return findChild("version");
    }

    public IntegerField getViews(){
        return findChild("views");
    }

    public IntegerField getInstalleds(){
        return findChild("installeds");
    }

    public TimestampField getDateline(){
        return findChild("dateline");
    }

    public TimestampField getUpdDate(){
        return findChild("upddate");
    }

    public ObjectField getGoalList(){
        return findChild("goalList");
    }

    public CatalogView getCatalogView() {
        return catalogView;
    }

    /**
     * Returns null when sharegid holds no value. Otherwise it appends the value to a fixed link
     * prefix, so a sharegid of "abc" yields the prefix followed by "abc".
     */
    public String getShareUrl(){
        if(getSharegid().isNull())
            return null;
        return "https://links.example/"+getSharegid().getValue();
    }

    public void setCatalogView(CatalogView catalogView) {
        this.catalogView = catalogView;
    }
}
