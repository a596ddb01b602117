// Stand-in for GreenDroid's greendroid.app.GDApplication (the GreenDroid library is not available here).
package greendroid.app;

import android.app.Application;

/**
 * The application base class of GreenDroid; the app uses none of its extras.
 */
public class GDApplication extends Application {
}
