/*
 * Callbacks a post list raises for per-item user actions, mostly with the post id and list
 * position; reply carries the target user and main/sub indices.
 */
package com.welravio.app.digitalcity.interfaces;

import com.welravio.app.digitalcity.bean.follow.User;

public interface OnPostActionListener {

    public void onMoreClicked(String id, int poistion);

    public void onReplayClicked(String id, User user, boolean isSub, int main,int sub);

    public void onDeleteClicked(String id, int poistion);

    public void onLikeClicked(String id, int poistion);

    public void onPollClick(String id,int poistion);

    public void onShareClicked(String id, int poistion);

}
