/*
 * Supplies the card views for a CardView of UserSimpleB entries and handles taps on each card's
 * dislike button, love button and avatar. Each view is inflated once and then reused through a
 * ViewHolder kept in the view's tag. Every bind writes the user's uid into the tags of the love
 * button and the avatar, and the shared onClick reads it back from there. Dislike and love taps go
 * to the YuanfenView taken from the presenter, and avatar taps go to presenter.sendLike.
 */
package com.app.yuanfen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.app.activity.base.AvatarLoader;
import com.app.model.protocol.bean.UserSimpleB;
import com.app.resources.AppResources;
import com.app.resources.AppResources.IdRes;
import com.app.resources.AppResources.LayoutRes;
import com.app.widget.CircleImageView;
import com.chiemy.cardview.view.CardView;

import java.util.Collection;

public class YuanfenCardAdapter extends com.chiemy.cardview.view.b<UserSimpleB> implements View.OnClickListener{
	private Context context;
	private AvatarLoader avatarLoader;
	private CardView cardView = null;
	private YuanfenPresenter presenter = null;
	private YuanfenView view;

	public YuanfenCardAdapter(Context context, CardView cv, YuanfenPresenter presenter) {
		super(context);
		this.cardView = cv;
		this.context = context;
		this.presenter = presenter;
		// The cast needs a presenter built around a YuanfenView; YuanfenPresenter returns the view
		// its constructor received.
		view = (YuanfenView) presenter.getIView();
		this.initAvatarLoader();
	}
	public YuanfenCardAdapter(Context context, Collection<? extends UserSimpleB> objects, 
			CardView cv, YuanfenPresenter presenter) {
		super(context, objects);		
		this.cardView = cv;
		this.context = context;
		this.presenter = presenter;
		view = (YuanfenView) presenter.getIView();
		this.initAvatarLoader();
	}
	private void initAvatarLoader(){
		avatarLoader = new AvatarLoader(AppResources.DrawableRes.avatar_default);
	}
	/**
	 * Binds one card. A convertView that was passed in already carries its holder, so the
	 * findViewById lookups and setBorder run only for newly inflated views.
	 */
	@Override
	protected View a(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		UserSimpleB usb = a().get(position);
		if(convertView == null){
			holder = new ViewHolder();
			LayoutInflater inflater = LayoutInflater.from(this.context);
			convertView = inflater.inflate(LayoutRes.card_item_layout, parent, false);
			holder.dislikeButton = (Button) convertView.findViewById(IdRes.button_dislike);        
			holder.loveButton = (Button) convertView.findViewById(IdRes.button_love);
			holder.nameAge = (TextView) convertView.findViewById(IdRes.txt_name_age);
			holder.location = (TextView) convertView.findViewById(IdRes.txt_location);       
			holder.avatar = (CircleImageView)convertView.findViewById(IdRes.imgView_avatar);
			// Set only at inflation, because a reused view keeps the border it already has.
			holder.avatar.setBorder(5, 5);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.dislikeButton.setOnClickListener(this);
		// A reused view may hold a love button that onClick disabled for an earlier user.
		// Re-enabling it here keeps each new card likeable, and the tag gives onClick the uid of
		// this card's user.
		holder.loveButton.setTag(usb.getUid());
		if(!holder.loveButton.isEnabled()){
			holder.loveButton.setEnabled(true);
		}
		holder.loveButton.setOnClickListener(this);
		if(usb != null){
			StringBuilder builder = new StringBuilder();
			builder.append(usb.getNickname())
			.append("  ").append(usb.getAge()).append("岁");
			holder.nameAge.setText(builder.toString());
			holder.location.setText(usb.getDistance());
			holder.avatar.setTag(usb.getUid());
			holder.avatar.setOnClickListener(this);
			avatarLoader.displayImage(usb.getBig_avatar(), holder.avatar);            
		}
		return convertView;
	}
	private class ViewHolder{
		private TextView nameAge;
		private Button dislikeButton;
		private Button loveButton;
		private TextView location;
		private CircleImageView avatar;
	}


	@Override
	public void onClick(View v) {
		// A single listener serves all three controls, so the action is chosen by the id of the
		// tapped view.
		int n = v.getId();
		if (n == IdRes.button_dislike) { 

			// A null uid means the widget's onDisliked shows at most its hint dialog and sends no
			// greet.
			this.view.onDisliked(null);
			this.cardView.b();
		}
		else if (n == IdRes.button_love) {//爱心
			String uid = (String) v.getTag();
			
			// onLiked starts a greet for this uid. The flag set next tells the widget that the
			// greet came from a button tap, so its result plays the animation instead of going to
			// the outer view.
			this.view.onLiked(uid);
			this.view.setWhetherBtnClick(true);

			// Disabling blocks a second greet from the same card until the view is bound again.
			v.setEnabled(false);
		}
		else if(n == IdRes.imgView_avatar){
			String uid = (String) v.getTag();
			// The tag stays null on a view that was never bound to a user.
			if(uid != null){
				this.presenter.sendLike(uid);			
			}
		}

	}
}
