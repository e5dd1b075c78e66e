/*
 * Reports memory in whole megabytes: the device's total and available memory from the system
 * memory info, and this process's private dirty memory.
 */
package com.zaldenex.plmnh;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

public class MemoryHelper {
    public static int GetTotalMem() {
        // Bytes divided by 1024 twice and truncated; 3,221,225,472 bytes gives 3072.
        return (int) (_GetMemoryInfo().totalMem / 1024 / 1024);
    }

    public static int GetFreeMem() {
        return (int) (_GetMemoryInfo().availMem / 1024 / 1024);
    }

    public static int GetUsedMem() {
        ActivityManager activityManager = (ActivityManager) MainActivity.Instance.getSystemService(Context.ACTIVITY_SERVICE);

        // Only this process's pid is queried, so infos has one entry; its kB value divided by 1024
        // gives MB, so 153600 kB gives 150.
        Debug.MemoryInfo[] infos = activityManager.getProcessMemoryInfo(new int[] { android.os.Process.myPid() });
        // getTotalPrivateDirty() is in kB
        return (int) (infos[0].getTotalPrivateDirty() / 1024.0f);
    }
	
	private static ActivityManager.MemoryInfo _GetMemoryInfo() {
		ActivityManager activityManager = (ActivityManager) MainActivity.Instance.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(memoryInfo);

		return memoryInfo;
	}
}
