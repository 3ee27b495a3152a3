/*
 * Builds the score screen at runtime from puzzle counts stored in the default shared preferences.
 * Two tables are filled: one shows puzzles solved per level (1 to 5) and board size (3x3 to 5x5),
 * the other shows a weighted score for levels 3 to 5 only. Each table gets a header row of size
 * labels, then one row per level, and the two header text views finally show the summed totals.
 */
package nl.wellerix.minusonefree;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

public class ScoreActivity extends Activity {
	  /**
	   * Read only in onCreate; the solved counts it holds are written elsewhere under keys built
	   * the same way as below.
	   */
	  private SharedPreferences appPreferences;

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.score);
	    
	    // Both tables and both header text views must exist in R.layout.score, and the lookups
	    // work only after setContentView has inflated it.
	    TableLayout solvedTableView = (TableLayout) findViewById(R.id.tableLayoutSolved);
	    TableLayout scoreTableView = (TableLayout) findViewById(R.id.tableLayoutScore);

	    appPreferences = PreferenceManager.getDefaultSharedPreferences(this);

	    // These two parameter objects are shared by every row and cell added below, so changing
	    // them changes the whole grid.
	    TableLayout.LayoutParams myTableRowLayoutParams = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1.0f);

	    TableRow.LayoutParams myFieldLayoutParams = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
        myFieldLayoutParams.setMargins(1,1,0,0);

		// Each header row starts with an empty cell so the size labels sit above the size columns,
		// not above the level-label column.
		TableRow trSolved = new TableRow(this);
		TableRow trScore = new TableRow(this);
        TextView tvSolved = new TextView(this);
        TextView tvScore = new TextView(this);
        tvSolved.setText("");
        tvScore.setText("");
        trSolved.addView(tvSolved, myFieldLayoutParams);
        trScore.addView(tvScore, myFieldLayoutParams);

        // size 3
		TextView solvedSize3View = new TextView(this);
	    TextView scoreSize3View = new TextView(this);
	    solvedSize3View.setText("3x3");
	    scoreSize3View.setText("3x3");
	    solvedSize3View.setTextColor(Color.YELLOW);
	    scoreSize3View.setTextColor(Color.YELLOW);
	    solvedSize3View.setBackgroundColor(0xf0333333);
	    scoreSize3View.setBackgroundColor(0xf0333333);
	    solvedSize3View.setPadding(16, 2, 16, 1);
	    scoreSize3View.setPadding(16, 2, 16, 1);
	    solvedSize3View.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.RIGHT);
	    scoreSize3View.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.RIGHT);

	    trSolved.addView(solvedSize3View, myFieldLayoutParams);
        trScore.addView(scoreSize3View, myFieldLayoutParams);
        
        // size 4
		TextView solvedSize4View = new TextView(this);
	    TextView scoreSize4View = new TextView(this);
	    solvedSize4View.setText("4x4");
	    scoreSize4View.setText("4x4");
	    solvedSize4View.setTextColor(Color.YELLOW);
	    scoreSize4View.setTextColor(Color.YELLOW);
	    solvedSize4View.setBackgroundColor(0xf0333333);
	    scoreSize4View.setBackgroundColor(0xf0333333);
	    solvedSize4View.setPadding(16, 2, 16, 1);
	    scoreSize4View.setPadding(16, 2, 16, 1);
	    solvedSize4View.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.RIGHT);
	    scoreSize4View.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.RIGHT);

	    trSolved.addView(solvedSize4View, myFieldLayoutParams);
        trScore.addView(scoreSize4View, myFieldLayoutParams);

        // size 5
		TextView solvedSize5View = new TextView(this);
	    TextView scoreSize5View = new TextView(this);
	    solvedSize5View.setText("5x5");
	    scoreSize5View.setText("5x5");
	    solvedSize5View.setTextColor(Color.YELLOW);
	    scoreSize5View.setTextColor(Color.YELLOW);
	    solvedSize5View.setBackgroundColor(0xf0333333);
	    scoreSize5View.setBackgroundColor(0xf0333333);
	    solvedSize5View.setPadding(16, 2, 16, 1);
	    scoreSize5View.setPadding(16, 2, 16, 1);
	    solvedSize5View.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.RIGHT);
	    scoreSize5View.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.RIGHT);

	    trSolved.addView(solvedSize5View, myFieldLayoutParams);
        trScore.addView(scoreSize5View, myFieldLayoutParams);
        
        solvedTableView.addView(trSolved, myTableRowLayoutParams);
        scoreTableView.addView(trScore, myTableRowLayoutParams);

        // totalNrSolved sums all 15 cells (levels 1 to 5), while totalScore sums only the 9 cells
        // of levels 3 to 5.
        int totalNrSolved = 0;
        int totalScore = 0;

        // i is the zero-based level index, so labels show i + 1 and the score weight is i - 1.
        for (int i = 0; i < 5; i++) {
        	// Populate the solved puzzles table
    		TableRow trLevel = new TableRow(this);
    		TextView tvLevel = new TextView(this);
    		tvLevel.setText("level " + Integer.toString(i + 1));
    		tvLevel.setTextColor(Color.YELLOW);
    		tvLevel.setBackgroundColor(0xf0333333);
    		tvLevel.setPadding(10, 2, 10, 1);
    		tvLevel.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.LEFT);
    		trLevel.addView(tvLevel, myFieldLayoutParams);
    		
        	// Populate the score table (only levels 3 and up count)
        	if (i > 1) {
        		// Reassigning trScore drops the reference to the header row, which is already
        		// attached to the score table, and starts a fresh row for this level.
        		trScore = new TableRow(this);
        		tvLevel = new TextView(this);
        		tvLevel.setText("level " + Integer.toString(i + 1));
        		tvLevel.setTextColor(Color.YELLOW);
        		tvLevel.setBackgroundColor(0xf0333333);
        		tvLevel.setPadding(10, 2, 10, 1);
        		tvLevel.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.LEFT);
        		trScore.addView(tvLevel, myFieldLayoutParams);
        	}
    		
        	// Sizes 3 to 5
            for (int j = 0; j < 3; j++) {
        		tvSolved = new TextView(this);
	            // Key is the level index plus board size times 100; for example, level 3 (i = 2)
	            // on 4x4 (j = 1) gives 2 + 4 * 100 = 402, i.e. "preferenceBoardId402". A key never
	            // stored reads as 0.
	            String preferenceBoardId = "preferenceBoardId" + Integer.toString(i + ((j + 3) * 100));
	            int nrSolved = appPreferences.getInt(preferenceBoardId, 0);
	            totalNrSolved += nrSolved;
        		tvSolved.setText(Integer.toString(nrSolved));
        		tvSolved.setTextColor(Color.WHITE);
        		tvSolved.setBackgroundColor(0xf0333333);
        		tvSolved.setPadding(16, 2, 16, 1);       
        		tvSolved.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.RIGHT);
        		trLevel.addView(tvSolved, myFieldLayoutParams);
        		
    			// score: board size times number solved times level weight
            	if (i > 1) {
	                // Level 3 has weight 1 and level 5 has weight 3; for example, 7 puzzles solved
	                // at level 4 (i = 3) on 5x5 (j = 2) give 5 * 7 * 2 = 70.
	                int score = (j + 3) * nrSolved * (i - 1);
	                totalScore += score;
	
	        		tvScore = new TextView(this);
	        		tvScore.setText(Integer.toString(score));
	        		tvScore.setTextColor(Color.WHITE);
	        		tvScore.setBackgroundColor(0xf0333333);
	        		tvScore.setPadding(16, 2, 16, 1);      
		    		tvScore.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.RIGHT);
	        		trScore.addView(tvScore, myFieldLayoutParams);
		    	}
            }
            solvedTableView.addView(trLevel, myTableRowLayoutParams);
            // For levels 1 and 2, trScore still points at the header row, which already has a
            // parent; adding it again would make Android throw an IllegalStateException, so the
            // row is added only when a new one was built.
            if (i > 1) {
                scoreTableView.addView(trScore, myTableRowLayoutParams);
            }
        }
        // The totals are written only after the loop, once every level and size has been added in.
        TextView solvedHeaderView = (TextView) findViewById(R.id.textViewSolvedHeader);
        TextView scoreHeaderView = (TextView) findViewById(R.id.textViewScoreHeader);
        solvedHeaderView.setText("Puzzles solved: " + Integer.toString(totalNrSolved));
        scoreHeaderView.setText("Score: " + Integer.toString(totalScore));
	}
	  
}
