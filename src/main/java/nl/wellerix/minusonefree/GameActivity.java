/*
 * Runs one puzzle on a square board of 3 to 5 cells a side. A board is built by applying a fixed
 * number of seeded +1 taps, each adding one to a cell and its eight neighbours. The player solves
 * it by tapping cells to subtract one from the same neighbourhood until every cell is zero. Board
 * state lives in gameBoard, a padded one-dimensional array with -1 border cells, and is copied
 * into the NumGridView after each change. Successful moves are recorded for undo, progress per
 * size and level is kept in shared preferences, and the board is carried across recreation through
 * the instance-state bundle.
 */
package nl.wellerix.minusonefree;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class GameActivity extends Activity {


	/**
	 * Number of random +1 taps used to build a board, indexed [boardSize - 3][gameLevel]; e.g. a
	 * 4x4 board at level index 2 gets 8 taps.
	 */
	private final static int[][] SIZE_LEVEL_TAPS = { {1, 3, 5,  7,  9},
		                                             {1, 3, 8,  11, 13},
		                                             {1, 3, 11, 17, 19} };	
	
	/**
	 * Highest zero-based board id reachable; Next and progress saving stop advancing here.
	 */
	private static int MAX_FREE_BOARD_ID = 63;
	
	private AdView adView;
	
	private int boardSize = 3;
	private int gameLevel = 0;
	private int boardId = 0;
	
	/**
	 * Sum of all in-board cell values; every add or subtract changes it by one per touched cell,
	 * so zero means every cell is zero and the puzzle is solved.
	 */
	private int boardSum = 0;
	int nrUndoMoves = 0;
	
	Button undoButton;
	Button nextButton;
	TextView boardIdTextView;
	TextView scoreTextView;
	
	private SharedPreferences appPreferences;
	
	
	/**
	 * Padded indexes of successful subtract moves in order; nrUndoMoves of them are valid, the
	 * latest at nrUndoMoves - 1.
	 */
	int[] undoMoves;
	/**
	 * Row stride is boardSize + 1, with one -1 column shared between neighbouring rows and -1 rows
	 * above and below; cell (x, y) sits at (boardSize + 2) + (boardSize + 1) * y + x, so on size 3
	 * (0,0) is index 5 and (0,1) is 9.
	 */
	int[] gameBoard;
	int[] cIndexDelta;
	
	NumGridView myBoardView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game);
		
		undoButton = (Button) findViewById(R.id.buttonUndo);
		nextButton = (Button) findViewById(R.id.buttonNext);
		myBoardView = (NumGridView) findViewById(R.id.numGridView);
		myBoardView.setOnCellTouchListener(myBoardView_OnCellTouchListener);
		boardIdTextView = (TextView) findViewById(R.id.textViewBoardValue);
        scoreTextView = (TextView) findViewById(R.id.textViewScoreValue);		

        adView = (AdView)this.findViewById(R.id.game_adView);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
        adView.loadAd(adRequest);		
        
        appPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        
		// Any stored value other than "3" or "4" gives size 5.
		String appPreferenceBoardsize = appPreferences.getString("preferenceBoardsize", "3");
		
		if (appPreferenceBoardsize.equals("3")) {
			boardSize = 3;
		} else if (appPreferenceBoardsize.equals("4")) {
			boardSize = 4;
		} else {
			boardSize = 5;
		}

		String appPreferenceGameLevel = appPreferences.getString("preferenceGameLevel", "1");
		
		//TODO: should be read from ressources
		
		if (appPreferenceGameLevel.equals("1")) {
			gameLevel = 0;
		} else if  (appPreferenceGameLevel.equals("2")) {
			gameLevel = 1;
		} else if  (appPreferenceGameLevel.equals("3")) {
			gameLevel = 2;
		} else if  (appPreferenceGameLevel.equals("4")) {
			gameLevel = 3;
		} else {
			gameLevel = 4;
		}
		
		// NumGridView stores at most 5x5 cells, which covers every size chosen above.
		myBoardView.reSize(boardSize);
		
	    cIndexDelta = new int[8];

    	// Offsets to the eight neighbours in the padded array, up-left through down-right; on size
    	// 3, cell 5 gets neighbours 0, 1, 2, 4, 6, 8, 9, 10, of which 0-2, 4 and 8 are border.
    	cIndexDelta[0] = -(boardSize + 2);
    	cIndexDelta[1] = -(boardSize + 1);
    	cIndexDelta[2] = -(boardSize);
    	cIndexDelta[3] = -1;

    	cIndexDelta[4] = 1;
    	cIndexDelta[5] = boardSize;
    	cIndexDelta[6] = boardSize + 1;
    	cIndexDelta[7] = boardSize + 2;		
		

		// On recreation the arrays and counters come from onRestoreInstanceState, which runs after
		// onCreate; size and level are not in the bundle, so they are re-read from preferences
		// above.
		if (savedInstanceState == null)
		{

			undoMoves = new int[50];
			gameBoard = new int[73];

			String preferenceBoardIdKey = "preferenceBoardId" + Integer.toString(preferenceBoardLevelKey());
			
			// The stored value is the next board to play for this size and level, 0 before any is
			// solved.
			boardId = appPreferences.getInt(preferenceBoardIdKey, 0);

			boardIdTextView.setText(Integer.toString(boardId + 1) + " (" + Integer.toString(gameLevel + 1) + ")");
			
			// initGameBoard must come before randomizeGameBoard, because performAddOne relies on
			// the -1 borders and zeroed cells it writes.
			initGameBoard();
			randomizeGameBoard();
		}
			
	}

	@Override
	protected void onSaveInstanceState(Bundle out) {
		super.onSaveInstanceState(out);
		out.putInt("SIS_boardId", boardId);
		out.putInt("SIS_nrUndoMoves", nrUndoMoves);
		out.putInt("SIS_boardSum", boardSum);
		out.putIntArray("SIS_undoMoves", undoMoves);
		out.putIntArray("SIS_gameBoard", gameBoard);

	}

	@Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        boardId = savedInstanceState.getInt("SIS_boardId");
        nrUndoMoves = savedInstanceState.getInt("SIS_nrUndoMoves");
        boardSum = savedInstanceState.getInt("SIS_boardSum");
        undoMoves = savedInstanceState.getIntArray("SIS_undoMoves");
        gameBoard = savedInstanceState.getIntArray("SIS_gameBoard");
        
        boardIdTextView.setText(Integer.toString(boardId + 1) + " (" + Integer.toString(gameLevel + 1) + ")");

    	// Only in-board cells are redrawn, border indexes hold -1; x = i % (boardSize + 1) - 1 and
    	// y = i / (boardSize + 1) - 1, so index 5 on size 3 gives (0, 0).
    	for (int i = boardSize + 2; i <= (boardSize + 1) * (boardSize +2) ; i++) {
    		if (gameBoard[i] != -1) {
    			myBoardView.setCell(i % (boardSize + 1) - 1, i / (boardSize + 1) - 1, gameBoard[i]);
    		}
    	}

        scoreTextView.setText(Integer.toString(calculateScore()));
        
        if (nrUndoMoves > 0) {
        	undoButton.setVisibility(View.VISIBLE);
        } else {
        	undoButton.setVisibility(View.INVISIBLE);
        }
		undoButton.invalidate();


        
        // Shows Next again when the restored board was already solved.
        if (boardSum == 0) {
        	nextButton.setVisibility(View.VISIBLE);
        }
        
    }
	
	  @Override
	  public void onResume()
	  {
	    super.onResume();

	    adView.resume();
	  }

	  @Override
	  public void onPause()
	  {
	    adView.pause();
	    super.onPause();
	  }
	  
	  @Override
	  public void onDestroy()
	  {
	    adView.destroy();
	    super.onDestroy();	    
	  }	  
	
	private int preferenceBoardLevelKey(){
		// E.g. size 4 at level index 2 gives 402, the form of the keys read by calculateScore.
		return boardSize * 100 + gameLevel;
	}

	/**
	 * Only level indexes 2 to 4 count; each key holds how many boards were cleared at that size
	 * and level, weighted by size × (level index − 1), so 5 boards at key 403 add 40.
	 */
	private int calculateScore() {
		int currentScore = 0;
		
		currentScore = currentScore + 3 * appPreferences.getInt("preferenceBoardId302", 0);
		currentScore = currentScore + 6 * appPreferences.getInt("preferenceBoardId303", 0);
		currentScore = currentScore + 9 * appPreferences.getInt("preferenceBoardId304", 0);
		currentScore = currentScore + 4 * appPreferences.getInt("preferenceBoardId402", 0);
		currentScore = currentScore + 8 * appPreferences.getInt("preferenceBoardId403", 0);
		currentScore = currentScore + 12 * appPreferences.getInt("preferenceBoardId404", 0);
		currentScore = currentScore + 5 * appPreferences.getInt("preferenceBoardId502", 0);
		currentScore = currentScore + 10 * appPreferences.getInt("preferenceBoardId503", 0);		
		currentScore = currentScore + 15 * appPreferences.getInt("preferenceBoardId504", 0);
		
		return currentScore;
	}
	
    NumGridView.OnCellTouchListener myBoardView_OnCellTouchListener =
    	new NumGridView.OnCellTouchListener() {
    	public void onCellTouch(NumGridView v, int x, int y) {
    		
    		// Converts the view's cell coordinates to the padded gameBoard index.
    		int indexPressed = (boardSize + 2) + (boardSize + 1) * y + x;

    		// Moves that would drive any in-board cell below zero are rejected and not recorded.
    		if (canSubOne(indexPressed)) {
    			performSubOne(indexPressed);

    			undoMoves[nrUndoMoves] = indexPressed;
    			nrUndoMoves++;
    			if (nrUndoMoves == 1)
    			{
    				undoButton.setVisibility(View.VISIBLE);
    				undoButton.invalidate();
    			}	
    			
    			if (boardSum == 0)	{
    				Toast.makeText(getApplicationContext(),"Puzzle solved",Toast.LENGTH_SHORT).show();
    				
					// Progress is stored as boardId + 1, so reopening this size and level starts
					// after the solved board; at the last free board nothing is written.
					if (boardId < GameActivity.MAX_FREE_BOARD_ID) {

						SharedPreferences.Editor prefsEditor = appPreferences.edit();    				
						String preferenceBoardIdKey = "preferenceBoardId" + Integer.toString(preferenceBoardLevelKey());
						prefsEditor.putInt(preferenceBoardIdKey, boardId + 1);
						prefsEditor.commit();
					}

    				scoreTextView.setText(Integer.toString(calculateScore()));
    				nextButton.setVisibility(View.VISIBLE);
    			}    			
    			
    		} else {
    			Toast.makeText(getApplicationContext(),
    					getApplicationContext().getResources().getString(R.string.illegal_move),
    					Toast.LENGTH_SHORT).show();
    		}
    	}
    }; 
	
	/**
	 * Writes -1 to every border index: the top row 0..boardSize, the shared column at multiples of
	 * boardSize + 1, and the bottom row from (boardSize + 1)^2 + 1; on size 3 that is 0-4, 8, 12,
	 * 16 and 17-20. Then zeroes the cells, resets sum and undo history, and hides Next and Undo.
	 */
	private void initGameBoard() {
		//initialize gameBoard
		for (int i = 0; i < boardSize + 1; i++ )
		{
			gameBoard[i] = -1;
			gameBoard[(boardSize+1) * (i+1)] = -1;
			gameBoard[(boardSize+1) * (boardSize+1) + 1 + i] = -1; 
		}

		for (int y = 0; y < boardSize; y++) {
			for (int x = 0; x < boardSize; x++) {
		    	int boardIndex = (boardSize + 2) + (boardSize + 1) * y + x;

		    	gameBoard[boardIndex] = 0;
		    	myBoardView.setCell(x,y, 0);
			}			
		}
		boardSum = 0;
		nrUndoMoves = 0;

		scoreTextView.setText(Integer.toString(calculateScore()));
		
		nextButton.setVisibility(View.INVISIBLE);
		undoButton.setVisibility(View.INVISIBLE);
	}
	
	private void randomizeGameBoard() {
    	// The seed depends only on board id, size and level, so an id always regenerates the same
    	// puzzle; e.g. size 3, level 0, id 2 gives 2 × (1 + 1) = 4, advancing the generator five
    	// times before the single tap.
    	MyRandom myRandom = new MyRandom(boardId * (SIZE_LEVEL_TAPS[boardSize - 3][gameLevel] + 1));
       	
    	int rndIndex;
    	int boardIndex;
    	int nTaps = SIZE_LEVEL_TAPS[boardSize - 3][gameLevel];
        
    	for (int nCount = 0; nCount < nTaps; nCount++) {
    		rndIndex= myRandom.nextInt(boardSize * boardSize);

    		// Row is rndIndex / boardSize and column rndIndex % boardSize; e.g. size 3 and
    		// rndIndex 7 gives (1, 2), index 5 + 8 + 1 = 14.
    		boardIndex = (boardSize + 2) + (boardSize + 1) * (rndIndex / boardSize) + rndIndex % boardSize;

    		// Since the board is built only from +1 taps on a zeroed board, subtracting at the
    		// same cells returns it to zero, so each generated board has a solution.
    		performAddOne(boardIndex);
    	}
	}
	
	/**
	 * A move is legal only when the centre and every neighbour that is not border are above zero;
	 * the loop ends at the first neighbour that fails.
	 */
	private boolean canSubOne(int centralIndex) {
		boolean ok;
		int newIndex;
		
		if ( (gameBoard[centralIndex] > 0) ){
			ok = true;
		} else {
			ok = false;
		}
		
		for (int i = 0; (i < 8) && (ok); i++){
			newIndex = centralIndex + cIndexDelta[i];
		
			if ((gameBoard[newIndex] == -1) || (gameBoard[newIndex] > 0)) {
				ok = true;
			}else {
				ok = false;
			}		
		}
		return ok;
    }

	/**
	 * Border cells are skipped so they keep their -1 marker; applied at the same index this
	 * exactly reverses performSubOne, which undo relies on.
	 */
	private void performAddOne(int centralIndex) {
		int newIndex;
		
		gameBoard[centralIndex]++;
    	boardSum = boardSum + 1;
    	myBoardView.setCell(centralIndex % (boardSize + 1) - 1, centralIndex / (boardSize + 1) - 1, gameBoard[centralIndex]);
    	
		for (int i = 0; i < 8; ++i) {
			newIndex = centralIndex + cIndexDelta[i];
			
			if (gameBoard[newIndex] != -1) {
				gameBoard[newIndex]++;
				boardSum = boardSum + 1;

				myBoardView.setCell(newIndex % (boardSize + 1) - 1, newIndex / (boardSize + 1) - 1, gameBoard[newIndex]);
			}
		}
	}
	
	/**
	 * Callers check canSubOne first, so no in-board cell goes below zero here.
	 */
	private void performSubOne(int centralIndex) {
		int newIndex;
		
		gameBoard[centralIndex]--;
    	boardSum = boardSum - 1;
    	myBoardView.setCell(centralIndex % (boardSize + 1) - 1, centralIndex / (boardSize + 1) - 1, gameBoard[centralIndex]);
    	
		for (int i = 0; i < 8; ++i) {
			newIndex = centralIndex + cIndexDelta[i];
			
			if (gameBoard[newIndex] != -1) {
				gameBoard[newIndex]--;
				boardSum = boardSum - 1;

				myBoardView.setCell(newIndex % (boardSize + 1) - 1, newIndex / (boardSize + 1) - 1, gameBoard[newIndex]);
			}
		}
	}	
 
	/**
	 * Deterministic generator: the seed starts at 0 and the constructor advances it argInitial + 1
	 * times, so equal arguments give equal sequences.
	 */
	public class MyRandom{
    	
    	private long seed =0;
        
        public MyRandom(int argInitial) {

        	for (int loopCount = 0; loopCount <= argInitial; loopCount++) {
                nextInt(2);        		
        	}
        }
 
        public int nextInt(int bound) {
 
               // The seed stays non-negative and below the modulus, so the product fits in a long.
               seed = (2147483629L*seed + 2147483587) % 2147483647;
 
               // Because the seed is below 2^31, the high-word term is zero and the result is the
               // seed modulo bound.
               return (int)(((seed&0xffffffffL) + (seed>>>32)) & 0x7fffffffL) % bound;
        }
    }	
	
   /**
    * Rebuilds the current board id, which regenerates the same puzzle.
    */
   public void onButtonRestartClick(View v) {
		initGameBoard();      
		randomizeGameBoard();      

       return;
   }    

   public void onButtonNextClick(View v) {
	   
		// At the last free board the id is not advanced, so Next replays that board after the
		// message.
		if (boardId < GameActivity.MAX_FREE_BOARD_ID) {
			boardId++;
		} else {
			Toast.makeText(getApplicationContext(),
					getApplicationContext().getResources().getString(R.string.reached_max_free_puzzles),
					Toast.LENGTH_LONG).show();			
		}
	   
		boardIdTextView.setText(Integer.toString(boardId + 1) + " (" + Integer.toString(gameLevel + 1) + ")");

		//invoke onButtonRestartClick(...) to reset and randomize gameboard.
		onButtonRestartClick(null);      

		return;
   }    
      

   /**
    * Pops the latest move and adds one back at its index; Undo is hidden once the history is
    * empty.
    */
   public void onButtonUndoClick(View v) {
	   
	   if (nrUndoMoves > 0) {
		   nrUndoMoves--;
		   
		   //adding one is exactly the inverse !
		   performAddOne(undoMoves[nrUndoMoves]);
		   
		   if (nrUndoMoves == 0) {
			   undoButton.setVisibility(View.INVISIBLE);
			   undoButton.invalidate();
		   }	   
	   }
	   return;
   }   	
	
}
