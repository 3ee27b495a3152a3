package nl.wellerix.minusonefree;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as its launcher would and prints the entries its start screen shows. It is not
 * part of the default test run: mvn test -Dtest=StartLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class StartLauncher {

	@Test
	public void launch() throws ClassNotFoundException {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The class comes from the launch intent, so this follows whatever activity the manifest
		// marks as launcher.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		// If the launcher is not a PreferenceActivity, this cast throws.
		PreferenceActivity start = (PreferenceActivity) Robolectric.buildActivity(launcher, launch).setup().get();

		ListAdapter entries = start.getListView().getAdapter();
		for (int i = 0; i < entries.getCount(); i++) {
			Preference entry = (Preference) entries.getItem(i);
			// A null summary is left out rather than printed as "null".
			System.out.println(entry.getTitle() + (entry.getSummary() == null ? "" : ": " + entry.getSummary()));
		}
	}
}
