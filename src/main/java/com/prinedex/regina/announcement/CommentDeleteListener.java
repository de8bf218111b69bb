package com.prinedex.regina.announcement;

import android.view.View;

/**
 * The delete button of one comment.
 */
class CommentDeleteListener implements View.OnClickListener {
	final MessageLoadTask loader;
	final String commentId;

	CommentDeleteListener(MessageLoadTask loader, String commentId) {
		this.loader = loader;
		this.commentId = commentId;
	}

	public void onClick(View v) {
		loader.activity.deleteComment(commentId);
	}
}
