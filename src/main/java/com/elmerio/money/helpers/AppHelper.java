/*
 * Gathers static helpers used across the app: cached fonts, checks for running services and
 * platform levels, toast, snackbar and progress-dialog messages, resource lookups, the picture
 * viewer, socket reconnection and deleting the cache folder. Two static fields hold shared state.
 * The font map is only touched inside synchronized getTypeface. At most one progress dialog is
 * referenced at a time; showDialog replaces it and hideDialog clears it. The log methods and
 * onTransactionFinished have empty bodies.
 */
package com.elmerio.money.helpers;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Toast;

import com.elmerio.money.activities.images.ImagePreviewActivity;
import com.elmerio.money.services.MainService;

import io.socket.client.Socket;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class AppHelper {
    /**
     * Keyed by font name, so each asset is read once per process.
     */
    private static final Map<String, Typeface> typefaces = new HashMap<>();
    /**
     * The one progress dialog on screen, or null after hideDialog.
     */
    private static ProgressDialog dialog;

    /**
     * The font asset fonts/{name}.ttf, loaded once.
     */
    public static synchronized Typeface getTypeface(Context context, String name) {
        Typeface typeface = typefaces.get(name);
        if (typeface == null) {
            // For example, the name "Roboto" reads the asset fonts/Roboto.ttf.
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + name + ".ttf");
            typefaces.put(name, typeface);
        }
        return typeface;
    }

    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service the system reports, matched by full
        // class name.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The log calls take no message: callers build it beside the call and it is dropped.
     */
    public static void log() {
    }

    public static void logDebug() {
    }

    public static void logError() {
    }

    public static void logException() {
    }

    public static void logMessage() {
    }

    /**
     * Marks the end of a background write; nothing is held across one.
     */
    public static void onTransactionFinished() {
    }

    /**
     * A short message; it may be called from any thread and any context.
     */
    public static void showMessage(Context context, String message) {
        // Posting to the main looper lets background threads show a toast, and the application
        // context keeps the toast from depending on the caller's activity.
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show());
    }

    public static void showSnackbar(Context context, View view, String message, int colorId) {
        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
        // colorId is a color resource id, resolved through getColor, not a color value.
        snackbar.getView().setBackgroundColor(getColor(context, colorId));
        snackbar.show();
    }

    public static void showDialog(Activity activity, String message) {
        // Any earlier dialog is dismissed first, so a replaced dialog is never left showing
        // without a reference.
        hideDialog();
        dialog = new ProgressDialog(activity);
        dialog.setMessage(message);
        // Because it can't be cancelled, only hideDialog closes it.
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void hideDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // The reference is cleared even when the dialog was already hidden.
        dialog = null;
    }

    public static boolean supportsStatusBarColor() {
        // Status bar colors start with API 21.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean useSystemImagePicker() {
        // The system picker is used from API 19 on.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static int getColor(Context context, int colorId) {
        return ContextCompat.getColor(context, colorId);
    }

    public static Drawable getDrawable(Context context, int drawableId) {
        return ContextCompat.getDrawable(context, drawableId);
    }

    /**
     * Shows a picture full screen: mode "PROFILE_IMAGE" for a file of this device,
     * "PROFILE_IMAGE_FROM_SERVER" for a profile picture's name.
     */
    public static void openImageViewer(Activity activity, String mode, String source) {
        // The viewer reads the two extras "mode" and "source".
        activity.startActivity(new Intent(activity, ImagePreviewActivity.class).putExtra("mode", mode).putExtra("source", source));
    }

    /**
     * Connects the main service's socket again when it has lost its connection.
     */
    public static void handleReconnect() {
        Socket socket = MainService.mSocket;
        // Does nothing while the service has no socket or the socket is still connected.
        if (socket != null && !socket.connected()) {
            socket.connect();
        }
    }

    /**
     * Deletes the user's cached files (images) on sign-out.
     */
    public static void clearUserData(Context context) {
        // Only the cache folder is emptied; the folder itself stays.
        deleteFiles(context.getCacheDir());
    }

    private static void deleteFiles(File folder) {
        File[] files = folder.listFiles();
        // listFiles returns null for a plain file or an unreadable folder, which ends the
        // recursion.
        if (files != null) {
            for (File file : files) {
                // Children are deleted first because File.delete fails on a folder that is not
                // empty.
                deleteFiles(file);
                file.delete();
            }
        }
    }
}
