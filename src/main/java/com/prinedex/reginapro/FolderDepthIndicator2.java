/*
 * Builds the tile for one level of a folder-depth breadcrumb, with three looks: the current folder
 * (large), an ancestor folder (small), or the workspace root when no folder is given. The
 * constructor picks pixel sizes from resources, converts them to ratio units for setSize and calls
 * updateTitle. updateTitle renders matching normal and pressed bitmaps and sets a copy of the
 * normal one as texture 0. setPressed swaps copies of the two bitmaps, and detaching from a scene
 * recycles both, so a detached indicator needs updateTitle again before setPressed can copy them.
 */
package com.prinedex.reginapro;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.prinedex.tiffany.world.AnimatedLayer;
import com.prinedex.tiffany.world.ReginaScene;

public class FolderDepthIndicator2 extends AnimatedLayer
	{
	/**
	 * Title shown on the root tile. drawIndicators gives any non-current tile whose title equals
	 * it the workspace artwork and no text.
	 */
	private static String rootTitle = "Workspace";
	
	private Bitmap normalIndicator;
	private Bitmap pressedIndicator;
	private int indicatorWidth;
	private int indicatorHeight;
	/**
	 * Size in width-ratio units, passed to setSize.
	 */
	private float widthPx;
	private float heightPx;
	private boolean current;
	
	private UserFolder folder;
	private ReginaLauncher launcher;
	private ResourceHelper resources;
	
	public FolderDepthIndicator2( ReginaLauncher l, boolean isCurrent, UserFolder f )
		{
		super( );
		this.current = isCurrent;
		this.folder = f;
		this.launcher = l;
		this.resources = ResourceHelper.getInstance( l );
		
		// A null folder means the workspace root, whose sizes come from separate dimensions and
		// whose title is rootTitle.
		if( f != null )
			{
			indicatorWidth = resources.getDimensionPixelSize(
					isCurrent
					? R.dimen.folder_large_indicator_width
					: R.dimen.folder_small_indicator_width );
			indicatorHeight = resources.getDimensionPixelSize(
					isCurrent
					? R.dimen.folder_large_indicator_height
					: R.dimen.folder_small_indicator_height );
			widthPx = LauncherUtils.toWidthRatio( this.launcher, indicatorWidth );
			heightPx = LauncherUtils.toWidthRatio( this.launcher, indicatorHeight );
			updateTitle( f.getFolderInfo( ).getTitle2( ) );
			}
		else
			{
			indicatorWidth = resources.getDimensionPixelSize( R.dimen.folder_workspace_indicator_width );
			indicatorHeight = resources.getDimensionPixelSize( R.dimen.folder_workspace_indicator_height );
			widthPx = LauncherUtils.toWidthRatio( this.launcher, indicatorWidth );
			heightPx = LauncherUtils.toWidthRatio( this.launcher, indicatorHeight );
			updateTitle( rootTitle );
			}
		
		setSize( widthPx, heightPx );
		}
	
	public void updateTitle( String s )
		{
		drawIndicators( s );
		// The texture gets a mutable copy, so normalIndicator stays intact for later setPressed
		// swaps.
		setTexture( 0, normalIndicator.copy( Bitmap.Config.ARGB_8888, true ) );
		}

	private void drawIndicators( String title )
		{
		// 1. prepare indicator images
		Drawable normal;
		Drawable pressed;
		
		Paint p = new Paint( Paint.ANTI_ALIAS_FLAG );
		
		if( current )
			{
			normal = resources.getDrawable( R.drawable.folder_depth_current_indicator );
			pressed = resources.getDrawable( R.drawable.folder_depth_current_indicator_pressed );
			}
		else if( !title.equals( FolderDepthIndicator2.rootTitle ) )
			{
			normal = resources.getDrawable( R.drawable.folder_depth_ancestor_indicator );
			pressed = resources.getDrawable( R.drawable.folder_depth_ancestor_indicator_pressed );
			}
		else
			{
			normal = resources.getDrawable( R.drawable.folder_depth_workspace_indicator );
			pressed = resources.getDrawable( R.drawable.folder_depth_workspace_indicator_pressed );
			}
		
		// Each call allocates both bitmaps at the indicator's pixel size.
		normalIndicator = Bitmap.createBitmap( indicatorWidth, indicatorHeight, Bitmap.Config.ARGB_8888 );
		pressedIndicator = Bitmap.createBitmap( indicatorWidth, indicatorHeight, Bitmap.Config.ARGB_8888 );
		
		Canvas normalCanvas = new Canvas( normalIndicator );
		Canvas pressedCanvas = new Canvas( pressedIndicator );
		
		// Draw bitmaps of image and title.
		Rect indicatorRect = new Rect( 0, 0, indicatorWidth, indicatorHeight );
		// The drawable resources must be BitmapDrawables for these casts to succeed; each is
		// stretched to fill the whole tile.
		normalCanvas.drawBitmap( ( (BitmapDrawable)normal ).getBitmap( ), null, indicatorRect, null );
		pressedCanvas.drawBitmap( ( (BitmapDrawable)pressed ).getBitmap( ), null, indicatorRect, null );
		
		// Only the current and ancestor tiles get text; the root tile keeps its artwork alone.
		if( current )
			{
			// x is the tile's horizontal centre shifted 10 px right; y is a baseline of 40
			// obtained through scaleFor800 with the usable screen height.
			float x = indicatorWidth * 0.5f + 10f;
			float y = LauncherUtils.scaleFor800(
					40,
					LauncherUtils.getUsableScreenHeight( launcher.getApplicationContext( ) ) );
			p.setTextSize( resources.getDimensionFloat( R.dimen.folder_current_text_size ) );
			p.setColor( ResourceHelper.getInstance( launcher ).getColor( R.color.folder_current_text ) );
			p.setTextAlign( Paint.Align.CENTER );
			int textSideMargin = (int)resources.getDimensionFloat( R.dimen.folder_current_text_side_margin );
			// Text is cut to the tile width minus the side margin; for example, a 300 px tile with
			// a 40 px margin leaves 260 px.
			title = LauncherUtils.ellipsize( title, p, ( indicatorWidth - textSideMargin ) );
			normalCanvas.drawText( title, x, y ,p );
			pressedCanvas.drawText( title, x, y ,p );
			}
		else if( !title.equals( FolderDepthIndicator2.rootTitle ) )
			{
			int newTitleMaxWidth2;
			// The ancestor title is cut to the tile width minus the ancestor side margin, centred,
			// with a baseline of 30 obtained through scaleFor800.
			newTitleMaxWidth2 = (int)resources.getDimensionFloat( R.dimen.folder_ancestor_text_side_margin );
			title = LauncherUtils.ellipsize( title, p, ( indicatorWidth - newTitleMaxWidth2 ) );
			p.setTextSize( resources.getDimensionFloat( R.dimen.folder_ancestor_text_size ) );
			
			float x = indicatorWidth * 0.5f;
			float y = LauncherUtils.scaleFor800(
					30,
					LauncherUtils.getUsableScreenHeight( launcher.getApplicationContext( ) ) );
			// Opaque white.
			p.setColor( 0xFFFFFFFF ); 
			p.setTextAlign( Paint.Align.CENTER );
			normalCanvas.drawText( title, x, y , p );
			pressedCanvas.drawText( title, x, y , p );
			}
		}
	
	public void setPressed( boolean pressed )
		{
		// A new copy is made on every call, so the stored bitmaps must not be recycled yet.
		if( pressed )
			setTexture( 0, pressedIndicator.copy( Bitmap.Config.ARGB_8888, true ) );
		else
			setTexture( 0, normalIndicator.copy( Bitmap.Config.ARGB_8888, true ) );
		}

	@Override
	public void detachFrom( ReginaScene scene, boolean preserveRef )
		{
		// Recycling happens before the base detach; afterwards the stored bitmaps are no longer
		// usable.
		recycleBitmaps( );
		super.detachFrom( scene, preserveRef );
		}

	@Override
	public void detachFrom( ReginaScene scene )
		{
		recycleBitmaps( );
		super.detachFrom( scene );
		}
	
	public void recycleBitmaps( )
		{
		this.normalIndicator.recycle( );
		this.pressedIndicator.recycle( );
		}
	
	public UserFolder getFolder( )
		{
		return this.folder;
		}
	}
