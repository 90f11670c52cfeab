package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start in its host, not a test: Robolectric creates the Application named in the
 * manifest, this starts the LAUNCHER activity, runs the main looper past the splash's 3 s delay
 * and prints what came of it. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        say("application: " + app.getClass().getName() + " in process " + Application.getProcessName());
        Activity activity = null;
        try {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
            say("launcher activity: " + launcher.activityInfo.name);
            main.setClassName(app, launcher.activityInfo.name);
            // The launcher intent is passed to the activity, so it starts as it would from the
            // launcher.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main);
            // The activity is taken before setup, so a failing setup still leaves it for the
            // report.
            activity = controller.get();
            controller.setup();
        } catch (Throwable t) {
            say("exception: " + describe(t));
        }
        try {
            // 3500 ms covers the splash's 3 s delay plus room for work it posts after it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        } catch (Throwable t) {
            say("exception: " + describe(t));
        }
        report(app, activity);
    }

    private static void report(Application app, Activity activity) throws Exception {
        say("uncaught exception handler: " + Thread.getDefaultUncaughtExceptionHandler());
        for (ShadowApplication.Wrapper receiver : shadowOf(app).getRegisteredReceivers()) {
            StringBuilder actions = new StringBuilder();
            for (int i = 0; i < receiver.getIntentFilter().countActions(); i++) {
                actions.append(' ').append(receiver.getIntentFilter().getAction(i));
            }
            say("receiver registered: " + receiver.getBroadcastReceiver().getClass().getName() + " for" + actions);
        }
        Intent started;
        // getNextStartedActivity removes what it returns, so each started activity is printed
        // once.
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            say("activity started: " + started.getComponent() + " " + started.getAction() + " " + started.getData() + " extras " + started.getExtras());
        }
        for (Intent service : shadowOf(app).getAllStartedServices()) {
            say("service started: " + service.getComponent() + " " + service.getAction());
        }
        Dialog shown = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            say("dialog shown: " + dialog.getClass().getName() + (dialog.isShowing() ? " (showing)" : " (dismissed)") + " texts " + texts(dialog.getWindow().getDecorView()));
            // The last dialog still showing is the one drawn to the screen file.
            if (dialog.isShowing()) {
                shown = dialog;
            }
        }
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            say("notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " / " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        say("toasts: " + ShadowToast.shownToastCount() + (ShadowToast.shownToastCount() > 0 ? ", latest: " + ShadowToast.getTextOfLatestToast() : ""));
        // The screen drawn is the showing dialog, else the activity's window, else nothing when
        // the start failed.
        View screen = shown != null ? shown.getWindow().getDecorView() : activity != null ? activity.getWindow().getDecorView() : null;
        if (screen != null) {
            say("screen: " + png(screen).getAbsolutePath());
        }
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            return "[" + ((TextView) view).getText() + "]";
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    private static File png(View view) throws Exception {
        // Nothing lays the view out here, so it is measured exactly at 720x1280 before drawing.
        // Drawing into the Bitmap relies on the class's NATIVE graphics mode.
        int w = 720;
        int h = 1280;
        view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The target directory must exist, otherwise FileOutputStream throws.
        File file = new File("target/start-screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static String describe(Throwable t) {
        StringBuilder sb = new StringBuilder(t.toString());
        // The whole cause chain is printed, but only the outer throwable's first stack frame.
        for (Throwable c = t.getCause(); c != null; c = c.getCause()) {
            sb.append(" <- ").append(c);
        }
        StackTraceElement[] st = t.getStackTrace();
        if (st.length > 0) {
            sb.append(" at ").append(st[0]);
        }
        return sb.toString();
    }

    private static void say(String line) {
        System.out.println("[start] " + line);
    }
}
