package com.fenvolin.weidian.buyer.upload;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the buyer app's upload service (not available here): nothing is sent anywhere; the "uploaded"
 * image's URL is the local file's URI (file:///...), given to the callback at once.
 */
public class WDBUploadAgent {

    public static void uploadImage(Context context, File file, Callback<String> callback, Map<String, String> params) {
        if (!file.isFile()) {
            callback.onError(-1, "file not found: " + file);
            return;
        }
        callback.onSuccess(Uri.fromFile(file).toString(), params != null ? params : new HashMap<String, String>());
    }

    public abstract static class Callback<T> {
        public abstract void onSuccess(T result, Map<String, String> extra);

        public abstract void onError(int errorCode, String errorInfo);
    }
}
