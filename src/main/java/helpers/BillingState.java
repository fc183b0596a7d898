package helpers;

import com.android.billingclient.api.ProductDetails;

/**
 * What the buy screen knows from billing: filled by BillingResultListener, read by BuyActivity2.
 */
public final class BillingState {

    /** Boolean: the free trial of the subscription is running. */
    public Object t;
    /** Boolean: the store offers the user a free trial. */
    public Object u;
    /** Boolean: the subscription renews automatically. */
    public Object v;
    /** String: formatted year price ("" while unknown). */
    public Object w;
    /** String: currency code of the year price. */
    public Object x;
    /** Float: year price amount. */
    public Object y;
    /** String: date of the next renewal. */
    public Object A;
    /** The in-app lifetime product, once the store has returned it. */
    public ProductDetails lifetimeDetails;

    public BillingState() {
        c();
    }

    /** Back to the unsubscribed state. */
    public void c() {
        t = false;
        u = false;
        v = false;
        w = "";
        x = "";
        y = 0f;
        A = "";
    }
}
