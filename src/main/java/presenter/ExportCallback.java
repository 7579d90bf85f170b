package presenter;

/** Callback of an export to a template, told through onSuccess when the export has finished. */
public abstract class ExportCallback extends ProcessCallback {

    public abstract void onSuccess();

    @Override
    public void run() {
        onSuccess();
    }
}
