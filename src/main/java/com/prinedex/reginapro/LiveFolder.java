/*
 * A panel inflated from a layout that lists a folder's contents and lets the user open items,
 * close the panel or edit the folder. After inflation, setFolderInfo labels the close button and
 * computes the panel offsets from a four-by-four cell grid. startLoading then runs a
 * LiveFolderLoader task on the folder. The content list is held in a static field, so
 * refreshLayout, cancelLoading and notifyDataChanged on any instance act on the list of the most
 * recently inflated panel. Closing and long-clicking cast the context to ReginaLauncher, so the
 * panel must live in that activity.
 */
package com.prinedex.reginapro;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;

public class LiveFolder extends LinearLayout implements View.OnClickListener,
        View.OnLongClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    private static final String TAG = "LiveFolder";

    private static final int CELL_COLUMNS = 4;

    private static final int CELL_ROWS = 4;

    Context mContext;

    private FolderElement mFolderInfo;

    private ResourceHelper mResourceHelper;

    private boolean mLoading;

    private int mOffsetX;

    private int mOffsetY;

    private int mHeight;

    private int mWidth;

    /**
     * Overwritten by each onFinishInflate, so it refers to the list of the last inflated instance.
     */
    static AbsListView sContentList;

    private Button mCloseButton;

    private AsyncTask mLoadTask;

    public LiveFolder(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mLoading = false;
        mOffsetX = 0;
        mOffsetY = 0;
        mWidth = 0;
        mHeight = 0;
        mResourceHelper = ResourceHelper.getInstance(mContext);
    }

    /**
     * Inflates with no parent, so the caller must attach the returned view. The layout's root must
     * be a LiveFolder, or the cast fails.
     */
    static LiveFolder inflate2(Context context) {
        LiveFolder base;
        base = (LiveFolder) LayoutInflater.from(context).inflate(
                R.layout.live_folder_list_2, null);
        return base;
    }

    public void setOffsetX(int offsetX) {
        mOffsetX = offsetX;
    }

    public int getOffsetX() {
        return mOffsetX;
    }

    public void setOffsetY(int offsetY) {
        mOffsetY = offsetY;
    }

    public int getOffsetY() {
        return mOffsetY;
    }

    public void setContentWidth(int width) {
        mWidth = width;
    }

    public int getContentWidth() {
        return mWidth;
    }

    public void setContentHeight(int height) {
        mHeight = height;
    }

    public int getContentHeight() {
        return mHeight;
    }

    public FolderElement getFolderInfo() {
        return mFolderInfo;
    }

    /**
     * Must run after inflation, because it writes to the close button. The offsets come from
     * LauncherUtils.gridExtent over CELL_COLUMNS cell widths and CELL_ROWS cell heights, each
     * paired with the matching gap.
     */
    public void setFolderInfo(FolderElement info) {
        mFolderInfo = info;
        mCloseButton.setText(mFolderInfo.getTitle2());

        int sx = LauncherUtils.getHorizontalGap(mContext);
        int extlx = mResourceHelper.getDimensionPixelSize(R.dimen.cell_width);
        int poffx = LauncherUtils.gridExtent(CELL_COLUMNS, extlx, sx);
        setOffsetX(poffx);

        int sy = LauncherUtils.getVerticalGap(mContext);
        int extly = mResourceHelper.getDimensionPixelSize(R.dimen.cell_height);
        int poffy = LauncherUtils.gridExtent(CELL_ROWS, extly, sy);
        this.setOffsetY(poffy);
    }

    /**
     * A task that is still running is cancelled with interruption before a new one starts; a task
     * that is only pending is left alone. The loading flag is set here and is not cleared anywhere
     * in this class.
     */
    public void startLoading() {
        setLoading(true);

        if (mLoadTask != null && mLoadTask.getStatus() == AsyncTask.Status.RUNNING) {
            mLoadTask.cancel(true);
        }

        mLoadTask = new LiveFolderLoader(this).execute(mFolderInfo);
    }

    public void setLoading(boolean loading) {
        mLoading = loading;
    }

    public boolean isLoading() {
        return mLoading;
    }

    public void refreshLayout() {
        sContentList.requestLayout();
    }

    /**
     * Cancels a running load and closes the list adapter if one is set. That adapter must be a
     * FolderCursorAdapter.
     */
    void cancelLoading() {
        if (mLoadTask != null && mLoadTask.getStatus() == AsyncTask.Status.RUNNING) {
            mLoadTask.cancel(true);
        }

        FolderCursorAdapter adapter = (FolderCursorAdapter) sContentList
                .getAdapter();
        if (adapter != null) {
            adapter.close();
        }
    }

    /**
     * Needs an adapter on the list; with none set, this throws NullPointerException.
     */
    void notifyDataChanged() {
        BaseAdapter adapter = (BaseAdapter) sContentList.getAdapter();
        adapter.notifyDataSetChanged();
    }

    /**
     * Looks up the list and the close button and makes this panel their click and long-click
     * listener. The static list reference is replaced here.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        sContentList = (AbsListView) findViewById(R.id.folder_content);
        sContentList.setOnItemClickListener(this);
        sContentList.setOnItemLongClickListener(this);
        mCloseButton = (Button) findViewById(R.id.folder_close);
        mCloseButton.setOnClickListener(this);
        mCloseButton.setOnLongClickListener(this);
    }

    /**
     * Returning false leaves long presses on rows unhandled.
     */
    @Override
    public boolean onItemLongClick(AdapterView parent, View view, int position,
            long id) {
        return false;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Each row's tag must be a FolderItemTag.
        FolderItemTag buddy = (FolderItemTag) view.getTag();

        // Folder rows open the folder's own intent pointed at that row. Other rows start their
        // stored intent, and a row without one does nothing.
        if (buddy.isFolder) {
            Intent handler = mFolderInfo.getIntent();
            if (handler != null) {
                // The copy leaves the folder's intent unchanged; the folder intent's data URI must
                // be non-null. Example: data ending in /items with itemId 42 gives a URI ending in
                // /items/42.
                Intent scheme = new Intent(handler);
                // Point the copied intent at the clicked item's URI
                scheme.setData(handler.getData().buildUpon()
                        .appendPath(Long.toString(buddy.itemId)).build());
                mContext.startActivity(scheme);
            }
        } else {
            if (buddy.intent != null) {
                mContext.startActivity(buddy.intent);
            }
        }
    }

    /**
     * The close button cancels a running load, closes the cursor adapter and then asks the
     * launcher to remove this panel.
     */
    @Override
    public void onClick(View v) {
        if (mLoadTask != null && mLoadTask.getStatus() == AsyncTask.Status.RUNNING) {
            mLoadTask.cancel(true);
        }

        FolderCursorAdapter cadapter = (FolderCursorAdapter) sContentList
                .getAdapter();
        if (cadapter != null) {
            cadapter.close();
        }

        ((ReginaLauncher) mContext).removeLiveFolder(this);
    }

    /**
     * Removes the panel, then opens the folder editor for its FolderElement. Returning false
     * reports the long click as not consumed.
     */
    @Override
    public boolean onLongClick(View v) {
        ((ReginaLauncher) mContext).removeLiveFolder(this);
        ((ReginaLauncher) mContext).editFolder(mFolderInfo);
        return false;
    }
}
