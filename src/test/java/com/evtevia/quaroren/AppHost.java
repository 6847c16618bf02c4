/*
 * A base class for Robolectric tests that run the app as a device would, one host step at a time.
 * step() runs the main looper for 20 ms and logs each newly shown dialog with its texts. It also
 * builds every activity the app asked to start and destroys every finishing one. launch(),
 * settle() and until() loop over step() or over the looper alone, with real sleeps in between so
 * background threads get time. The @After methods undo each test's global changes, so nothing
 * carries into the next test.
 */
package com.evtevia.quaroren;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.norlatix.common.save.SpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.security.KeyStore;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.junit.After;
import org.junit.Rule;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import standin.gateway.GatewayStandIn;

/**
 * The host's part of a device, for tests that start the app: Robolectric has created the
 * Application; launch() starts the launcher activity and then every activity the app asks for,
 * runs the main thread, closes finished screens, prints the screen on top with its texts and
 * saves its picture under target/screens. After each test the process ends (the router and the
 * preferences store forget it, as a new process would).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppHost {
    /**
     * QUIET_MS is how long no screen may start before settle() stops; LIMIT_MS is the longest
     * launch() waits for the launcher to finish.
     */
    private static final long QUIET_MS = 700, LIMIT_MS = 15000;

    @Rule public final TestName testName = new TestName();
    protected final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    /**
     * Dialogs already logged; Set.add returning false keeps a dialog from being logged twice.
     */
    private final Set<Dialog> seenDialogs = new HashSet<>();
    private final List<Activity> installedAs = new ArrayList<>();
    /**
     * Captured when the test instance is built, before trustGateway can replace the default, so
     * endProcess can restore it.
     */
    private final SSLSocketFactory hostSockets = HttpsURLConnection.getDefaultSSLSocketFactory();
    /** Each dialog shown so far, as "ScreenThatShowedIt: [its texts]". */
    protected final List<String> dialogs = new ArrayList<>();

    /** Taps the launcher icon; returns the screen on top once the app is quiet. */
    protected Activity launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity launcher = start(intent);
        long end = System.currentTimeMillis() + LIMIT_MS;
        while (!launcher.isFinishing() && System.currentTimeMillis() < end) step();
        return settle();
    }

    /** Runs the app until nothing new starts for a while; prints and saves the screen on top. */
    protected Activity settle() {
        // Each step that starts a screen pushes the deadline 700 ms further, so settle() ends only
        // after 700 ms in which no screen started.
        long quiet = System.currentTimeMillis() + QUIET_MS;
        while (System.currentTimeMillis() < quiet) {
            if (step()) quiet = System.currentTimeMillis() + QUIET_MS;
        }
        Activity top = top();
        System.out.println("On top: " + top.getClass().getName() + " " + texts(top.getWindow().getDecorView()));
        snapshot(top);
        return top;
    }

    /** The last started screen that is not finishing. */
    protected Activity top() {
        // Walks back from the newest screen, so a screen started later is found before any screen
        // under it.
        for (int i = screens.size() - 1; i >= 0; i--) {
            if (!screens.get(i).get().isFinishing()) return screens.get(i).get();
        }
        throw new AssertionError("no screen is open");
    }

    /** The classes of the screens not finishing, bottom first. */
    protected List<Class<?>> openScreens() {
        List<Class<?>> out = new ArrayList<>();
        for (ActivityController<? extends Activity> screen : screens) {
            if (!screen.get().isFinishing()) out.add(screen.get().getClass());
        }
        return out;
    }

    /** Until the test ends the screen reads this package name, as when the app is installed under another bundle id. */
    protected void installedAs(Activity screen, String packageName) {
        installedAs.add(screen);
        // The wrapper sits between the activity and its real base, so installedBack restores it by
        // unwrapping exactly one level.
        ReflectionHelpers.setField(screen, "mBase", new ContextWrapper(screen.getBaseContext()) {
            @Override
            public String getPackageName() {
                return packageName;
            }
        });
    }

    /** The host trusts the gateway stand-in's certificate (as a device with its CA installed), for the app's plain URL connections too. */
    protected void trustGateway() throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(GatewayStandIn.trustStore())) {
            store.load(in, "changeit".toCharArray());
        }
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(store);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(null, trust.getTrustManagers(), null);
        // The default factory is process-wide; endProcess puts back the one captured in
        // hostSockets.
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
    }

    /** Runs the main thread a frame at a time (threads go on meanwhile) until done holds; fails after 10 s. */
    protected void until(String what, BooleanSupplier done) {
        // The 10 s limit is wall time, so it covers both looper time and real sleeps. The
        // condition is checked before any wait, so one that already holds returns at once.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("waited for " + what);
            // 20 ms of looper time runs due main-thread tasks, then 20 ms of real sleep lets
            // background threads deliver results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The texts of the visible views of a view tree. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // An INVISIBLE or GONE view is skipped with all its children; a TextView with empty text
        // adds nothing.
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    /** Starts the screen an intent names; one of another app is only told. */
    protected Activity start(Intent intent) {
        ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
        // An intent that resolves to no activity, or to another package, is only printed, and null
        // is returned.
        if (target == null || !target.activityInfo.packageName.equals(app.getPackageName())) {
            System.out.println("Outside the app: " + intent);
            return null;
        }
        try {
            // The resolved class is built with the same intent, so the screen reads the extras it
            // was sent.
            Class<? extends Activity> type = Class.forName(target.activityInfo.name).asSubclass(Activity.class);
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent);
            screens.add(screen);
            return screen.setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** One turn of the host: the main thread's queue, the screens asked for, the screens finished. */
    private boolean step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // A dialog that is no longer showing gets no texts, so it is not marked as seen and
            // can still be logged if it shows again.
            List<String> texts = dialog.isShowing() ? texts(dialog.getWindow().getDecorView()) : new ArrayList<>();
            if (!texts.isEmpty() && seenDialogs.add(dialog)) {
                Context owner = dialog.getContext();
                while (!(owner instanceof Activity)) owner = ((ContextWrapper) owner).getBaseContext();
                dialogs.add(owner.getClass().getSimpleName() + ": " + texts);
                System.out.println("Dialog " + dialogs.get(dialogs.size() - 1));
            }
        }
        List<Intent> started = new ArrayList<>();
        // Each pulled intent goes to the front of the list, so the list is the reverse of the
        // order the queue handed them out.
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) started.add(0, intent);
        // Intents that these new screens start while being built are picked up on the next step.
        for (Intent intent : started) start(intent);
        for (ActivityController<? extends Activity> screen : screens) {
            // Finishing screens go through pause, stop and destroy, as after finish() on a device.
            if (screen.get().isFinishing() && !screen.get().isDestroyed()) screen.pause().stop().destroy();
        }
        // Sleeping only on turns where nothing started gives other threads time without slowing a
        // chain of screen starts.
        if (started.isEmpty()) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // true tells settle() that something started, which restarts its quiet window.
        return !started.isEmpty();
    }

    private void snapshot(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // A window never laid out has width 0. It is measured and laid out at the display size,
        // because createBitmap rejects a zero width.
        if (root.getWidth() == 0) {
            int w = activity.getResources().getDisplayMetrics().widthPixels, h = activity.getResources().getDisplayMetrics().heightPixels;
            root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, w, h);
        }
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // One file per test class and method, so each test overwrites only its own picture.
        File file = new File("target/screens/" + getClass().getSimpleName() + "." + testName.getMethodName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        System.out.println("Screen saved: " + file);
    }

    /** Screens of another bundle read the app's own package again (their late tasks may run in the next test). */
    @After
    public void installedBack() {
        // Each wrapper set by installedAs is replaced by the context it wrapped.
        for (Activity screen : installedAs) ReflectionHelpers.setField(screen, "mBase", ((ContextWrapper) screen.getBaseContext()).getBaseContext());
    }

    @After
    public void endProcess() {
        // What the screens still have running (a delayed runOnUiThread) ends with the process instead of reaching the next test's main thread.
        HandlerThread ended = new HandlerThread("ended process");
        ended.start();
        Handler nowhere = new Handler(ended.getLooper());
        // The looper is quit right away, so anything posted to this handler is dropped instead of
        // run.
        ended.quit();
        for (Stage stage : Stage.values()) {
            // Every activity the lifecycle monitor knows, in any stage, gets the dead handler;
            // Activity.runOnUiThread posts to mHandler when called from another thread.
            for (Activity screen : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(stage)) ReflectionHelpers.setField(screen, "mHandler", nowhere);
        }
        HttpsURLConnection.setDefaultSSLSocketFactory(hostSockets);
        ARouter.getInstance().destroy();
        // These two static SpUtils fields are nulled so that no preference object from this test
        // reaches the next one.
        ReflectionHelpers.setStaticField(SpUtils.class, "mUserSP", null);
        ReflectionHelpers.setStaticField(SpUtils.class, "mSysSp", null);
        // Glide.tearDown clears Glide's process-wide instance before the next test.
        Glide.tearDown();
    }
}
