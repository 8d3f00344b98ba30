package com.ralrivia.ui.module.detail;

import com.ralrivia.bean.Comment;

/**
 * EventBus event carrying a newly posted comment to the screen that lists its siblings.
 */
public class RefreshCommentEvent {
    private Comment comment;

    public RefreshCommentEvent(Comment comment) {
        this.comment = comment;
    }

    public Comment getComment() {
        return comment;
    }
}
