/*
 * Adapter listing row numbers from 1 to N, where N is computed once in the constructor from the
 * usable screen height. At most one number is shown in red. setSelectedRow chooses which number
 * that is, setHighlightEnabled turns the highlight on or off, and both take effect only when rows
 * are next bound.
 */
package com.prinedex.reginapro;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

class RowNumAdapter extends BaseAdapter {

    private int[] mRowNumberArray;
    private boolean mIsHighlight = true;
    private int mHighlightRowNumber;
    final DialogManager owner;

    public RowNumAdapter(DialogManager dialogManager, int rowNumber){
        super();
        this.owner = dialogManager;
        // Compared against row numbers, which start at 1, not against list positions.
        mHighlightRowNumber = rowNumber;

        int titleHeight = owner.resourceHelper.getDimensionPixelSize(R.dimen.rg_title_height);
        int rowHeight = owner.resourceHelper.getDimensionPixelSize(R.dimen.rg_row_height);
        int m15 = owner.resourceHelper.getDimensionPixelSize(R.dimen.base_margin);

        int offset = LauncherUtils.getUsableScreenHeight(owner.launcher);
        int bandHeight = ResourceHelper.getInstance(owner.launcher).
                getDimensionPixelSize(R.dimen.band_height);

        // number of rows that fit below the title and band, minus one
        offset = offset - titleHeight - bandHeight - m15;
        // Example: a usable height of 1280 minus title 100, band 80 and margin 15 leaves 1085.
        // With a row height of 100, that is 10 whole rows, so rowCount is 9 and the list shows 1
        // to 9. A quotient of 1 gives an empty list.
        int rowCount = (offset / rowHeight) - 1;

        mRowNumberArray = new int[rowCount];

        for (int i = 0, n = 1; i < mRowNumberArray.length; i++, n++)
            mRowNumberArray[i] = n;
    }

    public void setHighlightEnabled(boolean isHighlight){
        mIsHighlight = isHighlight;
    }

    /**
     * Returns the adapter's own array, so any writes by the caller change what getView shows.
     */
    public int[] getRowNumbers(){
        return mRowNumberArray;
    }

    public void setSelectedRow(int rowNumber){
        mHighlightRowNumber = rowNumber;
    }

    @Override
    public int getCount() {
        return mRowNumberArray.length;
    }

    @Override
    public Object getItem(int index) {
        return null;
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            convertView = owner.launcher.getLayoutInflater().inflate(R.layout.dialog_select_rg_widget_row_num, null, true);
        }

        // A recycled view keeps its last text color, which is why both branches below set one.
        // Example: with highlight number 3, the row at position 2 turns red.
        LinearLayout llSelectRowNum = (LinearLayout) convertView.findViewById(R.id.lLayoutSelectRowNum);
        TextView tvSelectRowNum = (TextView) convertView.findViewById(R.id.tvSelectRowNum);
        tvSelectRowNum.setText(String.valueOf(mRowNumberArray[position]));

        // Only the row equal to the highlight number is red, and only while mIsHighlight is set.
        if (mIsHighlight && mRowNumberArray[position] == mHighlightRowNumber)
            tvSelectRowNum.setTextColor(Color.RED);
        else
            tvSelectRowNum.setTextColor(Color.BLACK);

        return convertView;
    }
}
