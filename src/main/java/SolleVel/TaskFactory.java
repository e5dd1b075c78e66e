/*
 * Builds ad-loading workers by reflection. A static table maps a worker name to its class, and
 * createWorker looks the name up and calls that class's four-argument constructor with the
 * network, worker name, activity and placement. It returns null when the name does not start with
 * "Load", when the name is missing from the table, or when reflection fails; a reflection failure
 * is also logged and reported as a crash.
 */
package SolleVel;

import android.app.Activity;

import com.velberia.renvavo.melvotor.launcher.task.LoadBannerAdWorker;
import com.velberia.renvavo.melvotor.launcher.task.LoadInterstitialAdWorker;
import com.velberia.renvavo.melvotor.launcher.task.LoadNativeAdWorker;
import com.velberia.renvavo.melvotor.launcher.task.LoadRewardAdWorker;
import com.velberia.renvavo.melvotor.launcher.task.Worker;

import ad.report.AnalyticsTracker;
import ad.report.AppLogger;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public class TaskFactory implements WorkerCreator {

    /**
     * The map is public and mutable, so entries added elsewhere become creatable without changing
     * createWorker; a key must match the requested name exactly.
     */
    public static Map<String, Class> workerClasses = new HashMap<>();

    static {
        workerClasses.put("LoadBannerAdWorker", LoadBannerAdWorker.class);
        workerClasses.put("LoadInterstitialAdWorker", LoadInterstitialAdWorker.class);
        workerClasses.put("LoadRewardAdWorker", LoadRewardAdWorker.class);
        workerClasses.put("LoadNativeAdWorker", LoadNativeAdWorker.class);

    }


    @Override
    public Worker createWorker(String adNetwork, String workerName, Activity activity, String placementId) {

        AppLogger.debugFormat("createWorker %s", workerName);

        // For example, "LoadBannerAdWorker" passes and resolves to its class, while
        // "BannerAdWorker" skips the lookup and falls through to the final null.
        if (workerName.startsWith("Load")) {
            Class workerClass = workerClasses.get(workerName);
            if (workerClass == null) {
                AppLogger.warn("no task required found");
                return null;
            }
            try {
                AppLogger.debugFormat("createWorker %s succeed", workerName);
                // Each registered class needs a public constructor taking exactly (String, String,
                // Activity, String); otherwise getConstructor throws NoSuchMethodException and the
                // catch returns null.
                Constructor<?> constructor = workerClass.getConstructor(String.class,String.class, Activity.class, String.class);
                AppLogger.debugFormat("Constructor %s succeed", constructor.getName());
                AppLogger.debugFormat("newInstance platform %s workerName %s  activity %s  adId %s ", adNetwork,workerName,String.valueOf(activity),placementId);
                Object taskInstance = constructor.newInstance(adNetwork,workerName, activity, placementId);
                AppLogger.debugFormat("Object %s succeed", taskInstance.toString());
                return (Worker) taskInstance;
            } catch (Exception e) {
                AppLogger.debugFormat("createWorker %s failed，errorMsg is %s", workerName, e.toString()+ "msg"+e.getLocalizedMessage()+e.getMessage()+e.getStackTrace().toString());
                AnalyticsTracker.sharedInstance().logCrash(e.getLocalizedMessage());
                return null;
            }

        }

        return null;
    }
}
