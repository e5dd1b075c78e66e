/*
 * Runs work on the main thread through one static Handler bound to the main Looper, and schedules
 * delayed per-ad-type messages. sendAdDelayed queues an empty message whose what is the type's
 * code from adTypes. If cancelAd does not remove it first, handleMessage maps the code back to its
 * name, drops that type's request from AdLauncher and clears any other pending messages of that
 * type. Runnables are sent with what set to MSG_RUNNABLE, so removing ad-type messages never
 * touches them.
 */
package app.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.velberia.renvavo.melvotor.launcher.AdLauncher;

import java.util.concurrent.ConcurrentHashMap;

import java.util.Map;

/**
 * 以Handler的形式统一管理广告事件
 */
public class AdMessenger {
    /**
     * The codes double as Message.what values, so they must stay distinct from each other and from
     * MSG_RUNNABLE.
     */
    public static final int TYPE_INTERSTITIAL = 0;
    public static final int TYPE_REWARD = 1;
    public static final int TYPE_BANNER = 2;
    public static final int TYPE_NATIVE = 3;

    public static final int MSG_RUNNABLE = 4;
    /**
     * Concurrent map, because lookups may run on the main thread while other threads call
     * sendAdDelayed or cancelAd.
     */
    public static Map<String, Integer> adTypes = new ConcurrentHashMap<>();
    public static Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // A message carrying a Runnable runs that Runnable instead of reaching handleMessage;
            // only empty ad-type messages get here.
            if(getTypeName(msg.what) != null) {
                AdLauncher.getInstance().removeAdRequest(getTypeName(msg.what));
                // Clears other queued messages of the same type, so repeated sendAdDelayed calls
                // do not fire a second time.
                cancelAd(getTypeName(msg.what));
            }
        }
    };
    // 广告类型名称到消息类型的映射
    static {
        adTypes.put("interstitial", TYPE_INTERSTITIAL);
        adTypes.put("reward", TYPE_REWARD);
        adTypes.put("banner", TYPE_BANNER);
        adTypes.put("native", TYPE_NATIVE);
    }

    /**
     * 获取类型名称
     *
     * @param type 类型值
     * @return 类型名称，未找到返回null
     */
    public static String getTypeName(int type){
        return lookupTypeName(type);
    }

    // 在map中查找type对应的类型名称
    public static String lookupTypeName(int type) {
        // Linear reverse lookup; for example, 2 yields "banner" and 4 yields null because
        // MSG_RUNNABLE has no name.
        for (Map.Entry<String, Integer> entry : adTypes.entrySet()) {
            if (type == entry.getValue()) {
                return entry.getKey();
            }
        }

        return null;
    }

    public static Handler getHandler() {
        return handler;
    }

    public static void post(Runnable runnable) {
        postMessageDelayed(runnable, 0);
    }

    public static void postMessageDelayed(Runnable runnable, long delay) {
        // The message comes from the pool with the runnable as its callback, so the Handler runs
        // it directly.
        Message msg = Message.obtain(handler, runnable);
        msg.what = MSG_RUNNABLE;
        handler.sendMessageDelayed(msg, delay);
    }

    public static void postDelayed(Runnable runnable, long delay){
        postMessageDelayed(runnable, delay);
    }

    public static void sendAdDelayed(String adType, long delay) {
        // adType must be a key of adTypes, because a missing key gives null and unboxing it throws
        // NullPointerException.
        handler.sendEmptyMessageDelayed(adTypes.get(adType), delay);
    }

    public static void cancelAd(String adType) {
        // Removes only pending empty messages for this type's code; messages already handled and
        // queued Runnables are unaffected.
        handler.removeMessages(adTypes.get(adType));
    }
}
