package nl.wellerix.minusonefree;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The launcher screen. It starts a game, sets the board size and level that GameActivity reads in
 * onCreate, and opens the score table.
 */
public class StartActivity extends PreferenceActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every entry on this screen, including the size and level choices, comes from
		// R.xml.preferences.
		addPreferencesFromResource(R.xml.preferences);
	}
}
