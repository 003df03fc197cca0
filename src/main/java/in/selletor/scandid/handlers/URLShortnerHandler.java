/*
 * Shortens a URL on a background thread with URLShortener and reports progress to a listener:
 * OnPreStart on the UI thread before the work, then onCompleted with the short URL or onFailed
 * with the original one.
 */
package in.selletor.scandid.handlers;

import android.os.AsyncTask;

import in.selletor.scandid.tools.URLShortener;

public class URLShortnerHandler {
    public interface OnShortListner {
        void OnPreStart();
        void onCompleted(String shortUrl);
        void onFailed(String url);
    }

    public OnShortListner onShortListner;

    public URLShortnerHandler(OnShortListner onShortListner) {
        this.onShortListner = onShortListner;
    }

    /**
     * shortens the given url in the background and reports the result to the listener
     */
    public void processURL(String url) {

        AsyncTask<String, Void, Void> get = new AsyncTask<String, Void, Void>() {
            String url;
            String shortURL;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if(onShortListner!=null) {
                    onShortListner.OnPreStart();
                }
            }

            @Override
            protected Void doInBackground(String... params) {
                // The task keeps its own copy of the URL so onPostExecute can hand it back on
                // failure.
                url = params[0];
                try {
                   shortURL = URLShortener.getShortURL(url);

                }catch (Exception e){
                  // a failure leaves shortURL null and is reported in onPostExecute
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                // Both a null result from the shortener and an exception caught in the background
                // end up here as a failure.
                if(shortURL == null){
                    onShortListner.onFailed(url);
                }else {
                    onShortListner.onCompleted(shortURL);
                }
            }
        };

        // Each call builds and starts a new task, since an AsyncTask can run only once.
        get.execute(url);
    }
}
