/*
 * Full view contract that the presenter and card adapter drive: progress, user-list results, like
 * and dislike taps, and the button-tap flag.
 */
package com.app.yuanfen;

import android.content.Context;

import com.app.model.protocol.UsersP;

public interface YuanfenView extends YuanfenUiView{
	void showProgress();
	void onUsersLoaded(UsersP usersP);
	void onDisliked(String uid);
	void onLiked(String uid);
	Context getContext();
	void onUsersFailed(String msg);
	void setWhetherBtnClick(boolean btnClick);

}
