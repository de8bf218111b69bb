/*
 * Renders app-list cells into bitmaps, either one cell for a single app or a whole page of a
 * columns × rows grid. The constructor computes cell and grid sizes once from the screen width and
 * dimension resources. drawCell draws the icon inside a square one cell wide, then up to two label
 * lines that splitLabel produces. All drawing goes through one static Canvas shared by every
 * instance. Each draw shifts the canvas origin and then restores it, so the canvas is left with
 * the side-margin translation the constructor set.
 */
package com.prinedex.reginapro;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;

import java.util.List;

public class AppListLayout {
	
	/**
	 * drawCell compares the mode against the literal 1 for the text background, so these two
	 * values must stay 0 and 1.
	 */
	public static final int MODE_HIGHLIGHT = 0;
	public static final int MODE_TEXT_BACK = 1;
	
	/**
	 * Shared by all instances and reset by every constructor, so the most recently built layout's
	 * side margin applies to later draws from any instance.
	 */
	private static Canvas mSharedCanvas = new Canvas();
	
	private ReginaLauncher mLauncher;
	private ResourceHelper prefs;
	private int mColumns = 4;
	private int mRows = 4;
	private int mScreenWidth;
	private int mScreenHeight;
	/**
	 * Side padding is the gap between columns, top padding the gap between rows, and side margin
	 * the space at each outer edge of the grid.
	 */
	private int mInnerSidePadding;
	private int mInnerTopPadding;
	private int mSideMargin;
	/**
	 * Cached copies used by the draw methods; the public getters recompute the same values from
	 * the resources on each call.
	 */
	private int mCellWidth;
	private int mCellHeight;
	private int mGridWidth;
	private int mGridHeight;

	/**
	 * Reused on every draw: mIconRect is the area read from the icon, and mSrcRect is the area it
	 * is scaled into on the canvas.
	 */
	private Rect mIconRect = new Rect();
	private Rect mSrcRect = new Rect();
	
	public AppListLayout(ReginaLauncher launcher, int columns, int rows)
	{
		mLauncher = launcher;
		prefs = ResourceHelper.getInstance(mLauncher);
		mColumns = columns;
		mRows = rows;
		
		mScreenWidth = LauncherUtils.getScreenWidth(mLauncher);
		mScreenHeight = LauncherUtils.getUsableScreenHeight(mLauncher);
		
		mInnerSidePadding = prefs.getDimensionPixelSize(R.dimen.applist_inner_side_padding);
		mInnerTopPadding = prefs.getDimensionPixelSize(R.dimen.applist_inner_top_padding);
		mSideMargin = prefs.getDimensionPixelSize(R.dimen.applist_side_margin);
		
		mCellWidth = getCellWidth();
		mCellHeight = getCellHeight();
		mGridWidth = getGridWidth();
		mGridHeight = getGridHeight();
		
		// The baseline state that every draw returns to: no transform except a shift by the side
		// margin, which places column 0 of a page bitmap at the margin.
		mSharedCanvas.setMatrix(null);
		mSharedCanvas.translate(mSideMargin, 0);
	}
	
	public int getSideMargin()
	{
		return mSideMargin;
	}
	
	public int getGridWidth()
	{
		// The grid spans the full screen width; the side margins are inside it.
		return mScreenWidth;
	}
	
	public int getGridHeight()
	{
		// Example: cell height 149, 4 rows and top padding 6 give 596 + 18 = 614.
		return getCellHeight() * mRows + mInnerTopPadding * (mRows - 1);
	}
	
	public int getCellWidth()
	{
		// Example: width 480, margin 8, padding 6 and 4 columns give (480 - 16 - 18) / 4 = 111.
		return (getGridWidth() - mSideMargin * 2 - (mColumns - 1) * mInnerSidePadding) / mColumns;
	}
	
	public int getCellHeight()
	{
		// A square icon area as wide as the cell, a separator, then room for two text lines with
		// their margins and paddings; e.g. 111 + 4 + 24 + 4 + 6 = 149.
		return getCellWidth()
				+ prefs.getDimensionPixelSize(R.dimen.shortcut_separator)
				+ (prefs.getDimensionPixelSize(R.dimen.applist_icon_text_size) * 2)
				+ (prefs.getDimensionPixelSize(R.dimen.applist_icon_text_inner_margin) * 2) 
				+ (prefs.getDimensionPixelSize(R.dimen.applist_icon_text_inner_padding) * 2);
	}
	
