/*
 * Custom view that draws a grid of integers, up to 5 by 5, and reports taps by cell coordinates.
 * Callers set the grid size with reSize, push values with setCell and register an
 * OnCellTouchListener. onMeasure derives cell size, centring offsets and text size, which onDraw
 * and dispatchTouchEvent then use to place and hit-test cells.
 */
package nl.wellerix.minusonefree;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class NumGridView extends View {
    static public  interface OnCellTouchListener {
        public void onCellTouch( NumGridView view, int x, int y );
    }

    protected int mCellCountX, mCellCountY;
    protected int mCellWidth, mCellHeight;
    protected Paint mPaintBg = new Paint();
    protected Paint mPaintFg;
    /**
     * Margins that centre the grid within the measured size.
     */
    protected int mOffsetX, mOffsetY;
    /**
     * While false, cells are square using the smaller of the width and height per cell.
     */
    protected boolean mStretch;
    /**
     * Indexed [x][y] and allocated 5x5 once, so reSize must receive at most 5.
     */
    protected int[][] mCells;

    protected OnCellTouchListener mOnCellTouchListener;

    public NumGridView( Context context, AttributeSet attrs ) {
        super( context, attrs );
        mPaintBg.setAntiAlias( true );
        mPaintBg.setColor( 0xFF0404B4 );
        mPaintBg.setStyle( Paint.Style.FILL_AND_STROKE );
        mPaintFg = new Paint();
        mPaintFg.setAntiAlias( true );
        mPaintFg.setColor( 0xFFAEB404 );
        mPaintFg.setTypeface( Typeface.create( Typeface.SERIF, Typeface.ITALIC ) );
        mPaintFg.setTextAlign( Paint.Align.CENTER );
        mStretch = false;
        mCellCountX = 5;
        mCellCountY = 5;
        
        mCells = new int[5][5];
        for( int y = 0; y < mCellCountY; y++ ) {
            for( int x = 0; x < mCellCountX; x++ ) {
                mCells[x][y] = 0;
            }
        }
    }

    /**
     * Clears every value and redraws; invalidate does not request a new measure, so cell sizes
     * change only at the next layout pass.
     */
    public void reSize(int xySize){
    	
    	mCellCountX = xySize;
    	mCellCountY = xySize;
    	
     for ( int y=0; y<mCellCountY; y++ ) {
          for ( int x=0; x<mCellCountX; x++ ) {
             mCells[x][y] = 0;
          }
        }
     
        invalidate();
	    return;
    }
    
    public void setCell( int x, int y, int v ) {
        // Bounds follow the current cell counts, not the 5x5 array size.
        if( x<0 || x>=mCellCountX )
            throw new IllegalArgumentException( "setCell: x coordinate out of range" );
        if( y<0 || y>=mCellCountY )
            throw new IllegalArgumentException( "setCell: y coordinate out of range" );
        mCells[x][y] = v;
        invalidate();
    }

    public int getCell( int x, int y ) {
        if( x<0 || x>=mCellCountX )
            throw new IllegalArgumentException( "getCell: x coordinate out of range" );
        if( y<0 || y>=mCellCountY )
            throw new IllegalArgumentException( "getCell: y coordinate out of range" );
        return mCells[x][y];
    }

    @Override
    protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec ) {
        int vw, vh;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int dsx = 32;
        int dsy = 32;
        // Without a constraint each cell defaults to 32 px.
        if( widthMode == MeasureSpec.UNSPECIFIED ) vw = dsx * mCellCountX; else vw = widthSize;
        if( heightMode == MeasureSpec.UNSPECIFIED ) vh = dsy * mCellCountY; else vh = heightSize;

        // vw / mCellCountX is integer division, so cw and ch already hold whole numbers.
        double cw = vw / mCellCountX;
        double ch = vh / mCellCountY;
        if( mStretch ) {
            mCellWidth = (int) Math.floor( cw );
            mCellHeight = (int) Math.floor( ch );
        } else {
            // E.g. 300x400 px with 3 cells gives 100 by 133, so cells are 100 px square.
            double size = Math.min(cw, ch);
            mCellWidth = (int) Math.floor( size );
            mCellHeight = (int) Math.floor( size );
        }

        // Leftover space is split into equal margins; in that example the grid is 300 high, so
        // mOffsetY is 50.
        mOffsetX = ( vw - mCellWidth * mCellCountX ) / 2;
        mOffsetY = ( vh - mCellHeight * mCellCountY ) / 2;

        int resultX = mOffsetX + (mCellCountX * mCellWidth) + mOffsetX;
        int resultY = mOffsetY + (mCellCountY * mCellHeight) + mOffsetY;
        setMeasuredDimension( resultX, resultY );

        float specified_fontsize = mPaintFg.getTextSize();
        float measured_fontsize = mPaintFg.descent() - mPaintFg.ascent();
        // Scales text so its line height is 80% of a cell; e.g. size 20 measuring 25 high gives
        // factor 0.8, and 100 px cells get size 64.
        float font_factor = specified_fontsize / measured_fontsize;
        mPaintFg.setTextSize( mCellHeight * 0.8f * font_factor );
    }

    @Override
    protected void onDraw( Canvas canvas ) {
        super.onDraw( canvas );

        float fontsize = mPaintFg.descent() - mPaintFg.ascent();
        int tx = mCellWidth / 2;
        // Baseline placed so the centre of the text's line box lands at the cell's centre.
        int ty = (int)( mCellHeight / 2 + fontsize / 2 - mPaintFg.descent() );
        for( int y = 0; y < mCellCountY; y++ ) {
            for( int x = 0; x < mCellCountX; x++ ) {
                int dx = mCellWidth * x + mOffsetX;
                int dy = mCellHeight * y + mOffsetY;
                // Inset by 1 px at left and top and 2 px at right and bottom, leaving a gap
                // between cells.
                canvas.drawRect( new Rect( dx+1, dy+1, mCellWidth + dx-2, mCellHeight + dy-2 ), mPaintBg );
                int v = mCells[x][y];
                canvas.drawText( "" + v, dx + tx, dy + ty, mPaintFg );
            }
        }
    }

    public void setOnCellTouchListener( OnCellTouchListener l ) {
        mOnCellTouchListener = l;
    }

    @Override
    public boolean dispatchTouchEvent( MotionEvent event ) {
        // Only the down event of a gesture reports its cell, so one tap is one move.
        if( mOnCellTouchListener != null && event.getAction() == MotionEvent.ACTION_DOWN ) {
            // E.g. offset 10 and 100 px cells: a touch at x 215 becomes 205 and column 2; touches
            // in the margins are ignored.
            int x = (int) event.getX() - mOffsetX;
            int y = (int) event.getY() - mOffsetY;
            if (x >= 0 && x < mCellWidth * mCellCountX && y >= 0 && y < mCellHeight * mCellCountY) {
                mOnCellTouchListener.onCellTouch(this, x / mCellWidth, y / mCellHeight);
            }
        }
        // The event is still passed on, so normal view handling continues after the listener runs.
        return super.dispatchTouchEvent( event );
    }
}
