/*
 * Card-swiping screen that hosts the CardView, creates its YuanfenPresenter and acts as that
 * presenter's YuanfenView. Most outcomes are passed on to an outer YuanfenUiView, which
 * setWidgetView must supply before any of them arrive. Users load on resume and each load replaces
 * the adapter. Likes, from the love button or the card's a(View) callback, go through onLiked,
 * which sends a greet. How a greet result is handled depends on btnClicked: after a button tap it
 * plays an overlay animation, and otherwise it reports to the outer view.
 */
package com.app.yuanfen;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.activity.base.BasePresenter;
import com.app.model.SessionManager;
import com.app.model.protocol.UsersP;
import com.app.resources.AppResources;
import com.app.resources.AppResources.IdRes;
import com.app.resources.AppResources.LayoutRes;
import com.app.resources.AppResources.StringRes;
import com.app.ui.BaseView;
import com.app.ui.BaseWidget;
import com.app.util.LogConfig;
import com.app.util.PrefsManager;
import com.app.yuanfen.util.DensityUtil;
import com.chiemy.cardview.view.CardView;

public class YuanfenWidget extends BaseWidget implements YuanfenView, CardView.b{
	private ImageView animeImage;
	private Animation transitionAnim;//动画
	/**
	 * These flags live only in this instance; together with the stored "first" preference they
	 * keep each hint dialog from showing more than once.
	 */
	private boolean dislikeShown;//dislike弹窗
	private boolean likeShown;
	private YuanfenUiView view = null;
	private YuanfenCardAdapter cardAdapter;
	private YuanfenPresenter presenter = null;
	private ProgressBar progressBar = null;
	private CardView cardView = null;
	/**
	 * Set true by the adapter's love tap and cleared after every greet result, so one tap affects
	 * only the next result.
	 */
	private boolean btnClicked;
	
	public YuanfenWidget(Context context) {
		super(context);
	}
	public YuanfenWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public YuanfenWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private void initCardView() {
		cardView = (CardView)findViewById(IdRes.cardView1);
		cardView.setOnCardClickListener(this);
		// Card spacing is 19dp, converted to pixels for the current screen density.
		cardView.setItemSpace(DensityUtil.dp2px(getContext(), 19));
		cardAdapter = new YuanfenCardAdapter(getContext(), cardView, presenter);
		cardView.setAdapter(cardAdapter);
	}
	/**
	 * 点击后播放动画
	 */
	private void playAnimation() {
		// Shows the overlay and starts its animation; LoadingTask then tears it down after a fixed
		// delay.
		animeImage.setVisibility(View.VISIBLE);
		animeImage.startAnimation(transitionAnim);
		new LoadingTask().execute();
	}


