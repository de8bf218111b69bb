/*
 * Draws a widget that lists upcoming calendar instances, one per row, under a title showing
 * today's date and above a footer label. hasTitleBar stamps nowTime and todayStart and reloads
 * appointments through AppointmentProvider. drawTitle and drawRow read those fields, so
 * appointments is null and drawRow fails until hasTitleBar has run. Every row, filled or empty,
 * gets a touch item that launches the calendar app stored in the preferences, or runs refreshTask
 * when none is stored.
 */
package com.prinedex.regina.appt;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.format.Time;

import com.prinedex.reginapro.ApptAppPickTask;
import com.prinedex.reginapro.R;
import com.prinedex.reginapro.ReginaLauncher;
import com.prinedex.reginapro.WidgetItem;
import com.prinedex.reginapro.WidgetTouchItem;
import com.prinedex.reginapro.LauncherUtils;

import java.util.Date;
import java.util.LinkedList;

public class AppointmentWidget extends WidgetItem {

	private final static String TAG8 = "ApptWidget";

	/**
	 * Passed to queryInstances as its day range, not used as a row limit, so the list covers seven
	 * days from now.
	 */
	private final static int ROW_COUNT = 7;
	/**
	 * These are parallel arrays: entry 0 pairs the add label with the add icon, and entry 1 pairs
	 * the view label with the calendar icon.
	 */
	private final static String[] ACTION_LABELS = new String[] {
			"Add Appointment", "View Appointment" };
	private final static int[] ACTION_ICONS = new int[] {
			android.R.drawable.ic_input_add, R.drawable.icon_calendar };

	/**
	 * Scratch Time objects shared by every widget instance. drawRow overwrites them for each event
	 * it draws, so they carry nothing between calls.
	 */
	private static Time tmpStart = new Time();
	private static Time tmpEnd = new Time();

	private Time nowTime;
	private Time todayStart;
	private AppointmentProvider provider;
	private LinkedList appointments;
	Runnable refreshTask = new WidgetRefreshTask(this);

	public AppointmentWidget(ReginaLauncher launcher) {
		super(launcher, false);
		provider = new AppointmentProvider(launcher);
		nowTime = new Time();
		todayStart = new Time();
	}

	/** A launcher refresh (the rows' tap with no app chosen) draws the rows again. */
	@Override
	public void onRefresh() {
		resetItemPanel();
	}

	@Override
	protected void onPrepareLayout() {
		createWidget2(getRowNum2());

		getFrontTopPanel().description = "Appointment Title Panel";
		getFrontCenterPanel().description = "Appointment Center Panel";
		getFrontBottomPanel().description = "Appointment Bottom Panel";

		getFrontCenterItemPanel().description = "Appointment Center Item Panel";
		getBackCenterPanel().description = "Appointment Center Item Back Panel";
	}

	@Override
	protected boolean hasBackSide() {
		return true;
	}
	
	@Override
	protected boolean shouldShowTitle() {
		return true;
	}

	/**
	 * Besides answering true, this refreshes the data the drawing methods use, so every call
	 * queries the provider again. todayStart becomes local midnight of the current day. gmtoff is
	 * in seconds, so +9 h gives 32,400 × 1000 = 32,400,000 ms.
	 */
	@Override
	protected boolean hasTitleBar() {
		nowTime.setToNow();
		todayStart.set(0, 0, 0, nowTime.monthDay, nowTime.month, nowTime.year);
		appointments = provider.queryInstances(nowTime.toMillis(false),
				ROW_COUNT, (int) (nowTime.gmtoff * 1000));
		
		return true;
	}

	@Override
	protected void drawTitle(Bitmap titleBitmap, Rect titleRect) {
		
		// java.util.Date counts years from 1900 and months from 0, the same month base as Time, so
		// only the year needs converting.
		Date date = new Date();
		date.setYear(nowTime.year - 1900);
		date.setMonth(nowTime.month);
		date.setDate(nowTime.monthDay);		
		
		drawTitleText(titleBitmap, titleRect,
				LauncherUtils.formatDate(date, 0));
	}
	
