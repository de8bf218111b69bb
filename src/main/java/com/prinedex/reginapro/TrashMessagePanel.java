/*
 * Shows and hides four text overlays in the launcher's world, one for each of message types 1 to
 * 4. showMessage draws the text into a bitmap, attaches the matching AnimatedLayer and moves it
 * from (0, 0, 2) to (0, 0.1, 0) while fading it in. dismissPanel moves it back and fades it out,
 * and a per-type hide listener detaches it once it reaches the start point. clearPanel and
 * clearAll detach at once with no animation. Whether a panel is shown is read from its parent,
 * while each state field only marks a dismissal in progress. context must be a ReginaLauncher,
 * since every world access casts it.
 */
package com.prinedex.reginapro;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import com.prinedex.tiffany.world.ActionListener;
import com.prinedex.tiffany.world.AnimatedLayer;
import com.prinedex.tiffany.world.BitmapProvider2;

public class TrashMessagePanel {
	private static final String panelName = "PanelTrashMessage";
	private static final float INITIAL_SCALE = 1.0f;
	
	private static final float MIN_SCALE = 0.3f;
	
	/**
	 * dismissPanel sets STATE_ACTIVE for the length of a hide animation. The hide listeners write
	 * the literal 0 back, so STATE_IDLE must stay 0.
	 */
	private static final int STATE_IDLE = 0;
	private static final int STATE_ACTIVE = 1;
	
	/**
	 * The hide listeners compare the panel position with the literals 0, 0 and 2. START_X, START_Y
	 * and START_Z must keep those values, or a dismissed panel is never detached.
	 */
	private static final float START_X = 0f;
	private static final float START_Y = 0f;
	private static final float END_X = 0f;
	/**
	 * A show moves each panel 0.1 along y and from z 2 to z 0 over SHOW_DURATION. A hide reverses
	 * that over HIDE_DURATION.
	 */
	private static final float END_Y = 0.1f;
	
	private static final float START_Z = 2.0f;
	private static final float END_Z = 0f;
	
	private static final long SHOW_DURATION = 120;
	private static final long HIDE_DURATION = 100;
	private static final float SLIDE_SPEED = 10.0f;
	/**
	 * The bitmap sources pass the literals 1 to 4 to createMessageBitmap, so these values must not
	 * change. MESSAGE_NONE matches no case in any switch here and so does nothing.
	 */
	public static final int MESSAGE_NONE = 0;
	public static final int MESSAGE_DELETE = 1;
	public static final int MESSAGE_UNINSTALL = 2;
	public static final int MESSAGE_LEFT_APP = 3;
	public static final int MESSAGE_RIGHT_APP = 4;
	

	
   private ResourceHelper resourceHelper;
   Context context;
   
   AnimatedLayer deletePanel;
   AnimatedLayer uninstallPanel;
   AnimatedLayer leftAppPanel;
   AnimatedLayer rightAppPanel;
   
   /**
    * Per-panel flags, either STATE_IDLE or STATE_ACTIVE. The hide listeners in this package read
    * and reset them directly.
    */
   int deleteState;
   int uninstallState;
   int leftAppState;
   int rightAppState;
   
   public TrashMessagePanel(Context context) {
      this.context = context;
      resourceHelper = ResourceHelper.getInstance((ReginaLauncher) this.context);
		      
		// The BitmapProvider2 fields declared below are already set when this body runs, because
		// Java runs field initializers before constructor code. So none of them is null here.
		uninstallPanel = new AnimatedLayer(INITIAL_SCALE, MIN_SCALE);
		uninstallPanel.setBitmapProvider(uninstallBitmapSource);
		uninstallState = STATE_IDLE;

		deletePanel = new AnimatedLayer(INITIAL_SCALE, MIN_SCALE);
		deletePanel.setBitmapProvider(deleteBitmapSource);
		deleteState = STATE_IDLE;
		
		leftAppPanel = new AnimatedLayer(INITIAL_SCALE, MIN_SCALE);
		leftAppPanel.setBitmapProvider(leftAppBitmapSource);
		leftAppState = STATE_IDLE;
		
		rightAppPanel = new AnimatedLayer(INITIAL_SCALE, MIN_SCALE);
		rightAppPanel.setBitmapProvider(rightAppBitmapSource);
		rightAppState = STATE_IDLE;
   }
   
