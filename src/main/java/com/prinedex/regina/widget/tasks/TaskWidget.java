/*
 * Draws a launcher widget that lists tasks read from the content provider of a separate tasks app.
 * The shared tasks list is refilled by loadTasks, which hasTitleBar and onEndEdit call, and
 * drawRow reads that list by index to paint a checkbox, priority number, title and date range for
 * each row. Each painted row also registers touch areas. The checkbox area toggles completion
 * through ToggleTaskRunnable, and the title area opens the tasks app with the task id. Indexes
 * past the end of the list get a single area that opens the app with no id. The sort order comes
 * from the first row of the app's settings table and is turned into an ORDER BY string by
 * buildSortOrder.
 */
package com.prinedex.regina.widget.tasks;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;

import com.prinedex.reginapro.WidgetItem;
import com.prinedex.reginapro.R;
import com.prinedex.reginapro.ReginaLauncher;
import com.prinedex.reginapro.LauncherUtils;
import com.prinedex.reginapro.WidgetTouchItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;

public class TaskWidget extends WidgetItem {
	
	private static final String WIDGET_TAG = "TasksWidget";
	
	private static final String TASKS_PACKAGE = "com.prinedex.regina.apps.tasks";
	private static final String TASK_APP_CLASS = "com.prinedex.regina.apps.tasks.TaskApp";
	private static final String TASK_CLASS = "com.prinedex.regina.apps.tasks.Task";
	/**
	 * Package-private so ToggleTaskRunnable can query and update the same provider path.
	 */
	static final Uri TASKS_URI = Uri.parse("content://" + TASK_CLASS + "/tasks");
	private static final Uri SETTINGS_URI = Uri.parse("content://" + TASK_CLASS + "/settings");
	
	private static final String DATE_FORMAT = "yyyy/MM/dd";
	private static final String FLAG_FALSE = "0";
	private static final String ASC = "ASC";
	private static final String FLAG_TRUE = "1";
	private static final String COLUMN_ID = "_id";
	private static final String COLUMN_PRIORITY = "priority";//priority
	private static final String COLUMN_TITLE = "title";//title
	private static final String COLUMN_START_DATE = "start_date";//start_date
	private static final String COLUMN_END_DATE = "end_date";//end_date
	private static final String COLUMN_END_YN = "end_yn";//end_yn
	
	private static final String COLUMN_SETTINGS_ID = "_id";
	private static final String COLUMN_FILTER_COMPLETE = "filter_complete";
	private static final String COLUMN_FILTER_INCOMPLETE = "filter_incomplete";
	private static final String COLUMN_SORT_PRIORITY = "sort_priority";
	private static final String COLUMN_SORT_START_DATE = "sort_start_date";
	private static final String COLUMN_SORT_END_DATE = "sort_end_date";
	/**
	 * A sort column holding this value is left out of the sort order; any other value is read as a
	 * slot index.
	 */
	private static final String MAX_INT_STRING = String.valueOf(Integer.MAX_VALUE);
	/**
	 * One slot per sortable column (priority, start date, end date); buildSortOrder parses a
	 * settings value into an index of this size.
	 */
	private static final int MAX_SORT_KEYS = 3;
	
	private static final String[] ID_PROJECTION = new String[] { COLUMN_ID };
	static final String[] TASK_PROJECTION = new String[] {
		COLUMN_ID, COLUMN_PRIORITY, COLUMN_TITLE, COLUMN_START_DATE, COLUMN_END_DATE, COLUMN_END_YN
	};
	private static final String[] SETTINGS_PROJECTION = new String[] {
		COLUMN_SETTINGS_ID, COLUMN_FILTER_COMPLETE, COLUMN_FILTER_INCOMPLETE,
		COLUMN_SORT_PRIORITY, COLUMN_SORT_START_DATE, COLUMN_SORT_END_DATE
	};
	
	private static final String SORT_BY_PRIORITY = COLUMN_PRIORITY + " ASC";
	/**
	 * Reading settings in _id order makes the first cursor row, the only one buildSortOrder uses,
	 * the lowest id.
	 */
	private static final String SORT_BY_ID = COLUMN_ID + " ASC";
	
