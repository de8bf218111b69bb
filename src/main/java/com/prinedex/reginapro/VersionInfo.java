/*
 * Serializable record for one update entry: download, naming and file data, installed and latest
 * version codes, a detail list and a selection flag. The string setters other than the download
 * URL and install path trim their input, so a null argument throws NullPointerException.
 * isUpdateAvailable and formatVersion turn the codes into the state and the text that
 * UpdateListAdapter shows.
 */
package com.prinedex.reginapro;

import java.io.Serializable;
import java.util.ArrayList;

class VersionInfo implements Serializable {
	private String downloadUrl;
	private String nameplate;
	private String model;
	private int latestVersion;
	private int currentVersion;
	private String changeLog;
	private String fileName;
	private ArrayList details;
	private String installPath;
	private boolean selected = false;

	public VersionInfo() {
		selected = false;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getNameplate() {
		return nameplate;
	}

	public void setNameplate(String nameplate) {
		this.nameplate = nameplate.trim();
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model.trim();
	}

	public int getLatestVersion() {
		return latestVersion;
	}

	public void setLatestVersion(String latestVersion) {
		// Takes the version as text: surrounding spaces are allowed, but any non-integer throws
		// NumberFormatException.
		this.latestVersion = Integer.parseInt(latestVersion.trim());
	}

	public String getLatestVersionText() {
		return formatVersion(latestVersion);
	}

	public int getCurrentVersion() {
		return currentVersion;
	}

	public void setCurrentVersion(int currentVersion) {
		this.currentVersion = currentVersion;
	}

	public String getCurrentVersionText() {
		return formatVersion(currentVersion);
	}

	public String getChangeLog() {
		return changeLog;
	}

	public void setChangeLog(String changeLog) {
		this.changeLog = changeLog.trim();
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName.trim();
	}

	public ArrayList getDetails() {
		return details;
	}

	public void addDetail(String detail) {
		// The list is created on first use, so getDetails returns null until a detail is added.
		if (details == null)
			details = new ArrayList();
		details.add(detail.trim());
	}

	public String getInstallPath() {
		return installPath;
	}

	public void setInstallPath(String installPath) {
		this.installPath = installPath;
	}

	public boolean isUpdateAvailable() {
		// The test is strictly greater, so equal codes mean no update, while an installed code of
		// 0 counts as older than any positive latest code.
		if (this.latestVersion > this.currentVersion) {
			return true;
		} else {
			return false;
		}
	}

	static String formatVersion(int versionCode) {
		String versionStr;
		if (versionCode != 0) {
			// Reads the code as Major * 10000 + Build * 100 + mMinor: 10203 gives 1, leaves 203,
			// then gives 2 and 3, so the text is "1.2.3".
			int Major = versionCode / 10000;
			int mMinor = versionCode - Major * 10000;
			int Build = mMinor / 100;
			mMinor -= Build * 100;
			versionStr = Integer.toString(Major)
					+ "."
					+ Integer.toString(Build)
					+ "."
					+ Integer.toString(mMinor);
		} else {
			versionStr = "--.--.--";
		}
		return versionStr;
	}
}
