package com.dradetor.mobile.register.common.libary;

import com.dradetor.mobile.register.common.libary.data.TaskParams;
import com.dradetor.mobile.register.common.libary.data.TaskReturn;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Blocking HTTP calls for the background tasks. Each returns the status code with the body text
 * (UTF-8) on 200, or with the status text otherwise. A call that gets no answer (refused, timed
 * out, bad address) returns code -1 with the error's message instead of throwing.
 */
public class NetworkHelper {

    /**
     * GET of the task's address; parameters, if any, are added as a query string.
     */
    public static TaskReturn get(TaskParams taskParams) throws UnsupportedEncodingException {
        String urlString = taskParams.getUrlString();
        if (taskParams.getParams().size() > 0) {
            urlString = urlString + (urlString.contains("?") ? "&" : "?") + encodeParams(taskParams.getParams());
        }
        return send(urlString, "GET", null, null);
    }

    /**
     * POST of the parameters as an HTML form.
     */
    public static TaskReturn post(TaskParams taskParams) throws UnsupportedEncodingException {
        return send(taskParams.getUrlString(), "POST", "application/x-www-form-urlencoded",
                encodeParams(taskParams.getParams()));
    }

    /**
     * POST of the "json" parameter as a JSON body.
     */
    public static TaskReturn postJson(TaskParams taskParams) {
        return send(taskParams.getUrlString(), "POST", "application/json; charset=utf-8",
                taskParams.getParams().get("json"));
    }

    private static String encodeParams(Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=").append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    private static TaskReturn send(String urlString, String method, String contentType, String body) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(urlString).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod(method);
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", contentType);
                OutputStream os = conn.getOutputStream();
                os.write(body.getBytes(StandardCharsets.UTF_8));
                os.close();
            }
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                return new TaskReturn(code, conn.getResponseMessage());
            }
            InputStream is = conn.getInputStream();
            ByteArrayOutputStream byteOutPutStream = new ByteArrayOutputStream();
            byte[] readByte = new byte[1024];
            int len;
            while ((len = is.read(readByte, 0, 1024)) != -1) {
                byteOutPutStream.write(readByte, 0, len);
            }
            is.close();
            return new TaskReturn(code, new String(byteOutPutStream.toByteArray(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            return new TaskReturn(-1, e.getMessage());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
