package com.prinedex.regina.announcement;

import android.content.Context;
import android.os.Bundle;

import com.prinedex.reginapro.R;

/**
 * After a sign-in from the message screen, saves the token as AuthListener does and runs the action
 * that asked for it: 0 reload, 1 comment, 2 like.
 */
class LoginResultHandler implements com.a.a.h {
	final AnnouncementMessageActivity activity;
	final int postAction;

	LoginResultHandler(AnnouncementMessageActivity activity, int postAction) {
		this.activity = activity;
		this.postAction = postAction;
	}

	@Override
	public void a(Bundle values) {
		activity.getSharedPreferences(activity.getString(R.string.regina_pref_name), Context.MODE_PRIVATE).edit()
				.putString(activity.getString(R.string.announcement_offline_access), activity.facebook.b())
				.commit();
		switch (postAction) {
		case 1:
			activity.postComment();
			break;
		case 2:
			activity.toggleLike();
			break;
		default:
			activity.loadMessage(0);
			break;
		}
	}

	@Override
	public void a(com.a.a.i error) {
	}

	@Override
	public void a(com.a.a.e error) {
	}

	@Override
	public void a() {
	}
}
