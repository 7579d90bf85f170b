/*
 * Runs a BatchProcessor off the UI thread through AsyncTask; only the first parameter is
 * processed, then its callback's onComplete fires on the UI thread when a callback is set.
 */
package presenter;

import android.os.AsyncTask;

import app.model3.Model;

public class DataLoadTask<M extends Model> extends AsyncTask<BatchProcessor<M>, Void, BatchProcessor<M>> {
    @Override
    protected BatchProcessor<M> doInBackground(BatchProcessor<M>... params) {
        final BatchProcessor<M> processor = params[0];
        processor.processAll();
        return processor;
    }

    @Override
    protected void onPostExecute(BatchProcessor<M> processor) {
        if (processor.getCallback() != null) {
            processor.getCallback().onComplete();
        }
    }
}
