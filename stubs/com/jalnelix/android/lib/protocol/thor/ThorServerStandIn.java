package com.jalnelix.android.lib.protocol.thor;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the app's backend behind the Thor gateway (not available here): answers every call from a
 * folder of JSON files, one per API: {@code <folder>/<scope>/<name>.json} holding the envelope
 * {@code {"status":{"code":0,"message":"..."},"result":...}}. The folder is the system property
 * {@code thor.data} (default {@code stubs/thor-data}, relative to the working directory), read at each call.
 * A non-zero status code ends in a ThorException with that code and message; no file for the API ends in a
 * network error (ThorException.isNetworkError()). Each call is logged to standard output as
 * {@code thor <scope>/<name> <request JSON>}.
 */
public final class ThorServerStandIn {
    public static final String DATA_PROPERTY = "thor.data";
    public static final String DEFAULT_DATA_DIR = "stubs/thor-data";

    private ThorServerStandIn() {
    }

    /** Answers one call: returns the envelope of a successful answer, or throws its failure. */
    public static JSONObject answer(String scope, String name, String requestJson) throws ThorException {
        System.out.println("thor " + scope + "/" + name + " " + requestJson);
        File file = new File(new File(System.getProperty(DATA_PROPERTY, DEFAULT_DATA_DIR), scope), name + ".json");
        if (!file.isFile()) {
            ThorException e = new ThorException(ThorCode.NETWORK_ERROR);
            e.setMessage("no answer for " + scope + "/" + name + " (" + file.getPath() + ")");
            throw e;
        }
        JSONObject envelope;
        try {
            envelope = JSON.parseObject(read(file));
        } catch (IOException e) {
            ThorException ex = new ThorException(ThorCode.NETWORK_ERROR);
            ex.setMessage(e.toString());
            throw ex;
        }
        JSONObject status = envelope.getJSONObject("status");
        int code = status.getIntValue("code");
        if (code != 0) {
            ThorException e = new ThorException(ThorCode.DEFAULT_ERROR);
            e.setCode(code);
            e.setMessage(status.getString("message"));
            e.setDescription(status.getString("message"));
            throw e;
        }
        return envelope;
    }

    private static String read(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
