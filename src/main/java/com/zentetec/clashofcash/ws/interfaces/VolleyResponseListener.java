package com.zentetec.clashofcash.ws.interfaces;

import com.android.volley.VolleyError;

public interface VolleyResponseListener {
    /**
     * One callback for all requests; RequestCode identifies which request answered.
     */
    void onResponse(Object object, String RequestCode, boolean isFromRetry, VolleyError error);
}
