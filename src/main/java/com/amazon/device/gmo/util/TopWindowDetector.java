package com.amazon.device.gmo.util;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import com.amazon.device.gmo.GMOActivity;
import com.amazon.device.gmo.GMOInterstitial;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Provides a way to detect the package of the top window.
 */
public class TopWindowDetector {
    private static final String TAG = TopWindowDetector.class.getName();
    
    private static final Set<String> ignoreList = new HashSet<String>(Arrays.asList(new String[]{
        GMOActivity.class.getName(),
        GMOInterstitial.class.getName()}));
    private static final int TASK_COUNT = 5;

    /**
     * Gets the package name of the top most running task that does not belong to this application.
     * <p>
     * When ignoreGMO=false and a {@link GMOActivity} or {@link GMOInterstitial} is found on top of a task
     * before such a package, null is returned.
     * 
     * @param context the application context with which look up Activity Managers.
     * @param ignoreGMO in the consideration of the top window.
     * @return the top package name or null if it cannot be determined.
     */
    public static String getTopWindowPackageName(final Context context, final boolean ignoreGMO) {
        final ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String topPackage = null;

        final List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(TASK_COUNT);

        for (final ActivityManager.RunningTaskInfo task : tasks) {
            final String packageName = task.topActivity.getPackageName();
            
            Log.d(TAG, "Top Package: " + packageName);
            
            if (!ignoreGMO && ignoreList.contains(task.topActivity.getClassName())){
                break;
            }
            
            if (!packageName.equals(context.getPackageName())) {
                topPackage = packageName;
                break;
            }
        }
        
        Log.d(TAG, "Top Package: " + topPackage);
        return topPackage;
    }
}