   private BitmapProvider2 uninstallBitmapSource = new UninstallBitmapSource(this);
	
	private BitmapProvider2 deleteBitmapSource = new DeleteBitmapSource(this);
	
	private BitmapProvider2 leftAppBitmapSource = new LeftAppBitmapSource(this);
	
	private BitmapProvider2 rightAppBitmapSource = new RightAppBitmapSource(this);
	
	/**
	 * Displays a message if it's not already shown.
	 * 
	 * @param type One of MESSAGE_* constants
	 */
	public void showMessage(int type) {
		
		switch (type) {
		case MESSAGE_DELETE:
			// A panel that is fading out stays attached until its hide listener runs. A show
			// request during that time returns here, and the panel finishes hiding.
			if (deletePanel.getParent() != null)	// Message already shown
				return;
			
			// Reset here because clearPanel can leave the flag at STATE_ACTIVE. Without this, a
			// later dismissPanel would skip the panel.
			deleteState = STATE_IDLE;
			Bitmap bm = createMessageBitmap(type);
			if (deletePanel.setTexture(0, bm))
				bm.recycle();
			
			deletePanel.attachTo(((ReginaLauncher) context).getWorld());
			// Alpha and position are set to their start values before the animations begin, so
			// each show starts invisible at z 2.
			deletePanel.setAlpha(0.0f);
			deletePanel.setRotation(SLIDE_SPEED, START_X, START_Y, true);
			deletePanel.setPosition(START_X, START_Y, START_Z);
			deletePanel.moveTo(END_X, END_Y, END_Z, SHOW_DURATION);
			deletePanel.animateAlpha(1.0f, SHOW_DURATION);
			break;

		case MESSAGE_UNINSTALL:
			if (uninstallPanel.getParent() != null)	// Message already shown
				return;
			
			uninstallState = STATE_IDLE;
			// bm, declared in the MESSAGE_DELETE case, is in scope for the rest of the switch
			// block, so the later cases reuse it without a new declaration.
			bm = createMessageBitmap(type);
			if (uninstallPanel.setTexture(0, bm))
				bm.recycle();
			
			uninstallPanel.attachTo(((ReginaLauncher) context).getWorld());
			uninstallPanel.setAlpha(0.0f);
			uninstallPanel.setRotation(SLIDE_SPEED, START_X, START_Y, true);
			uninstallPanel.setPosition(START_X, START_Y, START_Z);
			uninstallPanel.moveTo(END_X, END_Y, END_Z, SHOW_DURATION);
			uninstallPanel.animateAlpha(1.0f, SHOW_DURATION);
			break;
			
		case MESSAGE_LEFT_APP:
			if (leftAppPanel.getParent() != null)	// Message already shown
				return;
			
			leftAppState = STATE_IDLE;
			bm = createMessageBitmap(type);
			if (leftAppPanel.setTexture(0, bm))
				bm.recycle();
			
			leftAppPanel.attachTo(((ReginaLauncher) context).getWorld());
			leftAppPanel.setAlpha(0.0f);
			leftAppPanel.setRotation(SLIDE_SPEED, START_X, START_Y, true);
			leftAppPanel.setPosition(START_X, START_Y, START_Z);
			leftAppPanel.moveTo(END_X, END_Y, END_Z, SHOW_DURATION);
			leftAppPanel.animateAlpha(1.0f, SHOW_DURATION);
			break;
		
		case MESSAGE_RIGHT_APP:
			if (rightAppPanel.getParent() != null)	// Message already shown
				return;
			
			rightAppState = STATE_IDLE;
			bm = createMessageBitmap(type);
			if (rightAppPanel.setTexture(0, bm))
				bm.recycle();
			
			rightAppPanel.attachTo(((ReginaLauncher) context).getWorld());
			rightAppPanel.setAlpha(0.0f);
			rightAppPanel.setRotation(SLIDE_SPEED, START_X, START_Y, true);
			rightAppPanel.setPosition(START_X, START_Y, START_Z);
			rightAppPanel.moveTo(END_X, END_Y, END_Z, SHOW_DURATION);
			rightAppPanel.animateAlpha(1.0f, SHOW_DURATION);
			break;
		}
	}
   
