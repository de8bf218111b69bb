/*
 * Holds one entry for the secret-app selector: its package and class name plus whether the user
 * has marked it hidden.
 */
package com.prinedex.reginapro;

import android.content.ComponentName;

public class SecretAppItem {
	final SecretAppSelector owner;
	
	private String packageName;
	private String className;
	private boolean hidden;
	
	public SecretAppItem(SecretAppSelector selector) {
		// The no-argument form starts with empty names and not hidden.
		this(selector, "", "", false); //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	public SecretAppItem(SecretAppSelector selector, String packageName, String className) {
		this(selector, packageName, className, false);
	}
	
	public SecretAppItem(SecretAppSelector selector, String packageName, String className, boolean hidden) {
		owner = selector;
		setPackageName(packageName);
		setClassName(className);
		setHidden(hidden);
	}
	
	public String getPackageName() {
		return packageName;
	}
	
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	
	public String getClassName() {
		return className;
	}
	
	public void setClassName(String className) {
		this.className = className;
	}
	
	public boolean isHidden() {
		return hidden;
	}
	
	public void setHidden(boolean isHidden) {
		this.hidden = isHidden;
	}
	
	public ComponentName getComponentName() {
		// A new ComponentName is built on each call from the current names, so later setter
		// changes are reflected.
		return new ComponentName(packageName, className);
	}
}
