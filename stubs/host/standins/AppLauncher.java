package standins;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import com.android.vending.billing.UnpaidBillingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the Android host (the phone that runs the app): the app's start command.
 * It does the host's part and no more: grants the storage permissions as a user would, sizes the
 * storage, serves the media provider (MediaStandIn), binds the Play billing stand-in, builds the
 * activity named by the manifest's MAIN/LAUNCHER intent, lets the main looper run, follows each
 * activity that gets started, and saves a screenshot of each screen to target/screens/, printing
 * each screen's title.
 * Run it with: mvn -q test -Dtest=AppLauncher (-Dlauncher.seconds=N to watch longer).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    public static final String BILLING_BIND = "com.android.vending.billing.InAppBillingService.BIND";

    /** The screens reached, in order, by the last run. */
    public static final List<Activity> screens = new ArrayList<>();

    @Test
    public void start() throws Exception {
        StandIns.start();
        run(null, new UnpaidBillingService(), null, Long.getLong("launcher.seconds", 30) * 1000, true);
    }

    /**
     * Grants the storage permissions, gives the phone's one volume a size (32 GB, 12 GB free) as
     * external storage and /data, serves the media provider and binds the given billing binder,
     * as the phone would.
     */
    public static void prepareHost(IBinder billing) {
        Application app = RuntimeEnvironment.getApplication();
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 8 * 1024 * 1024, 3 * 1024 * 1024, 3 * 1024 * 1024);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 8 * 1024 * 1024, 3 * 1024 * 1024, 3 * 1024 * 1024);
        Robolectric.setupContentProvider(MediaStandIn.class, MediaStore.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent bind = new Intent(BILLING_BIND).setPackage("com.android.vending");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", "InAppBillingService"), billing);
    }

    /**
     * Launches the app from the given intent (null: the manifest's MAIN/LAUNCHER intent) and
     * follows the activities it starts until one of class {@code until} is reached (null: until
     * the time is up). Returns the last screen reached.
     */
    public static Activity run(Intent intent, IBinder billing, Class<?> until, long millis, boolean shots)
            throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        prepareHost(billing);
        if (intent == null) {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        }
        screens.clear();
        Activity current = open(intent);
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end && (until == null || !until.isInstance(current))) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                save(current, shots);
                current = open(next);
            } else {
                Thread.sleep(50);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        save(current, shots);
        return current;
    }

    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        screens.add(activity);
        System.out.println("SCREEN " + screens.size() + ": " + type.getSimpleName() + " \"" + activity.getTitle() + "\"");
        return activity;
    }

    /** Saves what the screen shows, as it leaves it, to target/screens/N-Name.png. */
    private static void save(Activity activity, boolean shots) throws Exception {
        if (!shots) {
            return;
        }
        String name = screens.size() + "-" + activity.getClass().getSimpleName();
        View root = activity.getWindow().getDecorView();
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
