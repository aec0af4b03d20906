/*
 * Feeds the visitor grid from UserMainPresenter's filtered visitor list without keeping its own
 * copy, so every count and cell reflects the presenter's latest load. Non-VIP users see at most
 * five visitors, and the fifth cell carries a "more" label when more visitors exist; VIP users see
 * all of them. Each avatar tap goes to presenter.onAvatarClicked, which chooses between the notice
 * page and the buy-VIP dialog.
 */
package com.app.userwidget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.activity.base.AvatarLoader;
import com.app.model.ViewHolder;
import com.app.model.protocol.bean.GuestB;
import com.app.ui.ViewUtil;
import com.app.widget.CircleImageView;
import com.e.e.R;

public class VisitorPhotosAdapter extends BaseAdapter implements
        View.OnClickListener {
    private LayoutInflater inflater = null;
    private UserMainPresenter presenter;
    private AvatarLoader avatarLoader;

    public VisitorPhotosAdapter(Context context, UserMainPresenter presenter,
                                AvatarLoader avatarLoader) {
        super();
        this.presenter = presenter;
        this.avatarLoader = avatarLoader;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // For example, a non-VIP user with 8 visitors gets 5 cells and one with 3 gets 3; a VIP
        // user with 8 gets 8.
        return presenter.isVip() || presenter.getVisitorCount() <= 5 ? presenter
                .getVisitorCount() : 5;
    }

    @Override
    public Object getItem(int position) {
        // getView reads visitors through presenter.getVisitor instead of these methods.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GuestB currGuest = presenter.getVisitor(position);
        // A null visitor means the position is beyond the presenter's list, so nothing is inflated
        // for it.
        if (currGuest != null) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.visitor_photos_item, null);
            }
            CircleImageView cimgGuestAvatar = (CircleImageView) ViewHolder.get(convertView,
                    R.id.img_details_photos_photo);
            cimgGuestAvatar.setInset(10, 10);
            ViewUtil.configure(cimgGuestAvatar);
            TextView txt_watch_more = (TextView) ViewHolder.get(convertView,
                    R.id.txt_user_photo_more);
            // Position 4 is the fifth cell. When more than five visitors exist, it carries the
            // more label and a null tag instead of the uid.
            if (position == 4 && presenter.getVisitorCount() > 5) {
                cimgGuestAvatar.setTag(null);
                txt_watch_more.setVisibility(View.VISIBLE);
            } else {
                cimgGuestAvatar.setTag(currGuest.getUid());
                txt_watch_more.setVisibility(View.GONE);
            }
            cimgGuestAvatar.setOnClickListener(this);

            // Resetting to the default image first stops a recycled cell from showing the previous
            // visitor's avatar while the new one loads.
            cimgGuestAvatar.setImageResource(R.drawable.avatar_default);
            avatarLoader.displayImage(currGuest.getAvatar(), cimgGuestAvatar);
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // The uid tag is not read here; every tap goes through the same VIP check.
        presenter.onAvatarClicked();
    }
}