	@Override
	protected void drawFooter(Bitmap bitmap, Rect rect) {	
		super.drawTitleText(bitmap, rect, resources2.getString(R.string.appt_setting));
	}
	
	@Override
	protected void onEndEdit() {
		onUpdate();
	}

	/**
	 * Gives a row with no event a touch area inset by margin on each side. It gets the same tap
	 * behaviour as event rows, but no text is drawn.
	 */
	private void addActionButton(Rect rect, int margin) {
		WidgetTouchItem touchItem = new WidgetTouchItem(this, new Rect(
				rect.left + margin, rect.top, rect.right - margin, rect.bottom),
				null);

		String package1 = launcher.getPreferences().getApptPackage();
		String classname1 = launcher.getPreferences().getApptClass();

		if (package1 != null && classname1 != null) {
			Intent launch = new Intent();
			launch.setClassName(launcher.getPreferences()
					.getApptPackage(), launcher.getPreferences()
					.getApptClass());
			touchItem.setIntent(launch);
			touchItem.setActionType(2);
		} else {
			touchItem.setClickAction(refreshTask);
			touchItem.setActionType(6);
		}

		addRowItem(0, touchItem);
	}

	@Override
	protected void drawRow(Bitmap bitmap, Rect rect, int row) {
		// Rows past the end of the list, and null entries, get only a touch area.
		if (row >= appointments.size()) {
			addActionButton(rect, 8);
			
		} else {
			AppointmentEvent event = (AppointmentEvent) appointments.get(row);
			if (event == null) {
				addActionButton(rect, 8);
			} else {
				Canvas canvas = new Canvas(bitmap);
				Paint paint = new Paint();
				Rect titleBounds = new Rect();
				Rect timeBounds = new Rect();

				final int margin = resourceHelper.getDimensionPixelSize(R.dimen.rg_row_v_margin);
				final int hor_margin = resourceHelper.getDimensionPixelSize(R.dimen.rg_row_h_margin);
				final int rowHeight = rect.height();
				final int rowWidth = rect.width();
				final int textWidth = rowWidth - hor_margin * 2;

				paint.setAntiAlias(true);
				paint.setTextAlign(Paint.Align.LEFT);
				paint.setShadowLayer(0.5f, 1, 1, Color.BLACK);

				paint.setTextSize(resourceHelper.getDimensionPixelSize(R.dimen.appt_row_desc_font_size));
				String title = "";
				if (event.getTitle() != null) {
					title = LauncherUtils.ellipsize(event.getTitle(), paint,
							textWidth);
				}
				// The title bounds must be measured here, while the paint still has the title font
				// size, before it switches to the time size.
				paint.getTextBounds(title, 0, title.length(), titleBounds);

				paint.setTextSize(resourceHelper.getDimensionPixelSize(R.dimen.appt_row_time_font_size));				

				tmpStart.set(event.getStartTime());
				tmpEnd.set(event.getEndTime());
				
				int day = tmpStart.monthDay;
				// Counts whole days from local midnight today to the start, truncated toward zero.
				// A start at 10:00 tomorrow is 34 h ahead and gives 1. Anything starting before
				// tomorrow's midnight, including events already under way, gives 0 or less and is
				// shown as today.
				int dayOffset = (int) ((tmpStart.toMillis(false) - todayStart
						.toMillis(false)) / (1000 * 60 * 60 * 24));

				String date = "";
				if (dayOffset <= 0) {
					date = resourceHelper.getString(R.string.appt_today);
				} else {					
					// Starts from the day number, prepends the month when it differs from now's
					// (Time months are 0-based, hence +1), then prepends the year when it differs.
					// Finally it appends the tomorrow text or the weekday name. An April 5 start
					// seen in March gives 4, month suffix, 5, day suffix, weekday.
					date = day + resourceHelper.getString(R.string.appt_postfix_day);
					int month = tmpStart.month;
					if (nowTime.month != month)
						date = (month+1)+resourceHelper.getString(R.string.appt_postfix_month)+date;
					int year = tmpStart.year;
					if(nowTime.year != year)
						date = year+resourceHelper.getString(R.string.appt_postfix_year)+date;
					
					if (dayOffset == 1)
						date += resourceHelper.getString(R.string.appt_tomorrow);
					else
						date += weekdayName(tmpStart);
				}

				int hour = tmpStart.hour;
				String time = "";
				if (event.isAllDay()) {
					time = resourceHelper.getString(R.string.appt_allday);
				} else {
					// Converts to 12-hour form: hour 0 shows as 12 with the am text, 12 as 12 with
					// pm, and 13 as 1 with pm. The am or pm text comes first, as in <pm> 1:05.
					boolean pm = (hour >= 12) ? true : false;

					if (hour > 12)
						hour = hour - 12;
					if (hour == 0)
						hour = 12;

					String ampm = pm ? resourceHelper.getString(R.string.appt_pm)
							: resourceHelper.getString(R.string.appt_am);

					time = String.format("%s %d:%02d", ampm, hour,
							tmpStart.minute);
				}

				String when = date + "  " + time;
				paint.getTextBounds(when, 0, when.length(), timeBounds);

				float x = hor_margin;
				// Centres the two lines and the gap between them in the row. With a row height of
				// 60, title height 20, time height 16 and margin 4, y starts (60-20-16-4)/2 = 10
				// px below rect.top.
				float y = rect.top
						+ (rowHeight - titleBounds.height()
								- timeBounds.height() - margin) / 2;

				// This is the ascent of the time font, the size the paint holds at this point. The
				// title below sits one margin plus both ascents under y.
				int baseline = (int) Math.ceil(-paint.ascent());
				paint.setColor(resourceHelper.getColor(R.color.appt_row_time));

				canvas.drawText(when, x, y + baseline, paint);
 			

				paint.setTextSize(resourceHelper.getDimensionPixelSize(R.dimen.appt_row_desc_font_size));
				int descBaseline = (int) Math.ceil(-paint.ascent());
				paint.setColor(resourceHelper.getColor(R.color.appt_row_desc));
				canvas.drawText(title, x, margin + baseline + y + descBaseline, paint);

				// Uses the same tap choice as addActionButton with a fixed 8 px inset. It is
				// registered under index 0 like the empty rows, while drawRowAt uses 1.
				WidgetTouchItem touchItem = new WidgetTouchItem(this,
						new Rect(rect.left + 8, rect.top, rect.right - 8,
								rect.bottom), null);

				String package1 = launcher.getPreferences()
						.getApptPackage();
				String classname1 = launcher.getPreferences()
						.getApptClass();

				if (package1 != null && classname1 != null) {
					Intent launch = new Intent();
					launch.setClassName(launcher.getPreferences()
							.getApptPackage(), launcher.getPreferences()
							.getApptClass());
					touchItem.setIntent(launch);
					touchItem.setActionType(2);
				} else {
					touchItem.setClickAction(refreshTask);
					touchItem.setActionType(6);
				}

				addRowItem(0, touchItem);
			}
		}
	}
	
