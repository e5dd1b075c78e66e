package ad.sdk;

import android.app.Activity;

import com.velberia.renvavo.melvotor.IMelvoTorDelegatePublicListener;

/**
 * Adds SDK setup by app id to the MelvoTor public listener callbacks.
 */
public interface MelvoTorDelegate extends IMelvoTorDelegatePublicListener {

    void initAd(Activity context, String appId);
}
