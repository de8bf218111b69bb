/*
 * Declares a package-private class that holds no state and has only an empty constructor.
 */
package com.prinedex.regina.widget.tasks;

class EmptyTaskHolder {

	EmptyTaskHolder() {
		
	}
}
