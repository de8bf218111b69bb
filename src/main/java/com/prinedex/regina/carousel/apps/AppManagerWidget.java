/*
 * Builds a widget whose rows list installed applications obtained from AppFilter. Each row shows
 * the app's icon and label and has a tap target that opens the system app-details screen for that
 * package. The title shows available memory in megabytes next to a refresh icon. The constructor
 * loads the app list, the launcher activities and the memory figure, and onPrepareLayout sizes the
 * widget from the list. The draw callbacks paint the title, rows and footer into bitmaps and
 * register touch areas, while onEndEdit and onRowsChanged reload the list and memory before
 * refreshing the page counts.
 */
package com.prinedex.regina.carousel.apps;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.prinedex.reginapro.AppFilter;
import com.prinedex.reginapro.WidgetItem;
import com.prinedex.reginapro.R;
import com.prinedex.reginapro.ReginaLauncher;
import com.prinedex.reginapro.LauncherUtils;
import com.prinedex.reginapro.WidgetTouchItem;

import java.util.List;

/**
 * Widget listing the installed applications with the free memory in its title.
 */
public class AppManagerWidget extends WidgetItem {

	// AppElement View Type
	public static final int TYPE_ITEM    = 0;
	public static final int TYPE_HEADER  = 1;

	// Debugging
	private static final String TAG7 = "AppManagerWidget";

	// apps
	List apps;

	private static final int MAX_APPS = 200;
	
	int rowCount;
	
	PackageManager pm;
	float scale;
	AppFilter appProvider;
	/**
	 * Available memory in whole megabytes, truncated. It is refreshed only in the constructor,
	 * onEndEdit and onRowsChanged, so the title can lag behind the real value.
	 */
	int availMemMb;
	
	/**
	 * Holds the ResolveInfo entries of MAIN/LAUNCHER activities. The list is re-queried each time
	 * hasTitleBar runs and is searched by findActivityName.
	 */
	List launcherActivities;
	
	public AppManagerWidget(ReginaLauncher context) {
		super(context, true);
		pm = context.getPackageManager();
		appProvider = new AppFilter(context);
		apps = appProvider.getApplications( 4, true);
		
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        launcherActivities = context.getPackageManager().queryIntentActivities(mainIntent, 0);
		availMemMb = (int) (refreshLayout2().availMem / 1024 / 1024);
	}

	@Override
	protected void onPrepareLayout() {
		
		// Panel Layout
		createWidget2(apps.size());
		
		/* dump debug */
		super.getFrontTopPanel().debugName = "App Manager Widget Title Panel";
		super.getFrontCenterPanel().debugName = "App Manager Widget Center Panel";
		super.getFrontBottomPanel().debugName = "App Manager Widget Bottom Panel";
		super.getFrontCenterItemPanel().debugName = "App Manager Widget Center Item Panel";
	}

	private Bitmap createIcon( int width, int height, Drawable drawable )
	{
		// Renders the drawable into a new ARGB_8888 bitmap of the requested size, stretching it to
		// fill the whole bitmap.
		Bitmap bitmap = Bitmap.createBitmap( width, height, Bitmap.Config.ARGB_8888 );
		Canvas canvas = new Canvas( bitmap );
		
		drawable.setBounds( 0, 0, width, height );
		drawable.draw( canvas );

		return bitmap;
	}
	
	private String getAppLabel( ApplicationInfo app )
	{
		String name = null;
		name = app.loadLabel( pm ).toString();
		return name;
	}

