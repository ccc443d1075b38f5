package com.amazon.device.gmo;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.hardware.input.InputManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amazon.gamecircle.inject.GameCircleProvider;
import com.amazon.gamecircle.stub.GameCircleStubServer;
import com.amazon.kindle.cms.api.AppItem;
import com.amazon.kindle.cms.api.consumer.CMSContentProvider;
import com.amazon.venezia.locker.LockerContentProvider;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowInputDevice;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The device's part of a GMO run (for the host example and the tests): the GameCircle stand-in
 * server on a data file, the foreground game with its installed package, content-library and
 * locker rows, the signed-in account, a controller, the button intent to MainIntentResolver, and
 * the started activity followed through its lifecycle.
 */
final class GmoDevice {
    static final String DATA = "stubs/gamecircle-data.json";
    /** The library's cover art of every game (a placeholder). */
    static final String COVER = "stubs/game-cover.png";
    private static final GameCircleStubServer SERVER = new GameCircleStubServer();
    private static JSONObject data;

    private GmoDevice() {
    }

    /** Starts the stand-in server; call before the application is created (e.g. @BeforeClass). */
    static void startServer(String dataFile) throws Exception {
        File file = new File(dataFile);
        data = new JSONObject(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        System.setProperty("gamecircle.endpoint.base", SERVER.start(file));
        GameCircleProvider.setModule(null);
    }

    static void stopServer() {
        SERVER.stop();
        System.clearProperty("gamecircle.endpoint.base");
        GameCircleProvider.setModule(null);
    }

    /** After a test: the next test's application creates its own GameCircle module. */
    static void tearDown() {
        GameCircleProvider.setModule(null);
    }

    /** How many requests have reached a path of the stand-in server. */
    static int hits(String path) {
        return SERVER.hits(path);
    }

    /**
     * Puts {@code packageName} in front (a running task), installed, signs {@code account} in and
     * fills the locker with the games of the data file. A package of the data file gets a library
     * row as a game; {@code app} puts it in the library as a plain app instead; a null package empties the
     * running tasks.
     */
    static void foreground(String packageName, String account, boolean app) throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        if (packageName == null) {
            shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                    .setTasks(Collections.<ActivityManager.RunningTaskInfo>emptyList());
            return;
        }
        AccountManager.get(context).addAccountExplicitly(new Account(account, "com.amazon"), null, null);
        Robolectric.setupContentProvider(LockerContentProvider.class, LockerContentProvider.AUTHORITY);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(packageName, packageName + ".MainActivity");
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(context.getPackageManager()).installPackage(info);

        JSONObject game = null;
        JSONArray games = data.getJSONArray("games");
        for (int i = 0; i < games.length(); i++) {
            ContentValues locker = new ContentValues();
            locker.put("asin", games.getJSONObject(i).getString("asin"));
            locker.put("package_name", games.getJSONObject(i).getString("packageName"));
            locker.put("content_type", "game");
            context.getContentResolver().insert(Uri.parse("content://com.amazon.venezia.locker/apps/"), locker);
            if (packageName.equals(games.getJSONObject(i).getString("packageName"))) {
                game = games.getJSONObject(i);
            }
        }
        ContentValues row = new ContentValues();
        row.put("package_name", packageName);
        row.put("title", game != null ? game.getString("title") : packageName);
        row.put("large_thumbnail", new File(COVER).getAbsolutePath());
        row.put("status", (app || game == null ? AppItem.Kind.App : AppItem.Kind.Game).ordinal());
        new CMSContentProvider(context).insertLibraryItem(CMSContentProvider.APP_ITEM_TYPE, row);
    }

    /** Adds a controller of the given name and returns its device id. */
    static int controller(String name) {
        Application context = RuntimeEnvironment.getApplication();
        android.view.InputDevice device = ShadowInputDevice.makeInputDeviceNamed(name);
        shadowOf((InputManager) context.getSystemService(Context.INPUT_SERVICE)).addInputDevice(device);
        return device.getId();
    }

    /**
     * Sends the button intent to MainIntentResolver and returns the activity intent it started
     * (null if none).
     */
    static Intent press(String action, Integer deviceId, Integer overlayActionCode) {
        Intent intent = new Intent(action);
        if (deviceId != null) {
            intent.putExtra(MainIntentResolver.DEVICE_ID, deviceId.intValue());
        }
        if (overlayActionCode != null) {
            intent.putExtra("OVERLAY_ACTION_CODE", overlayActionCode.intValue());
        }
        MainIntentResolver resolver = Robolectric.buildService(MainIntentResolver.class, intent).create().get();
        resolver.onHandleIntent(intent);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Creates, starts and resumes the started activity, then lets its background work finish. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> follow(Intent started) throws Exception {
        Class<T> type = (Class<T>) Class.forName(started.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, started).setup();
        settle();
        return controller;
    }

    /** Runs the main looper until the background tasks and their posted results are done. */
    static void settle() throws InterruptedException {
        for (int quiet = 0, i = 0; quiet < 3 && i < 600; i++) {
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle() | busy(AsyncTask.THREAD_POOL_EXECUTOR)
                    | busy(GMOApplication.getGameCircleModule().getExecutor());
            shadowOf(Looper.getMainLooper()).idle();
            quiet = busy ? 0 : quiet + 1;
            Thread.sleep(20);
        }
    }

    private static boolean busy(Executor executor) {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) executor;
        return pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
    }

    /** The texts of the shown TextViews under {@code view}, in layout order. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Lays the activity's window out at width x height and writes it to a PNG file. */
    static void png(Activity activity, int width, int height, File out) throws IOException {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        out.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }
}
