/*
 * Queues API requests and runs them one at a time on a single background AsyncTask, sending each
 * as an HTTP or HTTPS call with JSON headers and passing the result to the request's callback.
 * enqueue starts a worker only when none is running. The worker prepares the user session, then
 * removes requests from the queue under the client's lock until it is empty, clears the task and
 * calls onIdle. execute builds the URL from protocol, host, port, path and a language tag, and
 * sends the session header taken from the user module. It POSTs the body when there is one and
 * records HTTP, IO or JSON failures as an ApiError on the response.
 */
package cydebex.api;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import b8.UserInfo;
import b8.UserModule;

public class ApiClient {

    /**
     * Pending requests in FIFO order; it is only touched while holding the client's lock, both in
     * enqueue and in the worker.
     */
    private final LinkedList<ApiRequest> queue;
    private final String host;
    private final Protocol protocol;
    private final Integer port;
    /**
     * Modules keyed by getModuleName; registering another module under the same name replaces the
     * earlier one.
     */
    private final Hashtable<String, ApiModule> modules = new Hashtable<>();
    /**
     * Name of the header that carries the session id on each request.
     */
    private String sessionName = "PHPSESSID";
    /**
     * Worker currently draining the queue, or null when idle; while it is non-null, enqueue only
     * appends.
     */
    private RequestTask task;

    public enum Protocol {
        HTTP,
        HTTPS
    }

    public ApiClient(String host) {
        // Uses HTTPS with no explicit port, so buildUrl leaves the port out and the scheme's
        // default applies.
        this(host, Protocol.HTTPS, null);
    }

    public ApiClient(String host, Protocol protocol, Integer port) {
        this.protocol = protocol;
        this.host = host;
        this.port = port;
        queue = new LinkedList<>();

        // The worker and execute both call getUserModule, which looks a module up under the name
        // "user".
        registerModule(new UserModule(this));
    }

    /**
     * Hook run on the enqueuing thread just before a new worker starts; empty unless a subclass
     * overrides it.
     */
    protected void onStart() {
    }

    /**
     * Hook run on the worker's background thread after the queue drained; task is already null by
     * then, so an enqueue can start a new worker before this runs.
     */
    protected void onIdle() {
    }

    public void registerModule(ApiModule apiModule) {
        modules.put(apiModule.getModuleName(), apiModule);
    }

    /**
     * Shares the lock with the worker's empty-check-and-clear, so a request added while the worker
     * finishes is either taken by it or starts a fresh worker.
     */
    public synchronized void enqueue(ApiRequest request) {
        queue.add(request);
        if (task != null) {
            return;
        }
        task = new RequestTask();
        onStart();
        task.execute();
    }

    private class RequestTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {

            UserModule userModule = getUserModule();
            // Runs once per worker start, before the first queued request is sent.
            userModule.prepareSession();

            for (; ; ) {
                ApiRequest request;
                // Peeking, removing and clearing task happen under the same lock as enqueue, so no
                // request can be left queued with no worker.
                synchronized (ApiClient.this) {
                    request = queue.peek();
                    if (request == null) {
                        task = null;
                        break;
                    }

                    queue.remove();
                }
                // Sent outside the lock, one at a time in insertion order; the callback also runs
                // on this background thread.
                ApiResponse response = ApiClient.this.execute(request);
                if (request.getCallback() != null) {
                    // execute never returns null, so the callback always gets a response, with
                    // getError() null on success.
                    request.getCallback().onComplete(response.getError(), response);
                }
            }
            onIdle();

            return null;
        }
    }

    /**
     * Reads the whole stream as text, dropping line breaks.
     *
     * @param inputStream stream to read.
     * @return the text read so far.
     */
    private String readStream(InputStream inputStream) {
        StringBuilder body = new StringBuilder();
        String line;
        InputStreamReader streamReader = new InputStreamReader(inputStream);
        BufferedReader reader = new BufferedReader(streamReader);
        try {
            // readLine strips line terminators, so a body of "a\nb" comes back as "ab".
            while ((line = reader.readLine()) != null) {
                body.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return body.toString();
    }

    public URL buildUrl(String path) {
        String url = (getProtocol() == Protocol.HTTPS) ? "https" : "http";
        url += "://" + getHost();
        if (getPort() != null) {
            url += ":" + getPort();
        }
        url += "/" + path;
        URL urlObj = null;
        try {
            urlObj = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return urlObj;
    }

    public ApiModule getModule(String name) {
        return modules.get(name);
    }

    public UserModule getUserModule() {
        return (UserModule) getModule("user");
    }

    public String getHost() {
        return host;
    }

    public Integer getPort() {
        return port;
    }

    public Protocol getProtocol() {
        return protocol;
    }

    public String getSessionName() {
        return sessionName;
    }

    /**
     * Send request to server and read response.
     *
     * @param request request to execute.
     * @return not <code>null</code> response.
     */
    public ApiResponse execute(ApiRequest request) {

        // Adds the default locale as the hl query parameter; for example, "api/user/" becomes
        // "api/user/?hl=en-US".
        URL url = buildUrl(request.getPath() + "?hl=" + Locale.getDefault().toLanguageTag());
        Log.d("CydebexCore", "Request: " + url.toString());

        // A request can supply its own ApiResponse subclass, such as InfoResponse, so parseJson
        // fills typed fields; otherwise a plain response is used.
        ApiResponse response = request.getResponse();
        if (response == null) {
            response = new ApiResponse();
        }

        HttpURLConnection urlConnection = null;
        try {
            urlConnection = (HttpURLConnection) url.openConnection();

            UserInfo userInfo = getUserModule().getUserInfo();
            // The session header is sent only when the user module has user info.
            if (userInfo != null) {
                String useSig = userInfo.getSessionId().getValue();
                urlConnection.setRequestProperty(getSessionName(), useSig);
            }

            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("Accept", "application/json");

            urlConnection.setUseCaches(false);
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            // Only the connect timeout is set here (5000 ms); no read timeout is configured.
            urlConnection.setConnectTimeout(5000);


            // When a body is present, the request becomes a POST carrying the model written as a
            // JSON object by readJsonPartial. Without a body, the method stays at the connection's
            // default.
            if (request.getBody() != null) {
                urlConnection.setRequestMethod("POST");

                JSONObject jsonObject = new JSONObject();
                request.getBody().readJsonPartial(jsonObject);

                OutputStream outputStream = urlConnection.getOutputStream();
                String str = jsonObject.toString();
                Log.i("CydebexCore", "Request form: " + str);

                outputStream.write(str.getBytes(StandardCharsets.UTF_8));
                outputStream.flush();
                outputStream.close();
            }

            // Only status 200 counts as success. Any other status, including other 2xx codes,
            // becomes an ApiError holding the status code and message.
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream in = urlConnection.getInputStream();
                InputStream bis = new BufferedInputStream(in);
                String body = readStream(bis);
                bis.close();
                Log.i("CydebexCore", "Response body: " + body);
                response.parseBody(body);
            } else {
                response.setError(new ApiError(urlConnection.getResponseCode(), urlConnection.getResponseMessage()));
            }

        } catch (IOException | JSONException e) {
            e.printStackTrace();
            response.setError(new ApiError(e));
        }

        // Reached after both the success and the failure paths, so the connection is released
        // either way.
        if (urlConnection != null) {
            urlConnection.disconnect();
        }

        if (response.hasError()) {
            Log.e("CydebexCore", "Request error: " + response.getError().toString());
        }
        return response;
    }
}
