/*
 * Implements the billing acknowledge callback and Volley's success and error callbacks with empty
 * bodies, so one instance fits wherever such a listener is required but its answer is ignored.
 */
package common;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

/** For calls whose answer nobody waits for. */
public final class EmptyListener implements AcknowledgePurchaseResponseListener, Response.Listener<JSONObject>, Response.ErrorListener {

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
    }

    @Override
    public void onResponse(JSONObject response) {
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }
}
