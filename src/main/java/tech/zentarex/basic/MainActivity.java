/*
 * Shows one quote per day with its author's name and picture, and logs each quote display and each
 * opening of the attributions dialog to Firebase Analytics under a per-install random identifier.
 * onCreate sets up analytics and the info button, then calls setQuote. setQuote reads the stored
 * index and date from the activity's private preferences, moves the index forward when the
 * formatted date has changed, stores both back, and looks up the chosen row's resources by name at
 * runtime. getTrackingId uses the same preferences file and creates its identifier on first use.
 */
package tech.zentarex.basic;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.UUID;

public class MainActivity extends AppCompatActivity {
    private static final String ADMOB_ID = "ca-app-pub-0000000000000000~0000000000";
    private static final String PREF_USER_ID = "userId";
    private static final String PREF_KEY_LASTDATE = "lastOpened";
    private static final String PREF_KEY_ID = "currentId";
    private FirebaseAnalytics firebaseAnalytics;
    /**
     * Each row pairs an author key with a quote key, and both are looked up as resource names. The
     * author key is used as both a string and a drawable name, so a new row needs all three
     * resources. Row order matters because setQuote moves through the rows in sequence.
     */
    private String[][] quotes = {{"bill_gates", "quote_00001"},
            {"bill_gates", "quote_00002"},
            {"bill_gates", "quote_00003"},
            {"elon_musk", "quote_00004"},
            {"elon_musk", "quote_00005"},
            {"elon_musk", "quote_00006"},
            {"jeff_bezos", "quote_00007"},
            {"jeff_bezos", "quote_00008"},
            {"jeff_bezos", "quote_00009"},
            {"larry_ellison", "quote_00010"},
            {"larry_ellison", "quote_00011"},
            {"larry_ellison", "quote_00012"},
            {"mark_zuckerberg", "quote_00013"},
            {"mark_zuckerberg", "quote_00014"},
            {"mark_zuckerberg", "quote_00015"},
            {"michael_bloomberg", "quote_00016"},
            {"michael_bloomberg", "quote_00017"},
            {"michael_bloomberg", "quote_00018"},
            {"sara_blakley", "quote_00019"},
            {"sara_blakley", "quote_00020"},
            {"warren_buffet", "quote_00021"},
            {"warren_buffet", "quote_00022"},
            {"warren_buffet", "quote_00023"}};

    private String getTrackingId(){
        // User identifier for firebase analytics
        SharedPreferences preferences = getPreferences(Context.MODE_PRIVATE);
        // A null default marks first use; the generated UUID is then stored so later calls return
        // the same value.
        String trackingId = preferences.getString(PREF_USER_ID, null);

        if (trackingId == null){
            trackingId = UUID.randomUUID().toString();

            // Persist in shared preferences
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(PREF_USER_ID, trackingId);
            editor.apply();
        }

        return trackingId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Initialize ads; the banner request is built but not loaded
        MobileAds.initialize(this, ADMOB_ID);

        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();

        // Info button
        ImageButton imageButton = findViewById(R.id.btnInfo);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The identifier is fetched on each tap, so it is created here if no quote display
                // has created it yet.
                bundle.putString("user_id", getTrackingId());
                firebaseAnalytics.logEvent("display_attributions", bundle);

                new DialogAttributions().show(getSupportFragmentManager(), "DialogAttributions");
            }
        });

        setQuote();
    }

    private void setQuote(){
        TextView txtQuote = findViewById(R.id.txtQuote);
        TextView txtAuthor = findViewById(R.id.txtAuthor);
        ImageView imgAuthor = findViewById(R.id.imgAuthor);

        Calendar calendar = Calendar.getInstance();
        // Day changes are found by comparing locale-formatted date strings, not elapsed time; two
        // opens on the same day give equal strings and keep the index.
        String currDate = SimpleDateFormat.getDateInstance().format(calendar.getTime());

        SharedPreferences preferences = getPreferences(Context.MODE_PRIVATE);
        // Defaulting to today's date stops the first run from advancing the random index it has
        // just chosen.
        String lastDate = preferences.getString(PREF_KEY_LASTDATE, currDate);
        int i = preferences.getInt(PREF_KEY_ID, -1);

        if (i == -1){
            // Math.random is in [0, 1), so with 23 rows the floor gives an index from 0 to 22.
            i = (int)Math.floor(Math.random() * quotes.length);
        }

        // Advance to the next quote once per day
        if (!lastDate.equals(currDate)){
            i++;
            if (i == quotes.length){
                i = 0;
            }
        }

        // Persist index and date
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(PREF_KEY_LASTDATE, currDate);
        editor.putInt(PREF_KEY_ID, i);
        editor.apply();

        // Choose quote
        String authorKey = quotes[i][0];
        String quoteKey = quotes[i][1];
        int authorNameId, authorImageId, quoteId;

        Resources resources = getResources();
        // getIdentifier returns 0 when no resource of that type has the name, so a key that
        // doesn't match a resource gives 0 here.
        authorNameId = resources.getIdentifier(authorKey, "string", getPackageName());
        authorImageId = resources.getIdentifier(authorKey, "drawable", getPackageName());
        quoteId = resources.getIdentifier(quoteKey, "string", getPackageName());

        // Set resources
        txtQuote.setText(quoteId);
        txtAuthor.setText(authorNameId);
        imgAuthor.setImageResource(authorImageId);
        // The title shows the same formatted date string that is used for the day comparison.
        setTitle(getString(R.string.app_name) + ": " + currDate);

        Bundle bundle = new Bundle();
        bundle.putString("user_id", getTrackingId());
        // The quote key goes in the event with the user id, so each display event records which
        // row was shown.
        bundle.putString("quote", quoteKey);
        firebaseAnalytics.logEvent("display_quote", bundle);
    }

}