	/**
	 * Returns null for any type other than 1 to 4. Otherwise each call allocates a new bitmap,
	 * which is not cached here.
	 */
	final Bitmap createMessageBitmap(int type) {
		String text;
		float fontSize;
		
		switch (type) {
		case MESSAGE_DELETE:
			// Only the delete text has a variant, chosen when getViewMode2 returns 7.
			if(((ReginaLauncher) context).getViewMode2() == 7)
				text = resourceHelper.getString(R.string.trash_delete_message_in_folder);
			else
				text = resourceHelper.getString(R.string.trash_delete_message);
			fontSize = resourceHelper.getDimensionFloat(R.dimen.trash_msg_delete_font_size);
			break;
			
		case MESSAGE_UNINSTALL:
			text = resourceHelper.getString(R.string.trash_uninstall_message);
			fontSize = resourceHelper.getDimensionFloat(R.dimen.trash_msg_uninstall_font_size);
			break;
			
		case MESSAGE_LEFT_APP:
			text = resourceHelper.getString(R.string.trash_left_app_message);
			fontSize = resourceHelper.getDimensionFloat(R.dimen.trash_msg_left_app_font_size);
			break;
		
		case MESSAGE_RIGHT_APP:
			text = resourceHelper.getString(R.string.trash_right_app_message);
			fontSize = resourceHelper.getDimensionFloat(R.dimen.trash_msg_right_app_font_size);
			break;
		
		default:
			return null;
		}
		
		int	widthPixels = LauncherUtils.getScreenWidth(context);
		// One fifth of the usable height, using integer division, so 800 gives 160. Under 5 pixels
		// this becomes 0, and Bitmap.createBitmap throws IllegalArgumentException for a zero
		// height.
		int heightPixels = LauncherUtils.getUsableScreenHeight(context) / 5;
		
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTypeface(Typeface.SANS_SERIF);
		paint.setTextSize(fontSize);

		Bitmap bm = Bitmap.createBitmap(widthPixels, heightPixels, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bm);
		// With centre alignment, x marks the middle of the text, and y is the baseline. For a 480
		// by 160 bitmap the text is centred at 240, with its baseline at 106 because 320 / 3
		// truncates.
		canvas.drawText(text, widthPixels / 2, heightPixels * 2 / 3, paint);
	
		return bm;
	}
	
	/**
	 * Removes all messages immediately from scene graph.
	 */
	public void clearAll() {
		// Each call stands alone, so a panel that is not shown still gets state 2 and loses any
		// listener.
		clearPanel(MESSAGE_DELETE);
		clearPanel(MESSAGE_UNINSTALL);
		clearPanel(MESSAGE_LEFT_APP);
		clearPanel(MESSAGE_RIGHT_APP);
	}

	/**
	 * Removes a message immediately from scene graph.
	 * 
	 * @param type One of MESSAGE_* constants.
	 */
	public void clearPanel(int type) {
		switch (type) {
		case MESSAGE_DELETE:
			// Detaches only if the panel is attached, but always sets state 2 and drops any hide
			// listener, so a dismissal in progress is cut off and its listener never runs. The
			// state field is left as it is, and showMessage resets it. The same holds for the
			// other three cases.
			if (deletePanel.getParent() != null)
				deletePanel.detachFrom(((ReginaLauncher) context).getWorld());
			
			deletePanel.setState(2);
			deletePanel.setActionListener((ActionListener) null);
			
			break;
			
		case MESSAGE_UNINSTALL:
			if (uninstallPanel.getParent() != null)
				uninstallPanel.detachFrom(((ReginaLauncher) context).getWorld());
			
			uninstallPanel.setState(2);
			uninstallPanel.setActionListener((ActionListener) null);
			
			break;
			
		case MESSAGE_LEFT_APP:
			if (leftAppPanel.getParent() != null)
				leftAppPanel.detachFrom(((ReginaLauncher) context).getWorld());
			
			leftAppPanel.setState(2);
			leftAppPanel.setActionListener((ActionListener) null);
			
			break;
			
		case MESSAGE_RIGHT_APP:
			if (rightAppPanel.getParent() != null)
				rightAppPanel.detachFrom(((ReginaLauncher) context).getWorld());
			
			rightAppPanel.setState(2);
			rightAppPanel.setActionListener((ActionListener) null);
			
			break;
		}
	}

