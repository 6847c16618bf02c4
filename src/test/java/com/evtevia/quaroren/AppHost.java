package com.evtevia.quaroren;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.norlatix.common.save.SpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part of a device, for tests that start the app: Robolectric has created the
 * Application; launch() starts the launcher activity and then every activity the app asks for,
 * runs the main thread, closes finished screens, prints the screen on top with its texts and
 * saves its picture under target/screens. After each test the process ends (the router and the
 * preferences store forget it, as a new process would).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDexFile.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppHost {
    private static final long QUIET_MS = 700, LIMIT_MS = 15000;

    @Rule public final TestName testName = new TestName();
    protected final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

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

    /** The texts of the visible views of a view tree. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    private Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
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
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next != null) start(next);
        for (ActivityController<? extends Activity> screen : screens) {
            if (screen.get().isFinishing() && !screen.get().isDestroyed()) screen.pause().stop().destroy();
        }
        if (next == null) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return next != null;
    }

    private void snapshot(Activity activity) {
        View root = activity.getWindow().getDecorView();
        if (root.getWidth() == 0) {
            int w = activity.getResources().getDisplayMetrics().widthPixels, h = activity.getResources().getDisplayMetrics().heightPixels;
            root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, w, h);
        }
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        File file = new File("target/screens/" + getClass().getSimpleName() + "." + testName.getMethodName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        System.out.println("Screen saved: " + file);
    }

    @After
    public void endProcess() {
        ARouter.getInstance().destroy();
        ReflectionHelpers.setStaticField(SpUtils.class, "mUserSP", null);
        ReflectionHelpers.setStaticField(SpUtils.class, "mSysSp", null);
        Glide.tearDown();
    }
}
