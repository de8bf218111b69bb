package com.prinedex.regina.widget;

/**
 * Kind of Regina widget: 0 clock, 1 note (appointment), 2 tasks, 3 extra (app manager), 4 missed
 * calls. The value is also the row of the add-widget dialog and itemType - 2000.
 */
public class WidgetType {
	public static final WidgetType CLOCK = new WidgetType(0);
	public static final WidgetType NOTE = new WidgetType(1);
	public static final WidgetType TASKS = new WidgetType(2);
	public static final WidgetType EXTRA = new WidgetType(3);
	public static final WidgetType MISSED_CALL = new WidgetType(4);

	private final int value;

	public WidgetType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public boolean matches(WidgetType other) {
		return other.value == value;
	}
}
