/*
 * Finds the name of the current process and compares it with the package name or a requested name.
 * getProcessName first reads /proc/<pid>/cmdline, and if that yields nothing it searches
 * ActivityManager's running processes for this pid, caching the name it finds in
 * cachedProcessName. isMainProcess, isProcessNamed and matchesProcessMode all build on it. Other
 * helpers sort workers by priority, close streams and cursors while reporting failures to
 * AnalyticsTracker, and remove a container's child views of one type.
 */
package app.util;

import android.app.ActivityManager;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.velberia.renvavo.melvotor.launcher.task.Worker;

import ad.report.AnalyticsTracker;

import java.io.Closeable;
import java.io.FileInputStream;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AppUtils {

    /**
     * Set only when findProcessName finds a pid match; a failed lookup leaves it null, so the next
     * call searches again.
     */
    public static String cachedProcessName;

    public static boolean isMainProcess(Context context) {
        String packageName = context.getPackageName();
        String processName = getProcessName(context);
        // A null process name never matches, because equalsIgnoreCase returns false for a null
        // argument.
        return packageName != null && packageName.equalsIgnoreCase(processName);
    }

    public static Comparator<Worker> workerComparator = new Comparator<Worker>() {
        @Override
        public int compare(Worker worker1, Worker worker2) {
            // Sorts in ascending order, so workers with lower getExecutePriority values run first.
            return worker1.getExecutePriority() - worker2.getExecutePriority();
        }
    };

    public static void sortWorkers(final List<Worker> workers) {
        // Collections.sort is stable, so workers with equal priority keep their original list
        // order.
        if (workers.size() <= 1) {
            return;
        }
        Collections.sort(workers, workerComparator);
    }

    /**
     * 获取当前进程名称
     */
    public static String findProcessName(Context context) {
        if (context == null) {
            return null;
        }

        if (cachedProcessName != null) {
            return cachedProcessName;
        }
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return null;
        }

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            return null;
        }

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess == null) {
                continue;
            }
            // Only the entry whose pid matches this process is cached; entries for other processes
            // are skipped.
            if (appProcess.pid == pid) {
                cachedProcessName = appProcess.processName;
                break;
            }
        }
        return cachedProcessName;
    }

    /**
     * 关闭流，处理异常
     *
     * @param closeable closeable 流
     * @return true表示正常关闭，false表示为null或关闭异常
     */
    public static boolean closeQuietly(Closeable closeable) {
        boolean isSuccess = false;
        if (null == closeable) {
            return false;
        }

        try {
            closeable.close();
            isSuccess = true;
        } catch (Exception ex) {
            // The exception is reported and swallowed; the caller only sees false.
            AnalyticsTracker.sharedInstance().logCrash(ex.getLocalizedMessage());
        }

        return isSuccess;
    }

    /**
     * 安全关闭 {@link Cursor}
     */
    public static boolean closeCursorQuietly(Cursor cursor) {
        boolean isSuccess = false;
        if (null == cursor) {
            return false;
        }
        try {
            cursor.close();
            isSuccess = true;
        } catch (Exception ex) {
            AnalyticsTracker.sharedInstance().logCrash(ex.getLocalizedMessage());
        }
        return isSuccess;
    }

    /**
     * 获取当前进程名称
     */
    public static String getProcessName(Context context) {
        // The /proc file is tried first on every call and is never cached here.
        String name = readProcessNameFromProc();
        // Falls back only when the file gave nothing; with a null context, the null or empty
        // result is returned as it is.
        if (TextUtils.isEmpty(name) && null != context) {
            //如果读取失败，则使用别的方式获取进程名称
            name = findProcessName(context);
        }
        return name;
    }

    /**
     * 通过读取/proc/进程id/cmdline文件来获取当前进程名称
     */
    public static String readProcessNameFromProc() {
        String processName = null;
        String processPath = "/proc/" + android.os.Process.myPid() + "/cmdline";
        byte[] data = new byte[1024];
        int len = 0;
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(processPath);
            // Makes a single read of at most 1024 bytes. len stays 0 if opening fails, and read
            // returns -1 on an empty file; either way processName stays null.
            len = inputStream.read(data);
        } catch (Exception e) {
            AnalyticsTracker.sharedInstance().logCrash(e.getLocalizedMessage());
        } finally {
            // Safe with a null stream, because closeQuietly returns false without touching it.
            closeQuietly(inputStream);
        }

        if (len > 0) {
            // trim strips the trailing NUL bytes that end the name in cmdline, since it removes
            // characters up to U+0020.
            processName = new String(data, 0, len).trim();
        }

        return processName;
    }

    /**
     * 判断当前进程是否指定进程
     *
     * @param context     context
     * @param processName the specified process
     * @return true如果processName和ProcessName一致
     */
    public static boolean isProcessNamed(Context context, String processName) {
        String currentProcess = getProcessName(context);
        // TextUtils.equals treats two nulls as equal, so a null processName matches when no name
        // could be found.
        return TextUtils.equals(processName, currentProcess);
    }

    /**
     * Removes the container's children of the given type, so an ad replaces its earlier one while
     * the container's other views, such as the game's, stay.
     */
    public static void removeViewsOfType(ViewGroup container, Class<?> type) {
        // Walks from the last index down, so each removal does not shift indices still to visit;
        // for example, children [ad, game, ad] lose index 2, then 0, and game stays.
        for (int i = container.getChildCount() - 1; i >= 0; i--) {
            if (type.isInstance(container.getChildAt(i))) container.removeViewAt(i);
        }
    }

    // processMode: 3 所有进程，1 仅主进程，2 仅非主进程
    public static boolean matchesProcessMode(Context context, int processMode) {
        // Any value other than 1, 2 or 3 yields false; for example, mode 2 in the main process
        // fails both branches.
        if (processMode == 3) {
            return true;
        } else if (isMainProcess(context) && processMode == 1
                || !isMainProcess(context) && processMode == 2) {
            return true;
        } else {
            return false;
        }
    }
}
