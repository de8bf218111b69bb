/*
 * Carries a status code, optional values, a message and a cause from a task, and derives severity
 * from the cause's type.
 */
package com.prinedex.tiffany.world;

import java.util.ArrayList;

public class TaskResult {

	public static final int STATUS_1 = 1;

	public static final int STATUS_2 = 2;

	public static final int STATUS_3 = 3;

	public static final int STATUS_4 = 4;

	public static final int STATUS_5 = 5;

	public static int SEVERITY_NONE = 0;

	public static int SEVERITY_ERROR = 1;

	public static int SEVERITY_EXCEPTION = 2;

	public final static TaskResult EMPTY = new TaskResult(0, null);

	protected String message = null;

	protected int code;

	protected ArrayList values = null;

	protected Throwable cause = null;

	protected int severity = SEVERITY_NONE;

	TaskResult(int status, Throwable cause) {
		this.code = status;
		this.cause = cause;

		// Error maps to SEVERITY_ERROR, Exception to SEVERITY_EXCEPTION, and null or any other
		// Throwable to SEVERITY_NONE.
		if (this.cause instanceof Error) {
			this.severity = SEVERITY_ERROR;
		} else if (this.cause instanceof Exception) {
			this.severity = SEVERITY_EXCEPTION;
		} else {
			this.severity = SEVERITY_NONE;
		}
	}

	TaskResult(int status, Object value, String message, Throwable cause) {
		this(status, value, cause);

		this.message = message;
	}

	TaskResult(int status, Object value, Throwable cause) {
		this(status, cause);

		values = new ArrayList();
		// A single value becomes a one-element list; an ArrayList argument selects the next
		// constructor, which keeps the given list itself.
		values.add(value);
	}

	TaskResult(int status, ArrayList value, Throwable cause) {
		this(status, cause);

		values = value;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessage() {
		return this.message;
	}

	public int getCode() {
		return code;
	}

	/**
	 * values stays null for results from the two-argument constructor, such as EMPTY, so this then
	 * throws NullPointerException.
	 */
	public Object getValue(int index) {
		return values.get(index);
	}

	public Throwable getCause() {
		return cause;
	}

	public int getSeverity() {
		return this.severity;
	}

}
