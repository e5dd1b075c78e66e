// Stand-in for the "ixad" ad network's media view: where a native ad's image or video goes.
package xlfj.internal.view;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }
}