	public int getRowHeight()
	{
		// Where the label area starts: the square icon area plus the separator. The 1.0 factor
		// leaves the width unchanged.
		return (int)(getCellWidth() * 1.0) + prefs.getDimensionPixelSize(R.dimen.shortcut_separator);
	}
	
	public Bitmap createAppBitmap(LauncherAppInfo appInfo, int mode)
	{
		Bitmap bitmap = Bitmap.createBitmap(mCellWidth, mCellHeight, Bitmap.Config.ARGB_8888);
		Canvas c = mSharedCanvas;
		c.setBitmap(bitmap);
		String label = appInfo.title.toString();
		Bitmap icon = mLauncher.getAppInfoManager().getIcon(appInfo, false);
		// Cancels the shared side-margin shift so the cell lands at the bitmap origin; the next
		// translate restores the baseline for later draws.
		c.translate(-mSideMargin, 0);
		drawCell(c, icon, label, 0, 0, mode);
		c.translate(mSideMargin, 0);
		return bitmap;
	}
	
	/**
	 * y is passed as drawCell's column and x as its row, so entry index = page start + y + mColumns*x
	 * runs across each row. With 4x4, page 1 starts at 16.
	 */
	public Bitmap createPageBitmap(List entries, int pageNo)
	{		
		Bitmap bitmap = Bitmap.createBitmap(mGridWidth, mGridHeight, Bitmap.Config.ARGB_8888);
		Canvas c = mSharedCanvas;
		c.setBitmap(bitmap);
		
		int index = 0;
		// The loops never pass the page's last slot, so this limit only cuts in when the list ends
		// inside the page.
		int maxIndex = Math.min((pageNo + 1) * mColumns * mRows + 1, entries.size());
		int startIconIndex = pageNo * mColumns * mRows;
		for(int x = 0; x < mRows; x++)
		{
			for(int y = 0; y < mColumns; y++)
			{
				index = startIconIndex + y + mColumns * x;
				
				if(index < maxIndex)
				{
					// Entries must be LauncherAppInfo, or the cast throws ClassCastException.
					LauncherAppInfo entry = (LauncherAppInfo)entries.get(index);
					
					String label = entry.title.toString();
					Bitmap icon = mLauncher.getAppInfoManager().getIcon(entry, true);
					
	                drawCell(c, icon, label, y, x, MODE_TEXT_BACK);            
				}
				else
				{
					// Leaves only the column loop; later rows have higher indices, so they draw
					// nothing either.
					break;
				}
			}
		}
		return bitmap;   
	}
	
