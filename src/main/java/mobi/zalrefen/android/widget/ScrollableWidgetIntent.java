/*
 * Intent subclass that only defines the string prefix of the scroll actions.
 */
package mobi.zalrefen.android.widget;

import android.content.Intent;

public class ScrollableWidgetIntent extends Intent {
	public static final String ACTION_PREFIX = "mobi.zalrefen.android.hpp.";

}
