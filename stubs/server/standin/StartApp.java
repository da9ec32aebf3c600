package standin;

// Starts the app under Robolectric (the app's host here) with the server stand-in, as a new user
// would: splash, the main screen it opens, then "add newspapers" through a first setup back to the
// main screen. Writes a PNG of each screen to target/screens/. Run: see README.md.

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.ixtedex.polska.aktualnosci.R;
import com.ixtedex.polska.aktualnosci.SelectCountryActivity;
import com.ixtedex.polska.aktualnosci.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StandInServer.start();
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        shot(splash, "1-splash");
        Activity main = open(follow(splash));
        shot(main, "2-main-first-start");

        Activity country = open(new Intent(main, SelectCountryActivity.class));
        shot(country, "3-select-country");
        ListView countries = country.findViewById(R.id.countryListView);
        countries.performItemClick(countries.getChildAt(0), 0, 0);
        Activity newspapers = open(follow(country));
        settle(3000);
        shot(newspapers, "4-select-newspapers");
        Method next = newspapers.getClass().getMethod("onClickNext", View.class);
        next.invoke(newspapers, newspapers.findViewById(R.id.btNext));
        Activity after = open(follow(newspapers));
        shot(after, "5-" + after.getClass().getSimpleName());
        View done = after.findViewById(R.id.btDone);
        if (done != null) {
            done.performClick();
            after = open(follow(after));
        }
        settle(5000);
        shot(after, "6-main-with-newspapers");
        StandInServer.stop();
    }

    /** Runs the main looper while background work goes on, until ms have passed. */
    public static void settle(long ms) throws InterruptedException {
        long end = System.nanoTime() + ms * 1_000_000L;
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** The next activity the given one starts, waiting up to 20 s for network answers. */
    public static Intent follow(Activity from) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(50);
        }
        throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
    }

    public static Activity open(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle(1500);
        return activity;
    }

    public static void shot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: target/screens/" + name + ".png (" + activity.getClass().getSimpleName() + ")");
    }
}
