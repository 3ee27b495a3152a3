/*
 * Checks that the package's launch intent names StartActivity. Size and level are set through its
 * list preferences before its entries are clicked. The first entry must start a GameActivity that
 * uses those values, and the fourth must start ScoreActivity.
 */
package nl.wellerix.minusonefree;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.preference.ListPreference;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

	@Test
	public void launcherSetsSizeAndLevelAndStartsTheGameAndTheScore() {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(StartActivity.class.getName(), launch.getComponent().getClassName());
		StartActivity start = Robolectric.buildActivity(StartActivity.class, launch).setup().get();

		((ListPreference) start.findPreference("preferenceBoardsize")).setValue("4");
		((ListPreference) start.findPreference("preferenceGameLevel")).setValue("2");
		ListView entries = start.getListView();
		// Position 0 is taken to be the new-game entry; the started intent is replayed to build
		// the game.
		entries.performItemClick(null, 0, 0);
		GameActivity game = Robolectric.buildActivity(GameActivity.class, shadowOf(start).getNextStartedActivity())
				.setup().get();

		assertEquals(4, game.myBoardView.mCellCountX);
		// No id is stored for size 4 and level 2 in this test, so board 1 at level 2 is shown.
		assertEquals("1 (2)", game.boardIdTextView.getText().toString());

		// Position 3 is taken to be the score entry.
		entries.performItemClick(null, 3, 3);
		assertEquals(ScoreActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
	}
}
