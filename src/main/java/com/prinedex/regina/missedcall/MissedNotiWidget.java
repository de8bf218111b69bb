package com.prinedex.regina.missedcall;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.CallLog;

import com.prinedex.reginapro.LauncherUtils;
import com.prinedex.reginapro.R;
import com.prinedex.reginapro.ReginaLauncher;
import com.prinedex.reginapro.WidgetItem;
import com.prinedex.reginapro.WidgetTouchItem;

/**
 * Counts of missed calls and unread SMS and MMS, one per row. The launcher's SmsReceiver,
 * MmsReceiver and TelephonyObserver send ACTION_MISSED_NOTI whenever one of them may have changed.
 */
public class MissedNotiWidget extends WidgetItem {
	public static final String ACTION_MISSED_NOTI = "com.prinedex.reginapro.missednoti";
	static final Uri SMS_INBOX_URI = Uri.parse("content://sms/inbox");
	static final Uri MMS_INBOX_URI = Uri.parse("content://mms/inbox");
	static final int[] ROW_LABELS = { R.string.pw_regina_missed_noti_calls, R.string.pw_regina_missed_noti_sms,
			R.string.pw_regina_missed_noti_mms };

	int[] counts = new int[ROW_LABELS.length];
	private final BroadcastReceiver notiReceiver = new MissedNotiReceiver(this);

	public MissedNotiWidget(ReginaLauncher launcher) {
		super(launcher, false);
		widgetTitle = launcher.getString(R.string.pw_regina_missed_noti);
		launcher.getApplicationContext().registerReceiver(notiReceiver,
				new IntentFilter(ACTION_MISSED_NOTI), Context.RECEIVER_NOT_EXPORTED);
	}

	/**
	 * A provider that is absent or refuses the query counts as zero.
	 */
	private int countRows(Uri uri, String selection, String[] args) {
		Cursor c = null;
		try {
			c = launcher.getContentResolver().query(uri, new String[] { "_id" }, selection, args, null);
			return c == null ? 0 : c.getCount();
		} catch (Exception e) {
			return 0;
		} finally {
			if (c != null)
				c.close();
		}
	}

	void loadCounts() {
		counts[0] = countRows(CallLog.Calls.CONTENT_URI, CallLog.Calls.TYPE + "=? AND " + CallLog.Calls.NEW + "=?",
				new String[] { String.valueOf(CallLog.Calls.MISSED_TYPE), "1" });
		counts[1] = countRows(SMS_INBOX_URI, "read=?", new String[] { "0" });
		counts[2] = countRows(MMS_INBOX_URI, "read=?", new String[] { "0" });
	}

	@Override
	protected void onPrepareLayout() {
		createWidget2(ROW_LABELS.length);
	}

	@Override
	protected boolean hasTitleBar() {
		loadCounts();
		return true;
	}

	@Override
	protected boolean hasTitle() {
		return true;
	}

	@Override
	protected void drawTitle(Bitmap bitmap, Rect rect) {
		drawTitleText(bitmap, rect, widgetTitle);
	}

	@Override
	protected void drawFooter(Bitmap bitmap, Rect rect) {
		drawTitleText(bitmap, rect, widgetTitle);
	}

	@Override
	protected void drawRow(Bitmap bitmap, Rect rect, int index) {
		if (index >= counts.length)
			return;
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setShadowLayer(0.5f, 1, 1, 0xff000000);
		paint.setTextSize(resources2.getDimensionPixelSize(R.dimen.appt_row_desc_font_size));
		paint.setColor(resources2.getColor(R.color.appt_row_desc));
		int margin = resources2.getDimensionPixelSize(R.dimen.rg_row_h_margin);
		float y = rect.centerY() - (paint.ascent() + paint.descent()) / 2;
		String count = String.valueOf(counts[index]);
		paint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText(count, rect.right - margin, y, paint);
		paint.setTextAlign(Paint.Align.LEFT);
		canvas.drawText(LauncherUtils.ellipsize(launcher.getString(ROW_LABELS[index]), paint,
				rect.width() - 3 * margin - (int) paint.measureText(count)), rect.left + margin, y, paint);

		Intent intent;
		if (index == 0) {
			intent = new Intent(Intent.ACTION_VIEW, CallLog.Calls.CONTENT_URI);
		} else {
			intent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_MESSAGING);
		}
		WidgetTouchItem touchItem = new WidgetTouchItem(this, new Rect(rect.left + 8, rect.top, rect.right - 8, rect.bottom), null);
		touchItem.setIntent(intent);
		touchItem.setActionType(2);
		addRowItem(0, touchItem);
	}

	@Override
	protected void drawRowAt(Bitmap bitmap, Rect rect, int index) {
	}

	@Override
	protected void onReset() {
		try {
			launcher.getApplicationContext().unregisterReceiver(notiReceiver);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}
}
