package presenter;

import android.os.AsyncTask;

public class DataLoadTask extends AsyncTask<BatchProcessor, Void, BatchProcessor> {
    @Override
    protected BatchProcessor doInBackground(BatchProcessor... params) {
        // Only the first processor is run; any further arguments are ignored.
        final BatchProcessor processor = params[0];
        processor.processAll();
        return processor;
    }

    @Override
    protected void onPostExecute(BatchProcessor processor) {
        // Runs on the main thread after processAll returns; a null callback is skipped.
        if (processor.getCallback() != null) {
            processor.getCallback().onComplete();
        }
    }
}
