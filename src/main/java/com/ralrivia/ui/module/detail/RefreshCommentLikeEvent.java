/*
 * Value holder carrying a comment's like count as text, its like state as an int and the position
 * it refers to; the constructor sets all three, and each has a setter.
 */
package com.ralrivia.ui.module.detail;

public class RefreshCommentLikeEvent {
    private String likes;
    private int isLiked;
    private int position;

    public RefreshCommentLikeEvent(String likes, int likeState,int position){
        this.likes = likes;
        this.isLiked = likeState;
        this.position = position;
    }

    public String getLikes() {
        return likes;
    }

    public void setLikes(String likes) {
        this.likes = likes;
    }

    public int isLiked() {
        return isLiked;
    }

    public void setLiked(int liked) {
        isLiked = liked;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
