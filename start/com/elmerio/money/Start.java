/*
 * One JUnit method drives the whole app: it starts a local chat server, hands its URL over through
 * the money.server system property, resolves the launcher activity, then builds each activity the
 * previous one started, idling the main looper three seconds after each. When a screen starts
 * nothing more, the last one's decor view is measured and laid out at 1080 by 1920, its visible
 * non-empty texts are printed, and it is drawn into a bitmap saved as PNG. The server is stopped
 * after the picture is written.
 */
package com.elmerio.money;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import chatserver.ChatServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start (not a test; it asserts nothing): the chat-server stand-in on a free port of this
 * machine, the server setting pointing at it, then the launcher activity from the manifest, run as
 * Android runs it, following each screen it opens until the screen settles. It prints the texts
 * the screen shows and saves a picture of it as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        ChatServer server = ChatServer.start();
        // Set before the first activity is built, so code that reads money.server during startup
        // finds this server.
        System.setProperty("money.server", server.url());
        System.out.println("chat server stand-in: " + server.url());
        // Limited to this app's package so only its own launcher entry resolves.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
        // An explicit component, so getComponent() in the loop is never null for the first screen.
        Intent intent = launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        Activity activity = null;
        while (intent != null) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup() runs create, start and resume with the intent, so the activity can read its
            // extras.
            activity = Robolectric.buildActivity(type, intent).setup().get();
            System.out.println("screen: " + type.getSimpleName());
            // Three seconds of looper time let posted and delayed work run, including launches of
            // the next screen.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            // Started intents queue; one is taken per round, and null ends the loop, leaving
            // activity as the last screen built.
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        View screen = activity.getWindow().getDecorView();
        // A fixed frame so the printed texts and the picture do not depend on the emulated
        // display's size.
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        printTexts(screen);
        Bitmap picture = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        File file = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + file.getAbsolutePath());
        server.stop();
    }

    /**
     * Depth first; a view that is not VISIBLE is skipped with all its children, and any TextView
     * subclass with non-empty text is printed.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
