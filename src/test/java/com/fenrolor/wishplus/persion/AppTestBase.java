package com.fenrolor.wishplus.persion;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ww.bean.UserBean;
import com.ww.db.DBHelper;
import com.ww.http.UserApi;
import com.ww.http.UserCallback;
import com.ww.stub.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Shared test helper: the API server stand-in, the settings pointed at it, looper idling, view lookups. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static ApiServer server;

    /** Starts the server stand-in once per JVM; the app reads its URLs once, so the port stays. */
    public static ApiServer startServer() throws java.io.IOException {
        if (server == null) {
            server = ApiServer.start(0);
            System.setProperty("wishplus.api", server.baseUrl());
            System.setProperty("wishplus.wx.token", server.baseUrl()
                    + "sns/oauth2/access_token?appid=%1$s&secret=%2$s&code=%3$s&grant_type=authorization_code");
            System.setProperty("wishplus.oss.host", "127.0.0.1:" + server.port() + "/oss");
            System.setProperty("wishplus.oss.url", server.baseUrl() + "oss/%1$s/%2$s");
        }
        return server;
    }

    @Before
    public void startStandIn() throws java.io.IOException {
        startServer().reset();
    }

    @After
    public void resetSingletons() throws Exception {
        for (ActivityController<?> controller : started) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException alreadyGone) {
            }
        }
        started.clear();
        try {
            DBHelper.getInstance().close();
        } catch (Exception ignored) {
        }
        // activities of a finished test must not receive the next test's events
        java.lang.reflect.Field bus = de.greenrobot.event.EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        // FileProvider keeps the roots of the first test's folders; each test has its own
        java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        android.os.StrictMode.setVmPolicy(android.os.StrictMode.VmPolicy.LAX);
    }

    private static final java.util.List<ActivityController<?>> started = new java.util.ArrayList<>();

    /** Runs the main looper until the condition holds (the app's requests answer on real threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Like waitFor, moving the clock on 100 ms each round (for screens that load after a delay). */
    public static void until(BooleanSupplier condition) {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /** Waits for the next toast and returns it. */
    public static String toast() {
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        String text = ShadowToast.getTextOfLatestToast();
        ShadowToast.reset();
        return text;
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Logs in through the app's own UserApi.login and UserCallback, which store the user. */
    public static UserBean loginAs(String mobile, String password) {
        UserBean[] user = new UserBean[1];
        UserApi.login(mobile, password, new UserCallback(RuntimeEnvironment.getApplication(), false) {
            @Override
            public void resultUser(UserBean bean) {
                user[0] = bean;
            }
        });
        waitFor(() -> user[0] != null);
        return user[0];
    }

    /** Opens the app at its launcher and waits for MainActivity: the configuration is then in SQLite. */
    public static MainActivity startApp() {
        WellcomeActivity splash = start(WellcomeActivity.class, new Intent());
        Activity[] main = new Activity[1];
        waitFor(() -> (main[0] = next(splash)) != null);
        return (MainActivity) main[0];
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        started.add(controller);
        return controller.setup().get();
    }

    /** The activity that the given one started last, built and resumed. */
    public static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) return null;
        try {
            return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** All shown texts under a view, one per line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out, 0, false);
        return out.toString();
    }

    public static String tree(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out, 0, true);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out, int depth, boolean tree) {
        if (view.getVisibility() != View.VISIBLE) return;
        String text = view instanceof TextView ? ((TextView) view).getText().toString() : "";
        if (tree) {
            out.append("  ".repeat(depth)).append(view.getClass().getSimpleName());
            try {
                out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException noName) {
                out.setLength(out.length() - 2);
            }
            out.append(text.isEmpty() ? "" : " \"" + text + "\"").append('\n');
        } else if (!text.isEmpty()) {
            out.append(text).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out, depth + 1, tree);
        }
    }
}
