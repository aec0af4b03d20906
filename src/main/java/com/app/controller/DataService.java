/*
 * HTTP client for the backend. Each public method builds a Request from a method, a path relative
 * to baseUrl, the class to parse into and the callback, sets a body or an upload Uri when needed,
 * and executes it as an AsyncTask. doInBackground does the blocking I/O and the Gson parsing.
 * onProgressUpdate and onPostExecute then deliver progress and the result on the UI thread. Any
 * exception along the way becomes a null result, which callers such as BasePresenter.checkResponse
 * treat as no answer.
 */
package com.app.controller;

import android.net.Uri;
import android.os.AsyncTask;

import com.app.model.net.HttpProgress;
import com.app.model.protocol.AvatarUploadResultP;
import com.app.model.protocol.GreetP;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.UsersP;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The app's client of its backend. Each request runs off the UI thread and hands the parsed
 * answer, or null when no answer came, to the callback on the UI thread.
 */
public class DataService {
    /**
     * Size of each write when a body is sent, and of the read buffer in readAll. A 10000-byte body
     * publishes progress at 4096, 8192 and 10000.
     */
    private static final int CHUNK = 4096;
    /**
     * Paths are appended with no separator between them, so this value has to carry its own
     * trailing slash.
     */
    private final String baseUrl;
    private final Gson gson = new Gson();
    private UserDetailP currentUser;

    public DataService(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /** An empty uid asks for the signed-in user. */
    public void getUserDetail(String uid, ResultCallback<UserDetailP> callback) {
        // Uri.encode of an empty uid is empty, so the request carries uid= with nothing after it.
        new Request<UserDetailP>("GET", "user/detail?uid=" + Uri.encode(uid), UserDetailP.class, callback)
                .execute();
    }

    public void setCurrentUser(UserDetailP user) {
        currentUser = user;
    }

    /** Posts the picture behind the Uri string, reporting progress with reverse = true. */
    public void uploadAvatar(String uri, ResultCallback<AvatarUploadResultP> callback, HttpProgress progress) {
        Request<AvatarUploadResultP> request = new Request<AvatarUploadResultP>("POST", "user/avatar",
                AvatarUploadResultP.class, callback);
        // The picture is read later, in the background, just before connecting, not here.
        request.upload = Uri.parse(uri);
        request.progress = progress;
        request.execute();
    }

    public void greet(String uid, String from, ResultCallback<GreetP> callback) {
        Request<GreetP> request = new Request<GreetP>("POST", "greet", GreetP.class, callback);
        // Sent as a form-style body. Both values are percent-encoded, so an & or = inside them
        // stays in its own field.
        request.body = ("uid=" + Uri.encode(uid) + "&from=" + Uri.encode(from)).getBytes(StandardCharsets.UTF_8);
        request.execute();
    }

    /** Without a last result the first page, else the page after it. */
    public void fetchUsers(UsersP last, ResultCallback<UsersP> callback) {
        // Page numbers start at 1. After a result whose current_page is 3, the next request asks
        // for page 4.
        int page = last == null ? 1 : last.getCurrent_page() + 1;
        new Request<UsersP>("GET", "users?page=" + page, UsersP.class, callback).execute();
    }

    /**
     * One request, executed once. body, upload and progress are set by the caller between
     * construction and execute, and are read after that only in the background and in the
     * UI-thread callbacks.
     */
    private class Request<T> extends AsyncTask<Void, Integer, T> {
        private final String method;
        private final String path;
        private final Class<T> type;
        private final ResultCallback<T> callback;
        private byte[] body;
        private Uri upload;
        private HttpProgress progress;

        Request(String method, String path, Class<T> type, ResultCallback<T> callback) {
            this.method = method;
            this.path = path;
            this.type = type;
            this.callback = callback;
        }

        @Override
        protected T doInBackground(Void... params) {
            HttpURLConnection connection = null;
            try {
                if (upload != null) {
                    // The content resolver opens the picked Uri, and the whole file goes into
                    // memory so its length is known for fixed-length streaming.
                    body = readAll(AppController.getInstance().getContentResolver().openInputStream(upload));
                }
                connection = (HttpURLConnection) new URL(baseUrl + path).openConnection();
                // Ten-second limits apply to connecting and to each read; a timeout throws and the
                // request ends as null.
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                connection.setRequestMethod(method);
                if (body != null) {
                    connection.setDoOutput(true);
                    // Fixed-length mode streams the body with a known Content-Length instead of
                    // buffering it all again.
                    connection.setFixedLengthStreamingMode(body.length);
                    try (OutputStream out = connection.getOutputStream()) {
                        for (int sent = 0; sent < body.length; ) {
                            int n = Math.min(CHUNK, body.length - sent);
                            out.write(body, sent, n);
                            sent += n;
                            // Reports the bytes sent so far and the total; publishProgress carries
                            // them to onProgressUpdate on the UI thread.
                            publishProgress(sent, body.length);
                        }
                    }
                }
                try (InputStream in = connection.getInputStream()) {
                    // For a status of 400 or more, getInputStream throws, so such answers also end
                    // as null rather than as a parsed error body.
                    return gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), type);
                }
            } catch (Exception e) {
                return null;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            if (progress != null) {
                // Always flagged true, because the only transfer reported here is a body being
                // sent.
                progress.onProgress(values[0], values[1], true);
            }
        }

        @Override
        protected void onPostExecute(T result) {
            // Runs on the UI thread with the parsed object, or with null.
            callback.onResult(result);
        }
    }

    /**
     * Reads the stream to its end and closes it, even when reading fails.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[CHUNK];
            for (int n; (n = input.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
