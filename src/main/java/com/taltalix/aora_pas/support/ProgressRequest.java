/*
 * Sends one Volley JSON request per instance and reports the result. The constructor optionally
 * shows a non-cancelable "Cargando..." dialog. It builds a JsonObjectRequest that carries the
 * stored session token as a header and uses a fixed timeout policy, then adds it to a new request
 * queue. On success the dialog is dismissed and the JSON goes to the caller's JsonCallback. On
 * failure the dialog is dismissed and the error goes to NetworkErrorHelper, and the callback is
 * not called. The static helpers only choose the HTTP method and whether progress is shown.
 */
package com.taltalix.aora_pas.support;

import android.app.ProgressDialog;
import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ProgressRequest {
    private ProgressDialog progressDialog;

    public interface JsonCallback  {
        void onResponse(JSONObject jsonObject);
    }

    /**
     * method is handed unchanged to the request; the helpers below pass GET, POST or PUT.
     * withProgress controls whether the blocking progress dialog is shown.
     */
    public ProgressRequest(final Context context, boolean withProgress, String url, int method , JSONObject jsonBody, final JsonCallback callback) {
        // Created even when it will not be shown, so both listeners can call dismiss without a
        // null check.
        progressDialog = new ProgressDialog(context);

        if( withProgress )
        showProgress();

        JsonObjectRequest jsObjRequest =  new JsonObjectRequest(method, url, jsonBody,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Both outcomes dismiss the dialog, so it never outlives the request. With
                        // withProgress false it was never shown.
                        progressDialog.dismiss();
                        callback.onResponse(response);
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                // The caller's callback is skipped on error, so callers get no failure signal of
                // their own.
                NetworkErrorHelper.showNetworkError(error,context);

            }
        }) {
            /** Passing some request headers* */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Read each time headers are built, so the token saved most recently by
                // PrefsStore.saveUser is sent. A missing pref puts a null value under "aoratoken".
                String token = PrefsStore.getPref(context,PrefsStore.TOKEN);
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("aoratoken",token);
                return headers;
            }

            // Whatever policy is requested, the fixed long-timeout policy is applied
            @Override
            public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
                // 35 * 10000 gives a 350,000 ms (350 s) initial timeout, with 0 retries and a
                // backoff multiplier of 1.
                super.setRetryPolicy(new DefaultRetryPolicy(35 * 10000, 0, 1f));
                return this;
            }
        };

        // Each request gets its own queue from Volley.newRequestQueue rather than a shared one.
        Volley.newRequestQueue(context).add(jsObjRequest);
    }

    /**
     * GET request, still sent with jsonBody; the progress dialog blocks the screen until a
     * response or error arrives.
     */
    public static void sendWithProgress(Context context, String url, JSONObject jsonBody, final JsonCallback callback){
        new ProgressRequest(context,true,url,Request.Method.GET,jsonBody,callback);
    }

    /**
     * Same as sendWithProgress, but no dialog is shown.
     */
    public static void sendInBackground(Context context, String url, JSONObject jsonBody, final JsonCallback callback){
        new ProgressRequest(context,false,url,Request.Method.GET,jsonBody,callback);
    }

    private void showProgress(){
        progressDialog.setMessage("Cargando...");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void postWithProgress(Context context, String url, JSONObject jsonBody, final JsonCallback callback){
        new ProgressRequest(context,true,url,Request.Method.POST,jsonBody,callback);
    }

    public static void postInBackground(Context context, String url, JSONObject jsonBody, final JsonCallback callback){
        new ProgressRequest(context,false,url,Request.Method.POST,jsonBody,callback);
    }

    public static void putWithProgress(Context context, String url, JSONObject jsonBody, final JsonCallback callback){
        new ProgressRequest(context,true,url,Request.Method.PUT,jsonBody,callback);
    }

    public static void putInBackground(Context context, String url, JSONObject jsonBody, final JsonCallback callback){
        new ProgressRequest(context,false,url,Request.Method.PUT,jsonBody,callback);
    }
}
