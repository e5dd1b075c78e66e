// Stand-in for TopOn's ATNativeImageView: an image view that shows a native ad's image by its address.
package com.anythink.nativead.api;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ATNativeImageView extends ImageView {
    public ATNativeImageView(Context context) {
        super(context);
    }

    public ATNativeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Hands the address to the platform, which opens file and content addresses on this device. */
    public void setImage(String url) {
        // Web addresses are not downloaded here, unlike TopOn's view.
        setImageURI(url == null ? null : Uri.parse(url));
    }
}
