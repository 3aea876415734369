/*
 * Sends a multipart POST through the shared queue and reports the outcome to one listener
 * callback. On success the body is parsed with Gson into the caller's class and the callback gets
 * true. On failure it gets a null model, false and the Volley error. requestQueue must already be
 * set, or the add throws NullPointerException.
 */
package com.zentetec.clashofcash.ws;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.zentetec.clashofcash.ws.api.data.VolleyMultipartRequest;
import com.zentetec.clashofcash.ws.interfaces.VolleyResponseListener;

import java.util.HashMap;
import java.util.Map;

public class VolleyService {
    // Made by the start activity.
    public static RequestQueue requestQueue;

    public static void PostMethodForImageUploadWithHeader(final String url, final Class<?> clazz, final HashMap<String, String> headers, final HashMap<String, String> params, final VolleyResponseListener listener, final Map<String, VolleyMultipartRequest.DataPart> byteData) {
        VolleyMultipartRequest request = new VolleyMultipartRequest(Request.Method.POST, url, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                // Volley counts only 2xx statuses as success, so only those bodies reach this
                // parse. The bytes are decoded with the platform default charset.
                listener.onResponse(new Gson().fromJson(new String(response.data), clazz), url, true, null);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The url is passed back in both cases, so one listener can tell its requests
                // apart.
                listener.onResponse(null, url, false, error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // The caller's map is returned as is and read when the request is sent.
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                // getBody turns each entry into a text part. A null map adds no text parts.
                return params;
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                // Overrides the null default so that these images go in as file parts.
                return byteData;
            }
        };
        requestQueue.add(request);
    }
}