	/**
	 * Position 0 gives an edit intent typed as a single calendar event, and 1 names a fixed
	 * calendar launch activity. Any other position returns null.
	 */
	private Intent zoomToRows(int position) {
		Intent intent = null;

		switch (position) {
		case 0:
			intent = new Intent(Intent.ACTION_EDIT);
			intent.setType("vnd.android.cursor.item/event");
			break;
		case 1:
			intent = new Intent();
			intent.setClassName("com.google.android.calendar",
					"com.android.calendar.LaunchActivity");
			break;

		default:
			break;
		}

		return intent;
	}
	
	/**
	 * Renders the drawable stretched to width × height into a new ARGB_8888 bitmap. The drawable's
	 * bounds are left at that size.
	 */
	private Bitmap createIconBitmap(int width, int height, Drawable icon) {
		Bitmap bitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(bitmap);
		icon.setBounds(0, 0, width, height);
		icon.draw(canvas);

		return bitmap;
	}
	
	/**
	 * Reserves the measured width of ".." and keeps as many leading characters as breakText fits
	 * in the rest; text that fits whole is returned unchanged. With maxWidth 100 and a ".." width
	 * of 8, characters are kept up to 92 px.
	 */
	private String ellipsize(Paint paint, String text, float maxWidth) {
		Rect bounds = new Rect();
		int breakPoint;
		final String ELLIPSIS = "..";

		paint.getTextBounds(ELLIPSIS, 0, ELLIPSIS.length(), bounds);
		breakPoint = paint.breakText(text, true, maxWidth - bounds.width(),
				null);

		return (breakPoint != text.length()) ? text.substring(0, breakPoint)
				+ ELLIPSIS : text;
	}

