/*
 * Binds a Handler to the given looper and keeps its preloader; plain messages get only the default
 * handling.
 */
package ad.banner;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class PreloadHandler extends Handler {
    public final VideoPreLoader preLoader;

    public PreloadHandler(VideoPreLoader preLoader, Looper looper) {
        super(looper);
        this.preLoader = preLoader;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
    }
}
