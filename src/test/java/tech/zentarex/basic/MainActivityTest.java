/*
 * Robolectric tests for MainActivity in which launch seeds the stored row and last-opened date,
 * then builds the activity. The tests then check the shown views, the saved row and the analytics
 * events read back from the log under the FirebaseAnalytics tag. Event indexes count launches and
 * clicks in order within a test. The nested Launch class prints the started screen's text and
 * saves it as a PNG.
 */
package tech.zentarex.basic;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Uses the default date format, the same text the title assertion expects, so any other
     * lastOpened value counts as a new day.
     */
    private final String today = SimpleDateFormat.getDateInstance().format(new Date());
    private final SharedPreferences preferences = RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity", 0);

    /**
     * commit writes synchronously, so setup reads this row and date when it creates the activity.
     */
    private MainActivity launch(int row, String date) {
        preferences.edit().putInt("currentId", row).putString("lastOpened", date).commit();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String event(int i) {
        return ShadowLog.getLogsForTag("FirebaseAnalytics").get(i).msg;
    }

    @Test
    public void showsTheQuoteOfTheDayLogsItAndCarriesTheAdBanner() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // With nothing seeded, the activity still stores a row of at least zero and today's date.
        assertTrue(preferences.getInt("currentId", -1) >= 0 && today.equals(preferences.getString("lastOpened", "")));
        MainActivity activity = launch(3, today);
        assertEquals("Failure is an option here.", text(activity, R.id.txtQuote));
        assertEquals("Elon Musk", text(activity, R.id.txtAuthor));
        assertEquals(R.drawable.elon_musk, shadowOf(((ImageView) activity.findViewById(R.id.imgAuthor)).getDrawable()).getCreatedFromResId());
        assertEquals("Quote of the Day: " + today, activity.getTitle());
        // The bare launch above logged event 0, and row 3 appears as quote_00004.
        assertTrue(event(1).matches("display_quote .*=quote_00004.*"));
        assertNotNull(activity.findViewById(R.id.adView));
    }

    @Test
    public void aNewDateMovesOneRowOnAndWraps() {
        // Date x is not today, so row 3 advances to 4, shows row 4's quote and saves 4.
        assertEquals(text(launch(4, today), R.id.txtQuote), text(launch(3, "x"), R.id.txtQuote));
        assertEquals(4, preferences.getInt("currentId", 0));
        // Row 22 is the last row, so a new date there wraps back to row 0.
        assertEquals(text(launch(0, today), R.id.txtQuote), text(launch(22, "x"), R.id.txtQuote));
        assertEquals("Risk is not knowing what you're doing.", text(launch(22, today), R.id.txtQuote));
    }

    @Test
    public void infoOpensAttributionsAndLogsTheSameUserId() {
        MainActivity activity = launch(0, today);
        activity.findViewById(R.id.btnInfo).performClick();
        // Runs the queued fragment transaction so the dialog is attached before it is looked up by
        // tag.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((DialogAttributions) activity.getSupportFragmentManager().findFragmentByTag("DialogAttributions")).getDialog().isShowing());
        // Read after launch has stored the id; both the launch event and the attributions event
        // must carry it.
        String userId = "user_id=" + preferences.getString("userId", null);
        assertTrue(event(0).contains(userId) && event(1).startsWith("display_attributions") && event(1).contains(userId));
    }

    // The start (not in the test run): prints what MainActivity shows and saves target/screen.png.
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Launch {
        @Test
        public void launch() throws Exception {
            ShadowLog.stream = System.out;
            // visible() lays out the decor view; createBitmap rejects a zero width or height.
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
            System.out.println(activity.getTitle() + "\n" + text(activity, R.id.txtQuote) + "\n- " + text(activity, R.id.txtAuthor));
            View view = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            // The target directory must already exist, or FileOutputStream throws.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream("target/screen.png"));
        }
    }
}
