/*
 * Checks ScoreActivity's headers and tables against counts seeded directly into the stored board
 * ids, then checks that GameActivity's score equals the table's total for the same preferences.
 * Both tests write the default preferences through GameActivityTest's helper before building the
 * activities.
 */
package nl.wellerix.minusonefree;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScoreActivityTest {

	private static String text(ScoreActivity score, int tableId, int row, int column) {
		TableRow tableRow = (TableRow) ((TableLayout) score.findViewById(tableId)).getChildAt(row);
		return ((TextView) tableRow.getChildAt(column)).getText().toString();
	}

	private static String header(ScoreActivity score, int id) {
		return ((TextView) score.findViewById(id)).getText().toString();
	}

	@Test
	public void showsSolvedCountsAndWeightedScoresWithTotals() {
		// Counts total 4 + 2 + 1 + 3 + 1 = 11 solved; the expected 54 agrees with weighting each
		// count by size × (level − 2): 3·1·1 + 4·3·3 + 5·1·3.
		GameActivityTest.preferences().edit().putInt("preferenceBoardId300", 4).putInt("preferenceBoardId401", 2)
				.putInt("preferenceBoardId302", 1).putInt("preferenceBoardId404", 3).putInt("preferenceBoardId504", 1)
				.commit();

		ScoreActivity score = Robolectric.buildActivity(ScoreActivity.class).setup().get();

		assertEquals("Puzzles solved: 11", header(score, R.id.textViewSolvedHeader));
		assertEquals("Score: 54", header(score, R.id.textViewScoreHeader));
		// The solved table has six rows against four in the score table, which here lists only
		// levels above 2.
		assertEquals(6, ((TableLayout) score.findViewById(R.id.tableLayoutSolved)).getChildCount());
		assertEquals(4, ((TableLayout) score.findViewById(R.id.tableLayoutScore)).getChildCount());
		assertEquals("level 1", text(score, R.id.tableLayoutSolved, 1, 0));
		assertEquals("4", text(score, R.id.tableLayoutSolved, 1, 1));
		assertEquals("2", text(score, R.id.tableLayoutSolved, 2, 2));
		assertEquals("level 5", text(score, R.id.tableLayoutScore, 3, 0));
		// Row 3 is level 5: 3 boards at size 4 give 36 and 1 at size 5 gives 15.
		assertEquals("36", text(score, R.id.tableLayoutScore, 3, 2));
		assertEquals("15", text(score, R.id.tableLayoutScore, 3, 3));
	}

	@Test
	public void gameScoreAgreesWithTheScoreTable() {
		SharedPreferences.Editor editor = GameActivityTest.preferences().edit();
		int solved = 1;
		for (int size = 3; size <= 5; size++) {
			for (int level = 2; level <= 4; level++) {
				// Keys 302 to 504 give nine counts, 1 to 9, over three sizes and three levels.
				editor.putInt("preferenceBoardId" + (size * 100 + level), solved++);
			}
		}
		editor.commit();

		GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
		ScoreActivity score = Robolectric.buildActivity(ScoreActivity.class).setup().get();

		// Passes only if the game and the score table derive the same total from the same
		// preferences.
		assertEquals(header(score, R.id.textViewScoreHeader), "Score: " + game.scoreTextView.getText());
	}
}