	/**
	 * Maps Time.weekDay, 0 for Sunday through 6 for Saturday, to a resource string. Any other
	 * value returns null.
	 */
	private String weekdayName(Time time) {
		String name = null;

		switch (time.weekDay) {
		case Time.SUNDAY:
			name = resourceHelper.getString(R.string.appt_sunday);
			break;
		case Time.MONDAY:
			name = resourceHelper.getString(R.string.appt_monday);
			break;
		case Time.TUESDAY:
			name = resourceHelper.getString(R.string.appt_tuesday);
			break;
		case Time.WEDNESDAY:
			name = resourceHelper.getString(R.string.appt_wednesday);
			break;
		case Time.THURSDAY:
			name = resourceHelper.getString(R.string.appt_thursday);
			break;
		case Time.FRIDAY:
			name = resourceHelper.getString(R.string.appt_friday);
			break;
		case Time.SATURDAY:
			name = resourceHelper.getString(R.string.appt_saturday);
			break;

		default:
			break;
		}

		return name;
	}

	/**
	 * Draws the calendar app setting row; a tap on it picks the calendar app (ApptAppPickTask).
	 */
	@Override
	protected void drawRowAt(Bitmap bitmap, Rect rowRect, int row) {
		
		incrementPageCursor();
		
		// The row height comes from a dimension resource, not from rowRect. It sizes both the icon
		// centring and the touch area.
		final int rowHeight = resourceHelper.getDimensionPixelSize(R.dimen.rg_row_height);
		final int hor_margin = resourceHelper.getDimensionPixelSize(R.dimen.rg_row_h_margin);
		final int margin = resourceHelper.getDimensionPixelSize(R.dimen.rg_row_v_margin);

		Canvas canvas = new Canvas(bitmap);
		Bitmap icon = LauncherUtils.decodeResource(resources2,
				R.drawable.icon_settings01_30x30);
		Rect iconRect = rowRect;
		// For example, a 48 px row and a 30 px icon give an offset of 9.
		int iconLeftOffset = rowHeight / 2 - icon.getHeight() / 2 ;
		canvas.drawBitmap(icon, hor_margin,
				iconRect.top + iconLeftOffset, new Paint());

		// The label starts after the icon plus two horizontal margins, because hor_margin is added
		// again when drawing.
		int descLeftOffset = icon.getWidth() + hor_margin;
		int descTopOffset = rowHeight;
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setTextSize(resourceHelper.getDimensionPixelSize(R.dimen.rg_row_setting_font_size));
		paint.setColor(resourceHelper.getColor(R.color.widget_title_color));
		paint.setShadowLayer(0.5f, 1, 1, Color.BLACK);

		Rect textBounds = new Rect();
		String label = resources2.getString(R.string.rg_widget_calendar_app_setting);

		paint.getTextBounds(label, 0, label.length(), textBounds);
		// 텍스트 위치를 수직 중앙으로...
		int baseline = rowRect.top + descTopOffset / 2 + textBounds.height() / 3;
		canvas.drawText(label, descLeftOffset + hor_margin, baseline, paint);

		// The touch area spans rowHeight from the top of rowRect, inset 8 px on each side.
		WidgetTouchItem touchItem = new WidgetTouchItem(this, new Rect(
				rowRect.left + 8, rowRect.top, rowRect.right - 8, rowRect.top
						+ rowHeight), null);
		touchItem.setClickAction(new ApptAppPickTask(this));
		touchItem.setActionType(6);

		addRowItem(1, touchItem);
	}

	@Override
	protected boolean hasTitle() {
		return true;
	}
}
