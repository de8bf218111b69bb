/*
 * When started as a thread, it opens the version XML from the network and walks it with a pull
 * parser. Each item element becomes a VersionInfo carrying the installed version code. The parsed
 * list, or a one-entry fallback, feeds the adapter, which ParseResultHandler later installs before
 * it shows the status.
 */
package com.prinedex.reginapro;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Background thread that builds mItems and the list adapter from the version XML, then sends
 * mPendingCount to mHandler: 0 on success, 1 on any failure.
 */
class VersionXmlLoader extends Thread {
	final ReginaCheckForUpdate activity;
	
	VersionXmlLoader(ReginaCheckForUpdate activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		VersionInfo vInfo = null;
		// Both are reset first so each run starts from an empty list and the success code.
		activity.mPendingCount = 0;
		activity.mItems = new ArrayList<VersionInfo>();
		InputStream stream = null;

		try {
			XmlPullParserFactory parserCreator = XmlPullParserFactory.newInstance();
			parserCreator.setNamespaceAware(true);
			
			XmlPullParser parser = parserCreator.newPullParser();
			// The base URL comes from shared preferences with a built-in default. The file is
			// version.xml when the updater is enabled; otherwise it is market2.xml if this package
			// matches the pro package name and market.xml if not.
			URL input = new URL(activity.getSharedPreferences(activity.getString(R.string.regina_pref_name), 0).getString("regina.launcher.update.server", "https://updates.example/")
					+ (activity.mUpdaterEnabled ? "version.xml" : (activity.getPackageName().compareTo(activity.getString(R.string.regina_pro_pkg_name)) == 0 ? "market2.xml" : "market.xml")));
			stream = input.openStream();
			parser.setInput(stream, "utf-8");
			int parserEvent = parser.getEventType();
			
			DebugLog.debug("ReginaCheckForUpdate", "Start Parsing XML", activity.mShowLogs);
			while (parserEvent != XmlPullParser.END_DOCUMENT) {
				switch (parserEvent) {
					case XmlPullParser.START_TAG:
						String parsername = parser.getName();
						// An item start tag begins a new entry, and the child tags after it fill
						// that entry by name. nextText reads the text and moves to the child's end
						// tag. Unknown tags are skipped.
						if (parsername.equals("item")) {
							vInfo = new VersionInfo();
						} else if (parsername.equals("name")) {
							vInfo.setNameplate(parser.nextText());
						} else if (parsername.equals("package")) {
							vInfo.setModel(parser.nextText());
						} else if (parsername.equals("ver")) {
							vInfo.setLatestVersion(parser.nextText());
						} else if (parsername.equals("date")) {
							vInfo.setChangeLog(parser.nextText());
						} else if (parsername.equals("path")) {
							vInfo.setFileName(parser.nextText());
						} else if (parsername.equals("reset_target_path")) {
							vInfo.addDetail(parser.nextText());
						} else if (parsername.equals("changelog")) {
							vInfo.setDownloadUrl(parser.nextText());
						} else if (parsername.equals("appid")) {
							vInfo.setInstallPath(parser.nextText());
						}
						break;
					case XmlPullParser.END_TAG:
						// An entry joins the list only at its closing item tag, unselected and
						// with the installed version code.
						if (parser.getName().equals("item")) {
							vInfo.setCurrentVersion(activity.getInstalledVersionCode(vInfo.getModel()));
							vInfo.setSelected(false);
							activity.mItems.add(vInfo);
						}
						break;
				}
				parserEvent = parser.next();
			}
			DebugLog.debug("ReginaCheckForUpdate", "Finish parsing XML", activity.mShowLogs);
		} catch (Exception e) {
			// Any exception discards the partial list and leaves one entry for this package
			// holding only its name and installed version, then sets code 1.
			activity.mItems.clear();
			vInfo = new VersionInfo();
			vInfo.setNameplate("ReginaLauncher");
			vInfo.setModel(activity.getPackageName());
			vInfo.setCurrentVersion(activity.getInstalledVersionCode(vInfo.getModel()));
			activity.mItems.add(vInfo);
			activity.mPendingCount = 1;
			e.printStackTrace();
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException ignored) {
				}
			}
		}

		// The adapter is built only once the list is final, whether parsed or fallback; the handler
		// installs it on the main thread.
		activity.mAdapter = new UpdateListAdapter(activity, R.layout.record, activity.mItems);
		activity.mHandler.sendEmptyMessage(activity.mPendingCount);
	}
}