	@Override
	protected void drawTitle(Bitmap bitmap, Rect bounds) {
		StringBuffer taskTitle = new StringBuffer();
		taskTitle.append( getLauncher().getString( R.string.app_manager_title ) ).append( " - " )
				.append( availMemMb + "M " ).append(  getLauncher().getString( R.string.app_manager_free_mem_text) );

		Bitmap icon = LauncherUtils.decodeResource( resources2, R.drawable.icon_refresh_30x30 );

		Canvas canvas = new Canvas( bitmap );
		Paint paint = new Paint();
		Rect textBounds = new Rect();

		paint.setAntiAlias( true );
		paint.setTextAlign( Paint.Align.LEFT );
		paint.setTextSize( resourceHelper.getDimensionPixelSize( R.dimen.widget_title_font_size ) );
		paint.setColor( resourceHelper.getColor( R.color.widget_title_color ) );
		paint.setShadowLayer( 0.5f, 1, 1, 0xFF000000 );
		// The refresh icon occupies the right edge, so the title text is ellipsized to the width
		// left of it.
		int maxWidth = bounds.width() - icon.getWidth();
		String ellipsis = LauncherUtils.ellipsize(taskTitle.toString(), paint, maxWidth);

		paint.getTextBounds(ellipsis, 0, ellipsis.length(), textBounds);
		int textHeight = textBounds.height();
		// vertically center the text in the title area
		int alignedHeight = (bounds.height() - textHeight) / 2;

		// ascent is negative above the baseline, so its negation rounded up is the baseline's
		// offset from the top of the text. For example, a 40 px area with 20 px text starts the
		// text 10 px down, and the baseline sits that offset below it.
		int baseLineY = (int) Math.ceil(-paint.ascent());
		canvas.drawText(ellipsis, bounds.left, bounds.top + alignedHeight + baseLineY, paint);
		canvas.drawBitmap( icon, bounds.right - icon.getWidth(), bounds.centerY() - icon.getHeight()/2, null );
		
		// The whole title area becomes one touch item with action type 7, added under key 2 rather
		// than under TYPE_ITEM.
		WidgetTouchItem touchItem = new WidgetTouchItem( this, new Rect(bounds), null );
		touchItem.setActionType( 7 );
		addRowItem( 2, touchItem );
	}

