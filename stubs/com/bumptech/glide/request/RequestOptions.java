// Stand-in for Glide's RequestOptions: the transformation a request applies to its image.
package com.bumptech.glide.request;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

public class RequestOptions {
    public final RoundedCorners transformation;

    private RequestOptions(RoundedCorners transformation) {
        this.transformation = transformation;
    }

    public static RequestOptions bitmapTransform(RoundedCorners transformation) {
        return new RequestOptions(transformation);
    }
}