	/**
	 * Waits off the UI thread so the animation can run before the card view is updated.
	 */
	private class LoadingTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// The delay is 666 ms; if the wait is interrupted, the stack trace is printed and
				// the task finishes anyway.
				Thread.sleep(666);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * Runs on the UI thread after the wait: it calls c() on the card view, hides the overlay
		 * and sets the card view's a field back to false.
		 */
		@Override
		protected void onPostExecute(Void result) {
			cardView.c();
			animeImage.setVisibility(View.GONE);
			cardView.a = false;
			super.onPostExecute(result);
		}
	}
	@Override
	protected void initContent() {
		// The presenter must exist before initCardView, which hands it to the adapter.
		this.getPresenter();
		setContentLayout(LayoutRes.yuanfen_card_widget);
		
		progressBar = (ProgressBar)findViewById(IdRes.pgb_wait);
		//关联动画控件
		animeImage = (ImageView)findViewById(IdRes.imgView_anime);
		
		//加载动画效果
		transitionAnim = AnimationUtils.loadAnimation(getContext(), AppResources.AnimRes.transition_in);
		this.initCardView();
	}
	@Override
	protected void initData() {	

	}
	@Override
	public BasePresenter getPresenter() {
		// Created lazily, so every caller gets the same presenter instance.
		if(this.presenter == null){
			this.presenter = new YuanfenPresenter(this);
		}
		return this.presenter;
	}
	@Override
	protected void initListeners() {

	}

	@Override
	public void setWidgetView(BaseView iview) {
		this.view = (YuanfenUiView) iview;
	}

	@Override
	public void showEmptyView() {
		this.view.showEmptyView();

	}

	@Override
	public void onNetworkUnavailable() {
		// hideProgress also calls requestDataFinish on the outer view, so the outer view gets two
		// calls here.
		this.view.onNetworkUnavailable();
		this.hideProgress();
	}

	@Override
	public void requestDataFail(String msg) {
		this.view.requestDataFail(msg);
		this.hideProgress();
	}

	@Override
	public void requestDataFinish() {
		this.hideProgress();
	}

	@Override
	public void startRequestData() {
		this.showProgress();
		this.view.startRequestData();

	}
	public void hideProgress(){
		// Visibility changes only when the bar is still showing, but the outer view hears
		// requestDataFinish on every call.
		if(this.progressBar.getVisibility() != View.GONE){
			this.progressBar.setVisibility(View.GONE);
		}
		this.view.requestDataFinish();
	}

	@Override
	public void showProgress() {
		this.progressBar.setVisibility(View.VISIBLE);
	}
	/**
	 * After a button tap the result plays the animation; otherwise the outer view gets the message
	 * and the card view's a field is reset. Either way the flag is cleared.
	 */
	@Override
	public void onGreetFailed(String msg) {
		if(this.btnClicked) {
			playAnimation();
		} else {
			this.view.onGreetFailed(msg);
			cardView.a = false;
		}
		btnClicked = false;	
	}
	/**
	 * Handled exactly like onGreetFailed, including the outer view receiving onGreetFailed.
	 */
	@Override
	public void onGreetRetry(String msg) {
		if(this.btnClicked) {
			playAnimation();
		} else {
			this.view.onGreetFailed(msg);
			cardView.a = false;
		}
		btnClicked = false;	
	}
	@Override
	public void showCardError(String msg) {
		this.view.showCardError(msg);
		this.cardView.a();
		this.cardView.d();
		this.cardView.a = false;
	}
	@Override
	public void onDisliked( String uid) {
		// Hints appear only while the stored "first" flag is false. For example, a dislike shows
		// its dialog; a later like shows the other dialog and, with both shown, stores true, so
		// neither hint appears again.
		if(!PrefsManager.getInstance().getBoolean("first")){
			if(!dislikeShown){
				this.showDialog(getString(StringRes.i_do_not_like_you));
				dislikeShown = true;
			}
			if(dislikeShown && likeShown){
				PrefsManager.getInstance().putBoolean("first", true);
			}
		}
	}
	@Override
	public void onLiked(String uid) {  
		if(!PrefsManager.getInstance().getBoolean("first")){
			if(!likeShown){
				this.showDialog(getString(StringRes.i_like_you));
				likeShown = true;
			}
			if(dislikeShown && likeShown){
				PrefsManager.getInstance().putBoolean("first", true);
			}
		}
		// A null uid, as from the dislike path or an avatar with no tag, sends no greet.
		if(uid != null){
			this.presenter.sendGreet(uid);
		}
	}
	@Override
	public void onUsersLoaded(UsersP usersP) {
		// Needs initCardView to have run; a new adapter is built from the list on every load
		// rather than updating the old one.
		if (cardView != null && cardAdapter != null) {   
			cardAdapter = new YuanfenCardAdapter(getContext(), usersP.getList(), cardView, this.presenter);
			cardView.setAdapter(cardAdapter);
			// The province shown is that of the first user in the list.
			if(usersP!=null && usersP.getList()!=null && !usersP.getList().isEmpty()){
				this.showProvince(usersP.getList().get(0).getProvince());    //首个用户城市
			}
		}else if(LogConfig.enabled){
			Log.e("XX", "getDataSuccess:adapter\u6d93\ufffdnull");
		}
		// Runs whichever branch is taken, so the progress bar is hidden after every load.
		hideProgress();
	}
	@Override
	public void a(View itemView, int position) {

	}
	@Override
	public void l() {
		this.presenter.retryLoadUsers();
	}
	@Override
	public void a(View v) {
		if(v!=null){
			ImageView imageView = (ImageView)v.findViewById(IdRes.imgView_avatar);
			if(imageView != null){
				String uid = (String) imageView.getTag();
				this.onLiked(uid);
			}
		}
	}
	@Override
	public void m() {
		this.onDisliked(null);
	}
	@Override
	public void onUsersFailed(String error_reason) {
		this.hideProgress();
	}
	@SuppressLint("ResourceAsColor")
	public void showDialog(String message){
		// A one-message dialog on a transparent window background; its single button closes it.
		final Dialog dialog = new Dialog(getContext(), AppResources.StyleRes.PauseDialog);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View v = inflater.inflate(LayoutRes.dialog_layout, null);
		TextView txtView_dialog = (TextView)v.findViewById(IdRes.txtView_dialog);
		txtView_dialog.setText(message);
		Button btn = (Button)v.findViewById(IdRes.btn_dialog);
		btn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();

			}

		});
		dialog.setContentView(v);
		dialog.show();
	}
	@Override
	public void setWhetherBtnClick(boolean btnClick) {
		this.btnClicked = btnClick;
	}

	@Override
	public void onResume() {
		super.onResume();
		// A change in session data forces a reload and clears the change flag. The second check
		// can also call refreshUsers when nothing has loaded yet, so one resume may start two
		// loads.
		if (SessionManager.getInstance().isDataChanged()) {
			presenter.refreshUsers();
			SessionManager.getInstance().setDataChanged(false);
		}
		if (presenter.getUsers() == null){
			presenter.refreshUsers();
		}
		
	}
	public void refresh() {
		// Goes through retryLoadUsers, so it resends the last response rather than the null
		// request that refreshUsers uses.
		l();
		
	}
	@Override
	public void showProvince(String province) {
		this.view.showProvince(province);
	}	
}