	@Override
	protected void drawRow(Bitmap bitmap, Rect bounds, int position) {
		// A null list or a position past its end draws nothing and registers no touch item.
		if( apps != null && ( position < apps.size() ) ) {
			Canvas canvas = new Canvas(bitmap);
			Paint paint = new Paint();
			Rect textBounds = new Rect();
			
			int marginV = resourceHelper.getDimensionPixelSize(R.dimen.rg_row_v_margin);
			int marginH = resourceHelper.getDimensionPixelSize(R.dimen.rg_row_h_margin);
			int iconSize = resourceHelper.getDimensionPixelSize(R.dimen.app_mgr_row_icon_size);

			int rowWidth = bounds.width();
			int rowHeight = bounds.height();
			
			// Half the row height is computed in int arithmetic before widening to float, so an
			// odd height of 61 gives 30.
			final float bottomPosition = ( bounds.bottom - bounds.top ) / 2;
			
			ApplicationInfo app = (ApplicationInfo) apps.get( position );

			Bitmap icon = createIcon( iconSize, iconSize, app.loadIcon(pm) );

			String label = getAppLabel( app );

			paint.setAntiAlias(true);
			paint.setTextAlign(Paint.Align.LEFT);
			paint.setShadowLayer( 0.5f, 1, 1, 0xFF000000 );
			paint.setTextSize( resourceHelper.getDimensionPixelSize(R.dimen.app_mgr_row_title_font_size) );
			// The label is trimmed in two stages. First it is cut to the row width minus both side
			// margins; then, at the draw call, it is cut to imageWidth minus three margins and the
			// icon, because the text starts after the icon and a doubled left margin.
			String ellipsis = ellipsize( paint, label, rowWidth - ( marginH << 1 ) );

			paint.setTextSize( resourceHelper.getDimensionPixelSize(R.dimen.app_mgr_row_title_font_size) );
			paint.getTextBounds( ellipsis, 0, ellipsis.length(), textBounds );

			float textY2 = bounds.top + marginV + bottomPosition;
			canvas.drawBitmap( icon, marginH, bounds.top + marginV, paint );
			paint.setColor(resourceHelper.getColor(R.color.app_mgr_row_title));
			paint.setTypeface(Typeface.DEFAULT);// 시스템 기본 폰트
			canvas.drawText( LauncherUtils.ellipsize( ellipsis.toString(), paint, imageWidth - ( marginH * 3 ) - iconSize ), ( marginH * 2 ) + iconSize, textY2, paint );

			// The touch area is the row inset by 5 px on the left and right.
			WidgetTouchItem touchItem = new WidgetTouchItem( this, new Rect(bounds.left + 5, bounds.top, bounds.right - 5, bounds.bottom), null );
			// Below API level 9 there is no ACTION_APPLICATION_DETAILS_SETTINGS. Instead, the
			// settings details activity is named directly and the package name is passed under
			// three different extra keys.
			if ( Build.VERSION.SDK_INT < 9 ) {
				// Settings screens without the application details action
				Intent intent = new Intent(Intent.ACTION_VIEW);
				final String pkg = "com.android.settings";
				final String cls = "com.android.settings.InstalledAppDetails";
				final String pkgName = app.packageName;
				intent.setClassName( pkg, cls);
				intent.putExtra( "package", pkgName );
				intent.putExtra( "pkg", pkgName );
				intent.putExtra( pkg + ".ApplicationPkgName", pkgName );
				touchItem.setIntent(intent);
			}
			else {
				Intent intent =new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + app.packageName));
				touchItem.setIntent(intent);
			}
			touchItem.setActionType( 2 );
			addRowItem( TYPE_ITEM, touchItem );
		}
	}
	
	@Override
	protected boolean hasTitleBar() {
		// Besides returning true, this refreshes launcherActivities on every call.
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        launcherActivities = launcher.getPackageManager().queryIntentActivities(mainIntent, 0);
        
		return true;
	}

	@Override
	protected void drawRowAt(Bitmap bitmap, Rect bounds, int position) {
	}

	@Override
	protected void onEndEdit() {
		// Reloads the list and memory, sets the page count from the list size (or 0 when the list
		// is null), and only then lets onUpdate redraw.
		apps = appProvider.getApplications( 4, true);
		availMemMb = (int)( refreshLayout2().availMem / 1024 / 1024 ); 
		if( apps != null )
			refreshPageCounts( apps.size() );
		else
			refreshPageCounts( 0 );
		onUpdate();
	}

	@Override
	protected void onRowsChanged() {
		// Same reload as onEndEdit, but row items are reset and the widget invalidated instead
		// of calling onUpdate.
		apps = appProvider.getApplications( 4, true);
		availMemMb = (int) (refreshLayout2().availMem / 1024 / 1024);
		if( apps != null )
			refreshPageCounts( apps.size() );
		else
			refreshPageCounts( 0 );
		
		// Key 0 equals TYPE_ITEM, the key under which drawRow files its touch items.
		clearRowList(0);
		resetItemPanel();
	}

	/**
	 * availMem is in bytes, and callers divide it by 1024 twice, so 536870912 becomes 512.
	 */
	private ActivityManager.MemoryInfo refreshLayout2() {
		ActivityManager activityManager = (ActivityManager) launcher
				.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(memInfo);
		return memInfo;
	}

	/**
	 * Reserves the width of ".." up front, then keeps as many characters as breakText fits in the
	 * remaining width. With maxWidth 100 and ".." measuring 8 px, text is measured against 92 px,
	 * so a string between 92 and 100 px wide is also cut and gets ".." appended.
	 */
	private String ellipsize( Paint paint, String string, float maxWidth ) {
		// calculate width of '..' char.
		Rect textBounds = new Rect();
		String ELLIPSIS = "..";
		paint.getTextBounds( ELLIPSIS, 0, ELLIPSIS.length(), textBounds );
		maxWidth -= textBounds.width();
		int len = paint.breakText( string, true, maxWidth, null );
		if ( len != string.length() ) {
			return string.substring( 0, len ) + ELLIPSIS;
		}
		return string;
	}
	
	/**
	 * Linear scan that returns the activity class name of the first launcher entry whose package
	 * matches, or null when none does.
	 */
	private String findActivityName( String packageName ) {
		int n = launcherActivities.size();
        for(int i = 0; i < n; i++ ) {
            ResolveInfo ri = (ResolveInfo) launcherActivities.get(i);
            if( packageName.equals( ri.activityInfo.packageName ) ) {
            	return ri.activityInfo.name;
            }
        }
		return null;
	}

	@Override
	protected boolean hasBackSide() {
		return true;
	}

	@Override
	protected boolean hasTitle() {
		return true;
	}

	@Override
	protected void drawFooter(Bitmap bitmap, Rect bounds) {
		// The footer reuses the title string followed by the settings label.
		drawTitleText( bitmap, bounds, getLauncher().getString( R.string.app_manager_title ) + " " + getLauncher().getString( R.string.app_manager_setting ) );
	}

}
