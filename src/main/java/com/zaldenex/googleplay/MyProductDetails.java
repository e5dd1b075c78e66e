package com.zaldenex.googleplay;

/**
 * A cache entry for one product id. isProductLoaded reads queryTime to judge expiry.
 */
class MyProductDetails {
    public String productId;
    public Object details;  // either SkuDetails or ProductDetails
    public long queryTime;  // last time(got from System.currentTimeMillis())
}
