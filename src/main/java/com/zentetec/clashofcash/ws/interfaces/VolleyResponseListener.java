package com.zentetec.clashofcash.ws.interfaces;

import com.android.volley.VolleyError;

public interface VolleyResponseListener {
    /**
     * One callback for all requests; url identifies which request answered.
     */
    void onResponse(Object response, String url, boolean isSuccess, VolleyError error);
}