	public void drawCell(Canvas canvas, Bitmap icon, String label, int column, int row, int mode)
	{
        int rowHeight = getRowHeight();
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        int iconSize = prefs.getDimensionPixelSize(android.R.dimen.app_icon_size);
        // Cell origin inside the grid, e.g. column 2 with width 111 and padding 6 starts at x =
        // 234.
        int translateX = column * (mCellWidth + mInnerSidePadding);
        int translateY = row * (mCellHeight + mInnerTopPadding);

        //set origin
        canvas.translate(translateX, translateY);
        
        if (mode == MODE_HIGHLIGHT) {

			Paint highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			
			// Fixed opaque fill; the rectangle covers the whole cell from one pixel down, with
			// corner radius 15.
			highlightPaint.setARGB(255, 117, 152, 41);
			
			canvas.drawRoundRect(new RectF(0, 1, mCellWidth, mCellHeight), 15, 15, highlightPaint);

        }
        
        // An icon already at the system icon size is drawn unscaled, centred horizontally, with
        // its bottom on the bottom of the cell-wide square.
        if (icon.getWidth() == iconSize && icon.getHeight() == iconSize) {
        	canvas.drawBitmap(icon, (mCellWidth - icon.getWidth()) / 2, mCellWidth - iconSize, p);
        } 
        else {
            mIconRect.set(0, 0, icon.getWidth(), icon.getHeight());
            // Any other size is scaled into an iconSize square at the same place, e.g. cell 111
            // and icon size 72 give the box (19, 39, 91, 111).
            int x = (mCellWidth - iconSize) / 2;
            mSrcRect.set(x, (mCellWidth - iconSize), (x + iconSize), mCellWidth);
            canvas.drawBitmap(icon, mIconRect, mSrcRect, p);
        }
        
        // draw text 
        p.setTextSize(prefs.getDimensionPixelSize(R.dimen.shortcut_text_size));
        int shortcutTextMargin = prefs.getDimensionPixelSize(R.dimen.shortcut_text_margin);
        String[] separatedLabel = new String[2];
        int appTextInnerMargin = prefs.getDimensionPixelSize(R.dimen.applist_icon_text_inner_margin);
        int appTextInnerPadding = prefs.getDimensionPixelSize(R.dimen.applist_icon_text_inner_padding);
        int appTextSize = prefs.getDimensionPixelSize(R.dimen.applist_icon_text_size);
        
        
        //for icon text
        splitLabel(label, separatedLabel, mCellWidth - shortcutTextMargin * 4);
        // The label is wrapped to the cell width minus four text margins; an empty second part
        // means the label fits on one line.
        boolean hasTwoLine = !separatedLabel[1].equals("") && separatedLabel.length > 0;
        
        // draw text background
        if (mode == 1) {
	        // The background starts at rowHeight; one line needs text size plus two margins, and
	        // two lines add a second text size and one padding.
	        p.setColor(prefs.getColor(R.color.icon_text_back));
	        
	        float bottom = 0;
	        if (hasTwoLine) {
	        	// Example: rowHeight 115, text 12, margin 2, padding 3 give bottom 115 + 24 + 4 +
	        	// 3 = 146.
	        	bottom = rowHeight + (appTextSize * 2) + (appTextInnerMargin * 2)+ appTextInnerPadding;
	        } else {
	        	bottom = rowHeight + appTextSize + (appTextInnerMargin * 2);
	        }
	        canvas.drawRoundRect(new RectF(0, rowHeight, mCellWidth , bottom), prefs.getDimensionFloat(R.dimen.shortcut_text_back_round), prefs.getDimensionFloat(R.dimen.shortcut_text_back_round), p);
        }
        
        p.setColor(prefs.getColor(R.color.icon_text));
        p.setTextAlign(Paint.Align.CENTER);
        // ascent() is negative, so it is negated and rounded up to get the distance from the line
        // top to the baseline.
        int size = (int)Math.ceil(-p.ascent());
        // First baseline sits one ascent plus the inner margin below rowHeight; the second sits
        // one more ascent plus the padding lower.
        canvas.drawText(separatedLabel[0], mCellWidth / 2, rowHeight + 0 + size + appTextInnerMargin, p);
        if (hasTwoLine) {
        	canvas.drawText(separatedLabel[1], mCellWidth / 2, rowHeight + 0 + size * 2 + appTextInnerMargin + appTextInnerPadding, p);
        }            

        // Undoes the cell shift; without this the next cell's offset would add to this one on the
        // shared canvas.
        canvas.translate(-translateX, -translateY);
	}
	
	/**
	 * Sums per-character widths until they reach maxWidth. If the label is cut and has a space
	 * after index 0, it breaks at the last such space. The rest, minus one leading space, is
	 * ellipsized to maxWidth. Example: if "Google Play Store" crosses the limit at the S, this
	 * gives "Google Play" and "Store". An empty label yields two empty strings.
	 */
	public void splitLabel(String label, String[] result, int maxWidth)
    {
		String firstLabel;
        String secondLabel;
        
    	TextPaint iconTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    	iconTextPaint.setTextSize(prefs.getDimensionPixelSize(R.dimen.shortcut_text_size));
    	int counter = 0;
    	
    	float widthArray[] = new float[label.length()];
    	iconTextPaint.getTextWidths(label, widthArray);
    	
    	float width = 0;
    	// The character whose width reaches maxWidth is counted, so it stays on the first line.
    	for(float charWidth : widthArray) {
    		width += charWidth;
    		counter++;
    		if(width >= maxWidth)
    			break;
    	}
    	firstLabel = label.substring(0, counter);
    	
    	if(firstLabel.length() != label.length() &&
    		firstLabel.lastIndexOf(" ") > 0) {
    		secondLabel = label.substring(firstLabel.lastIndexOf(" ") + 1, label.length());
    		firstLabel = firstLabel.substring(0, firstLabel.lastIndexOf(" "));
    	}
    	else {
    		secondLabel = label.substring(firstLabel.length(), label.length());
    	}
    	
    	// Recomputes the second line from whatever the first line left over, replacing the value
    	// set above.
    	if(label.length() - firstLabel.length() > 0) {
	    	String splitedSecondLabel = label.substring(firstLabel.length(), label.length());
	    	if(splitedSecondLabel.indexOf(" ") == 0) {
	    		splitedSecondLabel = splitedSecondLabel.substring(1, splitedSecondLabel.length());
	    	}
	    	
	    	secondLabel = TextUtils.ellipsize(splitedSecondLabel, iconTextPaint, maxWidth, TextUtils.TruncateAt.END).toString();
    	}

    	result[0] = firstLabel;
    	result[1] = secondLabel;
    }
}
