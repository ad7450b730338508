package androidx.appcompat.app;

import android.app.Activity;

/**
 * Stand-in for the support library's base activity that MainActivity extends: a plain Activity.
 */
public class AppCompatActivity extends Activity {
}
