/*
 * Builds the whole multipart body in memory each time Volley asks for it. Text fields come first,
 * then file parts, each opened by the boundary, and a final boundary line closes the body. The raw
 * NetworkResponse goes to the listener unparsed, so decoding is left to the caller. File parts
 * come only from a subclass that overrides getByteData.
 */
package com.zentetec.clashofcash.ws.api.data;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.util.Map;

/**
 * A request sent as multipart/form-data: each param as a text part, each DataPart as a file part.
 */
public class VolleyMultipartRequest extends Request<NetworkResponse> {
    /**
     * Set once per request object, so the content type and every part share the same boundary.
     */
    private final String boundary = "volley-" + System.currentTimeMillis();
    private final Response.Listener<NetworkResponse> mListener;

    public VolleyMultipartRequest(int method, String url, Response.Listener<NetworkResponse> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
    }

    /**
     * The null default means no file parts.
     */
    protected Map<String, DataPart> getByteData() throws AuthFailureError {
        return null;
    }

    @Override
    public String getBodyContentType() {
        // The receiver finds the part separators from the boundary given here.
        return "multipart/form-data;boundary=" + boundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        Map<String, String> params = getParams();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                // For example, amount=50 writes "--B", then "Content-Disposition: form-data;
                // name="amount"", a blank line, "50" and a CRLF. A null value would throw
                // NullPointerException here.
                writePart(bos, "name=\"" + param.getKey() + "\"", param.getValue().getBytes());
            }
        }
        Map<String, DataPart> data = getByteData();
        if (data != null) {
            for (Map.Entry<String, DataPart> part : data.entrySet()) {
                DataPart dataPart = part.getValue();
                // File parts add a filename and a Content-Type line, so their header block has two
                // lines. For example, barcode with a.jpg of type image/jpeg.
                writePart(bos, "name=\"" + part.getKey() + "\"; filename=\"" + dataPart.fileName + "\"\r\nContent-Type: " + dataPart.type, dataPart.content);
            }
        }
        // The closing delimiter ends in two dashes. With no params and no data, the body is only
        // this line.
        byte[] end = ("--" + boundary + "--\r\n").getBytes();
        bos.write(end, 0, end.length);
        return bos.toByteArray();
    }

    private void writePart(ByteArrayOutputStream bos, String disposition, byte[] content) {
        // The empty line (CRLF CRLF) ends the part's headers. The content runs from there to the
        // CRLF that comes before the next delimiter.
        byte[] head = ("--" + boundary + "\r\nContent-Disposition: form-data; " + disposition + "\r\n\r\n").getBytes();
        bos.write(head, 0, head.length);
        bos.write(content, 0, content.length);
        // This CRLF belongs to the next delimiter, so a reader strips it from the content.
        bos.write('\r');
        bos.write('\n');
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        // Passes the response through unchanged, with cache entries taken from its headers.
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        // Volley's default delivery calls this on the main thread.
        mListener.onResponse(response);
    }

    /**
     * getBody reads these private fields directly, which Java allows because DataPart is nested in
     * this class.
     */
    public static class DataPart {
        private String fileName;
        private byte[] content;
        private String type;

        public DataPart(String fileName, byte[] content, String type) {
            this.fileName = fileName;
            this.content = content;
            this.type = type;
        }
    }
}
