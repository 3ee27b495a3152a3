/*
 * Drives GameActivity through Robolectric and checks what it shows and stores. Each test seeds the
 * default shared preferences with a board size, a level and a stored board id, builds the
 * activity, then taps cells of its NumGridView or presses its buttons. Results are read back as
 * board text, text views, button visibility, the latest toast and stored ids. The same preferences
 * back both the seeding and the checks, and the controller field keeps the built activity so a
 * test can recreate it.
 */
package nl.wellerix.minusonefree;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

	private ActivityController<GameActivity> controller;

	static SharedPreferences preferences() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/**
	 * The preferences are committed before setup so that GameActivity finds them when setup runs
	 * onCreate.
	 */
	private GameActivity start(String size, String level, int boardId) {
		preferences().edit().putString("preferenceBoardsize", size).putString("preferenceGameLevel", level)
				.putInt("preferenceBoardId" + size + "0" + (Integer.parseInt(level) - 1), boardId).commit();
		controller = Robolectric.buildActivity(GameActivity.class).setup();
		return controller.get();
	}

	/** A down and an up at the centre of cell (x, y), as a finger's tap. */
	private static void tap(GameActivity game, int x, int y) {
		NumGridView view = game.myBoardView;
		// Hits the middle of the cell: with offset 10 and cell width 100, x = 1 gives 10 + 100 +
		// 50 = 160.
		float px = view.mOffsetX + view.mCellWidth * x + view.mCellWidth / 2f;
		float py = view.mOffsetY + view.mCellHeight * y + view.mCellHeight / 2f;
		// Both events share one point, so the view sees a tap on a single cell.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, px, py, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, px, py, 0));
	}

	/** The board as shown, one row after another, each row ended by '/'. */
	private static String cells(GameActivity game) {
		StringBuilder rows = new StringBuilder();
		for (int y = 0; y < game.myBoardView.mCellCountY; y++) {
			for (int x = 0; x < game.myBoardView.mCellCountX; x++) {
				rows.append(game.myBoardView.getCell(x, y));
			}
			rows.append('/');
		}
		return rows.toString();
	}

	/**
	 * Relies on restart being child 1 of the undo button's parent; a change in button order would
	 * click something else.
	 */
	private static void pressRestart(GameActivity game) {
		((ViewGroup) game.undoButton.getParent()).getChildAt(1).performClick();
	}

	private static void assertShown(GameActivity game, String board, String score, int undo, int next) {
		assertEquals(board, game.boardIdTextView.getText().toString());
		assertEquals(score, game.scoreTextView.getText().toString());
		assertEquals(undo, game.undoButton.getVisibility());
		assertEquals(next, game.nextButton.getVisibility());
	}

	@Test
	public void newGameBuildsTheStoredBoardForSizeAndLevel() {
		GameActivity game = start("4", "3", 7);

		assertEquals("1354/3554/2344/2211/", cells(game));
		// The shown id is the stored one plus one, with the level in brackets; the score 28 agrees
		// with 7 solved × size 4 × (level 3 − 2).
		assertShown(game, "8 (3)", "28", View.INVISIBLE, View.INVISIBLE);
	}

	@Test
	public void oneTapSubtractsOneFromTheCellAndItsNeighboursOnce() {
		GameActivity game = start("3", "3", 0);
		assertEquals("552/552/552/", cells(game));

		// The centre's eight neighbours cover the whole 3×3 board, so all nine cells drop by one.
		tap(game, 1, 1);

		assertEquals("441/441/441/", cells(game));
		assertEquals(View.VISIBLE, game.undoButton.getVisibility());
	}

	@Test
	public void cornerMoveCountsPaddingAsAllowedAndMovesAtOrBesideZeroAreRefused() {
		GameActivity game = start("3", "1", 0);
		assertEquals("110/110/110/", cells(game));

		// The corner holds 0, so the move is refused and the board stays as it was.
		tap(game, 2, 2);
		assertEquals("Illegal move", ShadowToast.getTextOfLatestToast());
		assertEquals("110/110/110/", cells(game));

		// Only the four cells on the board change; the cells past the edge do not block the move.
		tap(game, 0, 0);
		assertEquals("000/000/110/", cells(game));

		// Clears the earlier toast so the next check can only pass on a new one.
		ShadowToast.reset();
		// The cell and its right neighbour hold 1, but the two above hold 0, so the move is
		// refused.
		tap(game, 0, 2);
		assertEquals("Illegal move", ShadowToast.getTextOfLatestToast());
		assertEquals("000/000/110/", cells(game));
	}

	@Test
	public void solvingStoresTheNextBoardIdAndShowsScoreAndNext() {
		GameActivity game = start("3", "3", 0);

		// Three taps at (0,1) take columns 0 and 1 from 5 to 2, giving 222 in every row; two
		// centre taps then clear all nine cells.
		for (int[] cell : new int[][] { {0, 1}, {0, 1}, {0, 1}, {1, 1}, {1, 1} }) {
			tap(game, cell[0], cell[1]);
		}

		assertEquals("000/000/000/", cells(game));
		assertEquals("Puzzle solved", ShadowToast.getTextOfLatestToast());
		// Size 3 and level 3 map to key 302, now holding the id of the next board.
		assertEquals(1, preferences().getInt("preferenceBoardId302", 0));
		assertShown(game, "1 (3)", "3", View.VISIBLE, View.VISIBLE);
	}

	@Test
	public void undoTakesBackOneMovePerPressAndHidesWhenNoneIsLeft() {
		GameActivity game = start("3", "3", 0);
		tap(game, 0, 1);
		tap(game, 1, 1);
		assertEquals("331/331/331/", cells(game));

		game.undoButton.performClick();
		// Each press restores the board from before the most recent remaining move.
		assertEquals("442/442/442/", cells(game));
		assertEquals(View.VISIBLE, game.undoButton.getVisibility());

		game.undoButton.performClick();
		assertEquals("552/552/552/", cells(game));
		assertEquals(View.INVISIBLE, game.undoButton.getVisibility());
	}

	@Test
	public void restartShowsTheSamePuzzleAgain() {
		GameActivity game = start("3", "3", 0);
		tap(game, 1, 1);

		pressRestart(game);

		assertEquals("552/552/552/", cells(game));
		// Restart empties the move history, so undo is hidden again.
		assertShown(game, "1 (3)", "0", View.INVISIBLE, View.INVISIBLE);
	}

	@Test
	public void nextLoadsTheNextBoardUntilTheFreeCap() {
		GameActivity game = start("3", "1", 62);
		tap(game, 0, 1);
		game.nextButton.performClick();

		assertEquals("000/011/011/", cells(game));
		// Stored id 63 is loaded and shown as 64.
		assertShown(game, "64 (1)", "0", View.INVISIBLE, View.INVISIBLE);

		tap(game, 2, 2);
		assertEquals("Puzzle solved", ShadowToast.getTextOfLatestToast());
		// Solving the 64th board leaves the stored id at 63, and the next press is refused with a
		// toast while the board stays.
		assertEquals(63, preferences().getInt("preferenceBoardId300", 0));

		game.nextButton.performClick();
		assertEquals("Reached max free puzzles", ShadowToast.getTextOfLatestToast());
		assertEquals("000/011/011/", cells(game));
		assertShown(game, "64 (1)", "0", View.INVISIBLE, View.INVISIBLE);
	}

	@Test
	public void recreateKeepsBoardUndoMovesBoardIdScoreAndButtons() {
		GameActivity game = start("3", "3", 2);
		assertEquals("132/354/332/", cells(game));
		tap(game, 1, 1);

		controller.recreate();
		game = controller.get();

		assertEquals("021/243/221/", cells(game));
		// The score 6 agrees with 2 × 3 × (3 − 2); undo stays visible after recreation.
		assertShown(game, "3 (3)", "6", View.VISIBLE, View.INVISIBLE);
		game.undoButton.performClick();
		// The move taken before recreation can still be undone, so the history survives it.
		assertEquals("132/354/332/", cells(game));
	}
}
