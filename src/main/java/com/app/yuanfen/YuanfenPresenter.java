/*
 * Connects a YuanfenView to the shared DataService for three actions: loading user lists, sending
 * greets and opening the like form. Results come back through two ResultCallbacks. The users
 * callback keeps the last successful UsersP in users, which retryLoadUsers sends again and
 * getUsers returns. The greet callback counts responses in greetCount, a counter shared by all
 * greets.
 */
package com.app.yuanfen;

import android.widget.ImageView;

import com.app.activity.base.BasePresenter;
import com.app.controller.DataService;
import com.app.controller.ResultCallback;
import com.app.controller.DataServiceHolder;
import com.app.model.form.LikeForm;
import com.app.model.bean.UserGroupUIB;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GreetP;
import com.app.model.protocol.UsersP;
import com.app.resources.AppResources.StringRes;
import com.app.ui.BaseView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class YuanfenPresenter extends BasePresenter{ 

	private DataService dataManager = null;
	private UsersP users = null;

	private List<UserGroupUIB> groups = new ArrayList<UserGroupUIB>();
	private ResultCallback<UsersP> usersCallback = null;
	private ResultCallback<GreetP> greetCallback = null;

	private YuanfenView view = null;
	/**
	 * The first three ErrorNone greet responses go to onGreetRetry, with greetCount rising
	 * 0→1→2→3; from the fourth on, each one goes to onGreetFailed.
	 */
	public final int maxGreetRetries = 3;
	private int greetCount = 0;
	private HashMap<String, ImageView> avatarViews = null;
	private UsersP pendingUsers = null;


	public YuanfenPresenter(YuanfenView iview) {
		this.view = iview;
		// The shared data service instance that every request below goes through.
		this.dataManager = DataServiceHolder.getInstance(); 
		this.initUsersCallback();
	}

	/**
	 * 发送喜欢
	 * 
	 * @param uid
	 */
	public void sendLike(String uid) {
		// Wraps the uid in a LikeForm and hands it to the app controller's navigator to open.
		LikeForm form = new LikeForm();
		form.setUid(uid);
		getAppController().getNavigator().open(form);
	}
	/**
	 * 初始化打招呼回调方法
	 */
	private void initGreetCallback() {
		// Built on the first greet and then reused for every later greet.
		if(greetCallback == null){
			greetCallback = new ResultCallback<GreetP>() {

				@Override
				public void onResult(GreetP obj) {
					// A null result means the request got no response. The device's network state
					// then decides between a network-error card message and onNetworkUnavailable.
					if(obj == null){//代表联网失败
						if(isNetworkAvailable()){						
							view.showCardError(view.getContext().getString(StringRes.network_error));
						}else{
							view.onNetworkUnavailable();
						}		

					}else if(obj != null){
						if(obj.getError() == (BaseProtocol.Error.ErrorNone.getValue())){
							if(greetCount<maxGreetRetries){
								greetCount++;
								view.onGreetRetry(obj.getError_reason());
							}else{
								view.onGreetFailed(obj.getError_reason());

							}
						}else if(obj.getError() != BaseProtocol.Error.ErrorNone.getValue()){
							view.showCardError(obj.getError_reason());
						}

					}
				}
			};
		}
	}
	/**
	 * 发送打招呼请求
	 */
	public void sendGreet(String uid) {
		// The callback must exist before greet is called, since it is passed in directly.
		this.initGreetCallback();
		if(avatarViews == null){
			avatarViews = new HashMap<String, ImageView>();
		}
		dataManager.greet(uid, "pop", greetCallback);
	}

	/**
	 * 获取用户列表（通过传入的参数形参进行判断）
	 */
	public void loadUsers(UsersP users) {
		// Tells the view first, which in the widget shows the progress bar before the request goes
		// out.
		view.startRequestData();
		// The constructor normally creates the callback already, so this check only matters if it
		// was never set.
		if (usersCallback == null) {
			this.initUsersCallback();
		}
		dataManager.fetchUsers(users, usersCallback);
	}

	public void refreshUsers() {
		// refreshUsers passes null to fetchUsers instead of the last response.
		if (pendingUsers == null) {
			view.showProgress();
		}
		this.loadUsers(null);
	}

	public void retryLoadUsers() {
		// Sends the last successful response again, or null if nothing has loaded yet.
		this.loadUsers(this.users);
	}

	private void initUsersCallback() {
		this.usersCallback = new ResultCallback<UsersP>() {

			@Override
			public void onResult(UsersP obj) {
				// Only a response that checkResponse accepts is looked at further.
				if (checkResponse(obj, true)) {	
					if(obj.getError() == (BaseProtocol.Error.ErrorNone.getValue())){
						// Stored before the view is told, so a retry or a getUsers call made from
						// onUsersLoaded already sees the new list. A failed load leaves the
						// earlier value in place.
						users = obj;
						view.onUsersLoaded(obj);
					}else{
						view.onUsersFailed(obj.getError_reason());
					}
				}
			}
		};
	}
	public UsersP getUsers(){
		return this.users;
	}

	@Override
	public BaseView getIView() {
		return this.view;
	}
	@Override
	public void onDestroy() {
	}

}