    /**
     * Rows from the most recent loadTasks, in provider sort order; drawRow and countTasks(false)
     * read it.
     */
    private LinkedList tasks = new LinkedList();
    private int lastCount;
	
	public TaskWidget(ReginaLauncher pLauncher) {
		super(pLauncher, true);
	}
	
	/**
	 * With false it only sizes the cached list; with true it counts provider rows using an id-only
	 * projection, so no task data is read.
	 */
	private int countTasks(boolean queryProvider) {
		if (queryProvider == false) {
			return (tasks == null) ? 0 : tasks.size();
		}
		int ret = 0;
		Cursor c = null;
		try {
			ContentResolver cr = launcher.getContentResolver();
			c = cr.query(TASKS_URI, ID_PROJECTION, null, null, null);
			// A null cursor counts as zero; any exception, including a null client below, is
			// printed and the count computed so far is returned.
			ret = (c != null) ? c.getCount() : 0;

			ContentProviderClient client = cr.acquireContentProviderClient(TASKS_URI);
			// killPackage runs on the tasks package only when release() returns true.
			if( client.release() ) {
				LauncherUtils.killPackage(launcher, TASKS_PACKAGE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return ret;
	}
	
	@Override
	protected void onPrepareLayout() {
		// Uses a fresh provider count rather than tasks.size(), so the layout does not depend on
		// loadTasks having run before it.
		int itemCount = countTasks(true);
		createWidget2(itemCount);
		getFrontTopPanel().name = "Task Widget Title Panel";
		getFrontCenterPanel().name = "Task Widget Center Panel";
		getFrontBottomPanel().name = "Task Widget Bottom Panel";
		getFrontCenterItemPanel().name = "Task Widget Center Item Panel";
	}
	
	@Override
	protected void drawTitle(Bitmap aRow, Rect pPadding2) {
		Canvas c = new Canvas(aRow);
        Paint anOffScreen = new Paint();
        Rect bounds = new Rect();
        
        
        anOffScreen.setAntiAlias(true);
        anOffScreen.setTextAlign(Align.LEFT);
        anOffScreen.setTextSize(resourceHelper.getDimensionPixelSize(R.dimen.widget_title_font_size));
        anOffScreen.setColor(resourceHelper.getColor(R.color.widget_title_color));
        anOffScreen.setShadowLayer(0.5F, 1F, 1F, Color.BLACK);
        
        String title = getLauncher().getString(R.string.task_widget_name);
        title = LauncherUtils.ellipsize(title, anOffScreen, pPadding2.width());
        
        anOffScreen.getTextBounds(title, 0, title.length(), bounds);
        
        float x = pPadding2.left;
        // Centers the text box vertically, then adds the rounded-up ascent to move from the box
        // top to the baseline. Example: top 10, height 40, bounds height 14, ascent -13.2 gives 10
        // + 13 + 14 = 37.
        float y = pPadding2.top + (pPadding2.height() - bounds.height()) / 2 + (int)Math.ceil(-anOffScreen.ascent());
        c.drawText(title, x, y, anOffScreen);
        
        
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setClassName(TASKS_PACKAGE, TASK_APP_CLASS);
        
        // The whole title rectangle becomes one touch area that starts the tasks app's main
        // activity.
        WidgetTouchItem item = new WidgetTouchItem(this, new Rect(pPadding2), null);
        item.setIntent(intent);
        item.setActionType(2);
        addRowItem(2, item);	
	}
		
	@Override
	protected boolean hasTitleBar() {
		  
	    // Refreshes the task list as a side effect of being asked; the answer is always true.
	    loadTasks();
				
		return true;
	}
	
	@Override
	protected boolean shouldShowTitle(){
		
		return true;
	}
		
			
	@Override
	protected boolean hasTitle(){
		return false;
	}
	
	@Override
	protected void drawRow(Bitmap aRow, Rect pPadding2, int pIndex) {
		
		
		
		// Indexes past the loaded rows get no drawing, only a touch area from x 8 to 8 pixels
		// short of the right edge that opens the tasks app without a task id.
		if( pIndex >= tasks.size() ) {
			
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.setClassName(TASKS_PACKAGE, TASK_APP_CLASS);
			Rect bound = new Rect(
					8, 
					pPadding2.top,
					pPadding2.right - 8, 
					pPadding2.bottom
			);
			WidgetTouchItem item = new WidgetTouchItem(this, new Rect(bound), null);
			item.setIntent(intent);
			item.setActionType(2);
			addRowItem(0, item);
			return;
		}
		
		TaskRow row = (TaskRow) tasks.get(pIndex);

			Canvas c = new Canvas(aRow);
			Paint anOffScreen = new Paint();
	        Rect bounds = new Rect();
	        Rect boundsDate = new Rect();
	        
	        int vpad = resourceHelper.getDimensionPixelSize(R.dimen.rg_row_v_margin);
	        int hpad = resourceHelper.getDimensionPixelSize(R.dimen.rg_row_h_margin);
	        int taskPadding = resourceHelper.getDimensionPixelSize(R.dimen.tasks_row_checkbox_size);
	        int height = pPadding2.height();
	        int width = pPadding2.width();
	        
	        
	        anOffScreen.setAntiAlias(true);
	        anOffScreen.setTextAlign(Paint.Align.LEFT);
	        anOffScreen.setShadowLayer(0.5F, 1F, 1F, Color.BLACK);
	        
	        // The date text is measured first in the date font because its height feeds into the
	        // title baseline below.
	        String dateText = formatDateRange(row.startDate, row.endDate);
	        if (dateText.length() > 0) {
	        	anOffScreen.setTextSize(resourceHelper.getDimensionPixelSize(R.dimen.tasks_row_date_font_size)); 
	        	anOffScreen.getTextBounds(dateText, 0, dateText.length(), boundsDate);
	        }
	        
	        
	        //체크박스
	        float checkBoxX = hpad;
			
			// -1 is opaque white as an ARGB int; the box is drawn as a stroke outline.
			anOffScreen.setColor(-1);
			anOffScreen.setStyle(Style.STROKE);
			anOffScreen.setStrokeWidth(1);
			// The box is a taskPadding square centered on the row. Example: centerY 50 and
			// taskPadding 26 give top 37 and bottom 63.
			RectF box = new RectF(checkBoxX, 			
					pPadding2.centerY() - taskPadding/2, 
					checkBoxX+taskPadding, 			
					pPadding2.centerY() - taskPadding/2+taskPadding);
			
			
			c.drawRect(box, anOffScreen);
			
			// The check bitmap is drawn at the box's top-left corner only when endYn is exactly
			// "1".
			if (row.endYn.equals(FLAG_TRUE)) {
				c.drawBitmap(LauncherUtils.decodeResource(resources2, R.drawable.check_26x26), 
						checkBoxX, 			
						pPadding2.centerY() - taskPadding/2
						, null);
			}

	        //priority   
			float priorityX = checkBoxX+taskPadding+hpad;
			anOffScreen.setTextSize(resourceHelper.getDimensionPixelSize(R.dimen.tasks_row_priority_font_size)); 
			anOffScreen.setColor(resourceHelper.getColor(R.color.tasks_row_priority));
			anOffScreen.setStyle(Style.FILL);
			anOffScreen.setTypeface(Typeface.DEFAULT_BOLD);
			
			Rect priorityBounds = new Rect();
			anOffScreen.getTextBounds(row.priority, 0, row.priority.length(), priorityBounds);
			
			// Adding a third of the text size to the row center puts the digits roughly in the
			// middle of the row. Example: size 18 moves the baseline 6 pixels down.
			float plusY = anOffScreen.getTextSize()/3;
			c.drawText(row.priority, priorityX, pPadding2.centerY()+plusY, anOffScreen);
			
			//완료체크기능 설정
			Rect bound1 = new Rect(
					8, 
					pPadding2.top,
					(int) priorityX, 
					pPadding2.bottom
			);
			
			// The toggle area runs from x 8 to priorityX, so it covers the checkbox and the margin
			// after it.
			WidgetTouchItem item1 = new WidgetTouchItem(this, new Rect(bound1), null);
			
			Runnable action = new ToggleTaskRunnable(this, row.taskId);
			item1.setClickAction(action);
			item1.setActionType(1);
			addRowItem(0, item1);
			
			
			//제목
			String message = row.title;
			// The title may use the row from its own start to the right edge, measured in the title font.
			anOffScreen.setTextSize(resourceHelper.getDimensionPixelSize(R.dimen.tasks_row_title_font_size)); 
			anOffScreen.setTypeface(Typeface.DEFAULT);
			// Example: hpad 8 and taskPadding 26 give checkBoxX 8, priorityX 42 and title start 42
			// + 8 + 4 = 54, so the title may be as wide as right minus 54.
			message = LauncherUtils.ellipsize(message, anOffScreen, pPadding2.right - (int)(priorityX + hpad + hpad/2));
			// 제목 크기를 측정하기 전의 bounds(빈 사각형)로 y를 계산한다.
			float y = pPadding2.top + (pPadding2.height() - bounds.height()-boundsDate.height()-vpad)/2 + taskPadding/2;
			anOffScreen.getTextBounds(message, 0, message.length(), bounds);
			
			float x = priorityX + hpad+hpad/2;    
				
			anOffScreen.setTextSize(resourceHelper.getDimensionPixelSize(R.dimen.tasks_row_title_font_size)); 
			anOffScreen.setColor(resourceHelper.getColor(R.color.tasks_row_title));
			int end = message.length();
			c.drawText(message, 0, end, x, y, anOffScreen);
        
			 //끝난일삭선
	        if (row.endYn.equals(FLAG_TRUE)) {
	        	// The strike line runs across the measured title width.
	        	anOffScreen.setColor(Color.RED);
		        // bounds is measured relative to the baseline, so its centerY is negative and the
		        // line passes through the middle of the glyphs; the end point sits 2 pixels lower.
		        c.drawLine(
		        			x, y + bounds.centerY(), x+bounds.right,bounds.centerY()+y+2, anOffScreen);
	        } 
	        
			
			//안한일의 날짜를 표시한다.
	        if (dateText.length() > 0) {
	        	
	        	// Measured while the paint still has the title size, so the date baseline sits one
	        	// title ascent below the title baseline.
	        	int descent = (int) Math.ceil(-anOffScreen.ascent());
	    		
	    		anOffScreen.setColor(resourceHelper.getColor(R.color.tasks_row_date));
	    		anOffScreen.setTextSize(resourceHelper.getDimensionPixelSize(R.dimen.tasks_row_date_font_size));
	    		
	    		float yDate = y + descent;
	    		c.drawText(dateText, x, yDate, anOffScreen);
	    	}
	        
	        
	        //각각의 task row를 클릭했을때, 해당 task가 편집모드로 활성화 되도록 한다.
	        Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.setClassName(TASKS_PACKAGE, TASK_APP_CLASS);
			intent.putExtra("ID", String.valueOf(row.taskId));
			// The edit area starts at the title x, so it does not overlap the toggle area that
			// ends at priorityX; the gap between them has no touch item.
			Rect bound = new Rect(
					(int) x, 
					pPadding2.top,
					pPadding2.right - 8, 
					pPadding2.bottom
			);
			
			WidgetTouchItem item2 = new WidgetTouchItem(this, new Rect(bound), null);
			item2.setIntent(intent);
			item2.setActionType(2);
			addRowItem(0, item2);
			
	}
	
	@Override
	protected void drawRowAt(Bitmap bitmap, Rect pPadding2, int pIndex) {
		
	}
	private void loadTasks() {
		// Clearing first means a failed load leaves only the rows added before the failure.
		if( tasks.size() > 0 ) {
			tasks.clear();
		}

		Cursor c = null;
		Cursor settings = null;
		try {
			
			ContentResolver cr = launcher.getContentResolver();
			
			settings = cr.query(SETTINGS_URI, SETTINGS_PROJECTION, null, null, SORT_BY_ID);
			// Only a null result, from a null or empty settings cursor, falls back to priority
			// order; an empty string is not null and is passed on as it is.
			String sortBy = buildSortOrder(settings);
			if (sortBy == null) {
				sortBy = SORT_BY_PRIORITY;
			}
			
			// The settings client is acquired and released at once, without the killPackage check
			// used for the tasks provider.
			ContentProviderClient client = cr.acquireContentProviderClient(SETTINGS_URI);
			client.release();
			
			c = cr.query(TASKS_URI, TASK_PROJECTION, null, null, sortBy);
			
			// A null cursor throws here and is caught below. An empty result returns before the
			// tasks client block, so killPackage is not reached for an empty list.
			if( c.getCount() <= 0 ) {
			    return;
		    }
		    
		    c.moveToFirst();
		    
		    do {
		    	TaskRow row = new TaskRow(this);
		    	
		    	row.taskId = c.getInt(c.getColumnIndex(COLUMN_ID)); 
		    	// The stored priority is shown one higher, so a stored "0" is drawn as "1". A
		    	// non-numeric value throws NumberFormatException, which ends the load with the
		    	// earlier rows kept.
		    	row.priority = String.valueOf(Integer.parseInt(c.getString(c.getColumnIndex(COLUMN_PRIORITY))) + 1);
		    	row.title = c.getString(c.getColumnIndex(COLUMN_TITLE));
		    	row.endYn = c.getString(c.getColumnIndex(COLUMN_END_YN));
		    	// Long.MAX_VALUE in either date column is treated by formatDateRange as no date.
		    	row.startDate = c.getLong(c.getColumnIndex(COLUMN_START_DATE));
		    	row.endDate = c.getLong(c.getColumnIndex(COLUMN_END_DATE));
		    	
		    	tasks.add(row);
		    	
	    	} while (c.moveToNext());
		    
		    client = cr.acquireContentProviderClient(TASKS_URI);
			if( client.release() ) {
				LauncherUtils.killPackage(launcher, TASKS_PACKAGE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (settings != null) {
				settings.close();
			}
			if (c != null) {
				c.close();
			}
		}
	}
	
	/**
     * 전달 받은 두개의 날짜 사이의 간격을 문자열로 반환한다.
     * 
     * @param startDate
     * @param endDate
     * @return 날짜간격 문자열
     */
    private String formatDateRange(long startDate, long endDate) {
    	// Start only gives "yyyy/MM/dd~" followed by the no-due-date string, end only gives
    	// "~yyyy/MM/dd", both give "start~end", and neither gives an empty string, which drawRow
    	// then skips.
    	StringBuffer sbDateBuilder = new StringBuffer();
    	
    	//시작일이 있으면, 날짜를 표시한다.
		if (startDate != Long.MAX_VALUE) {
			sbDateBuilder.append(formatDate(startDate, DATE_FORMAT));
		}
		
		//종료일이 있으면, 날짜를 표시한다.
		StringBuffer sbDateBuilder2 = new StringBuffer();
		if (endDate != Long.MAX_VALUE) {
			
			sbDateBuilder2.append(formatDate(endDate, DATE_FORMAT));
			
		} else {
			
			//시작일은 있는데, 종료일은 없으면 종료일 자리의 내용은 "없음"으로 처리한다.
			if (sbDateBuilder.length() > 0) {
				sbDateBuilder2.append(this.getLauncher().getString(R.string.todo_widget_no_due_date));
			}
		}
		
		if (sbDateBuilder2.length() > 0) {
			return sbDateBuilder.toString() + "~" + sbDateBuilder2.toString();
		}
		
		return "";
    }
    
    private SpannableString strikethrough(CharSequence source) {
        SpannableString spanned = new SpannableString(source);
        spanned.setSpan(new StrikethroughSpan(), 0, spanned.length(), 0);
        return spanned;
    }

    /**
     * Measures "..", fits as many characters as the width minus that allows, and appends ".." only
     * when the text was cut. Example: maxWidth 100 with a 10-pixel ".." keeps what fits in 90.
     */
    private String ellipsize(Paint p, String msg, float maxWidth) {
    	Rect rect = new Rect();
    	p.getTextBounds("..", 0, 2, rect);
    	int breakPos = p.breakText(msg, true, maxWidth - rect.width(), null);
    	return breakPos != msg.length() ? msg.substring(0, breakPos) + ".." : msg;
    }
    
    /**
     * 전달 받은 date값을 format형식에 맞게 날짜를 반환한다.
     * 
     * @param date
     * @param format
     * @return format형식에 맞게 날짜를 반환한다.
     */
	
	private String formatDate(long date, String format) {
		// A new formatter is built on each call, using the default locale and time zone; date is
		// milliseconds since the epoch.
		SimpleDateFormat df = new SimpleDateFormat(format);
        Date displayDate = new Date(date);
        return df.format(displayDate);
	}
	
	/**
	 * 정렬기준 Cursor를 인자로 받는다.
	 * 
	 * @param settings
	 */
	 
	private String buildSortOrder(Cursor settings) {
		String sortBy = null;
		
		//전달받은 Cursor (settings)으로, sort order를 생성한다.
		if ( (settings != null) && (settings.getCount() > 0) ) {
			settings.moveToFirst();
			
			StringBuffer sb = new StringBuffer();
			String[] keys = new String[MAX_SORT_KEYS]; //최대 sort column 갯수를 사전에 미리 선언한다.
			// Each sort column holds either MAX_INT_STRING or the slot index where that column
			// goes; a later column given the same index overwrites an earlier one.
			String priority = settings.getString(settings.getColumnIndex(COLUMN_SORT_PRIORITY));
			
			//Priority정렬을 체크한다.
			if (priority.equals(MAX_INT_STRING) == false) {

				//만일 COLUMN_SORT_PRIORITY값이 MAX INT값이면, Priority 정렬에서 제외한다.
				int priorityOffset = Integer.parseInt(priority); // Priority 정렬 타입을 알아냄          
				keys[priorityOffset] = COLUMN_PRIORITY; // ASC값이 지정된 위치에 COLUMN_PRIORITY를 저장
			}
			
			//Start Date정렬을 체크한다.
			priority = settings.getString(settings.getColumnIndex(COLUMN_SORT_START_DATE));
			
			if (priority.equals(MAX_INT_STRING) == false) {
				
				//만일 COLUMN_SORT_START_DATE값이 MAX INT값이면, Start Date 정렬에서 제외한다.
				int priorityOffset = Integer.parseInt(priority); // Start Date 정렬 타입을 알아냄      
				keys[priorityOffset] = COLUMN_START_DATE; // ASC값이 지정된 위치에 COLUMN_START_DATE를 저장
			}
			
			//End Date정렬을 체크한다.
			priority = settings.getString(settings.getColumnIndex(COLUMN_SORT_END_DATE));
			
			if (priority.equals(MAX_INT_STRING) == false) {

				//만일 COLUMN_SORT_END_DATE값이 MAX INT값이면, End Date 정렬에서 제외한다.
				int priorityOffset = Integer.parseInt(priority); // End Date 정렬 타입을 알아냄      
				keys[priorityOffset] = COLUMN_END_DATE; // ASC값이 지정된 위치에 COLUMN_END_DATE를 저장
			}
	
			// 저장된 정렬데이터를 이용하여, SortOrder문장을 생성한다.
			for (int i=0; i<keys.length; i++) {
				if (keys[i] != null) {
					if (sb.length() > 0) {
						sb.append(",");
					}
					sb.append(keys[i]);					
				} else {
					// 데이터 공백이 있으면, 거기서 바로 데이터build를 멈춰야 한다.
					// null값 때문에 오동작을 일으킬 수 있다.
					break;
				}
			}
			//sort문장이 write되면, 항상 뒤에 ASC(Ascending)문자열이 붙는다.
			if (sb.length() > 0) {
				// ASC is appended once after the last key; in SQL each earlier key falls back to
				// the default order, which is also ascending.
				sb.append(" ");
				sb.append(ASC);
			}
			sortBy = sb.toString();
		}
			
		return sortBy;
	}
	
	@Override
	protected void onEndEdit() {
		// Reloads from the provider, then sizes the pages from the fresh in-memory list instead of
		// running a second query.
		loadTasks();
		refreshPageCounts(countTasks(false));
		onUpdate();
	}
	

	private void launchApp(Context pContext, String pTitle) {
		// Shows pTitle as a short toast; no activity is started.
		LauncherUtils.makeShortToast(pContext, pTitle);
	}

	@Override
	protected void drawFooter(Bitmap aRow, Rect pPadding2) { 
		// The footer text is the widget name followed by the settings label, drawn by the base
		// class title routine.
		super.drawTitleText(aRow, pPadding2, getLauncher().getString(R.string.task_widget_name) + " " + getLauncher().getString( R.string.todo_widget_setting ));
	}
}