	/**
	 * Dismisses all messages except the one specified, with animation effect.
	 * 
	 * @param skipType One of MESSAGE_* constants.
	 */
	public void hideOthers(int skipType) {
		// A skipType outside 1 to 4 matches none of these tests, so all four panels are dismissed.
		if (skipType != MESSAGE_DELETE)
			dismissPanel(MESSAGE_DELETE);
		
		if (skipType != MESSAGE_UNINSTALL)
			dismissPanel(MESSAGE_UNINSTALL);
		
		if (skipType != MESSAGE_LEFT_APP)
			dismissPanel(MESSAGE_LEFT_APP);
		
		if (skipType != MESSAGE_RIGHT_APP)
			dismissPanel(MESSAGE_RIGHT_APP);
	}
	
	/**
	 * Dismisses all messages with animation effect.
	 */
	public void hideAll() {
		dismissPanel(MESSAGE_DELETE);
		dismissPanel(MESSAGE_UNINSTALL);
		dismissPanel(MESSAGE_LEFT_APP);
		dismissPanel(MESSAGE_RIGHT_APP);
	}
	
	/**
	 * Removes a message with animation effect.
	 * 
	 * @param type One of MESSAGE_* constants.
	 */
	public void dismissPanel(int type) {
		
		switch (type) {
		case MESSAGE_DELETE:
			// Acts only on a shown panel with no dismissal under way, so repeated calls during the
			// hide animation add no second listener and restart nothing.
			if (deletePanel.getParent() != null && deleteState == STATE_IDLE) {
				deleteState = STATE_ACTIVE;
				// The listener detaches the panel and resets deleteState once the move back
				// reaches (0, 0, 2).
				deletePanel.setActionListener(new DeleteHideListener(this));

				deletePanel.moveTo(START_X, START_Y, START_Z, HIDE_DURATION);
				deletePanel.animateAlpha(0.0f, HIDE_DURATION);
			}
			
			break;
			
		case MESSAGE_UNINSTALL:
			if (uninstallPanel.getParent() != null && uninstallState == STATE_IDLE) {
				uninstallState = STATE_ACTIVE;
				uninstallPanel.setActionListener(new UninstallHideListener(this));

				uninstallPanel.moveTo(START_X, START_Y, START_Z, HIDE_DURATION);
				uninstallPanel.animateAlpha(0.0f, HIDE_DURATION);
			}
			
			break;
			
		case MESSAGE_LEFT_APP:
			if (leftAppPanel.getParent() != null && leftAppState == STATE_IDLE) {
				leftAppState = STATE_ACTIVE;
				leftAppPanel.setActionListener(new LeftAppHideListener(this));

				leftAppPanel.moveTo(START_X, START_Y, START_Z, HIDE_DURATION);
				leftAppPanel.animateAlpha(0.0f, HIDE_DURATION);
			}
			
			break;
			
		case MESSAGE_RIGHT_APP:
			if (rightAppPanel.getParent() != null && rightAppState == STATE_IDLE) {
				rightAppState = STATE_ACTIVE;
				rightAppPanel.setActionListener(new RightAppHideListener(this));

				rightAppPanel.moveTo(START_X, START_Y, START_Z, HIDE_DURATION);
				rightAppPanel.animateAlpha(0.0f, HIDE_DURATION);
			}
			
			break;
		}
	}
}
