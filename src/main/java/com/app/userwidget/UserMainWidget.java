/*
 * A user-center panel that shows the current user's profile, medals and recent visitors, and
 * routes taps to navigation pages. It acts as the UserMainView for its UserMainPresenter: the
 * presenter loads data and calls back showUserDetail or the avatar-status methods. Toasts, waiting
 * indicators, avatar picking and gift clicks are forwarded to the host UserMainBaseView set
 * through setWidgetView. Picking an avatar shows the local image at once, uploads it under a ring
 * progress, then applies the server's moderation status. A local broadcast receiver is registered
 * while the content is built and removed on detach; it triggers a full reload when the app's
 * refresh action arrives.
 */
package com.app.userwidget;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.activity.base.AvatarLoader;
import com.app.activity.base.BasePresenter;
import com.app.controller.ResultCallback;
import com.app.model.net.HttpProgress;
import com.app.model.protocol.UserDetailP;
import com.app.ui.BaseView;
import com.app.ui.BaseWidget;
import com.app.util.LogConfig;
import com.app.widget.CircleImageView;
import com.e.e.R;

public class UserMainWidget extends BaseWidget implements View.OnClickListener, UserMainView {
    /**
     * Host supplied through setWidgetView. Every forwarding method below dereferences it, so it
     * must be set before any of them runs.
     */
    private UserMainBaseView baseView = null;
    /**
     * Created lazily by getPresenter; initContent, the click handlers and the refresh receiver use
     * it directly.
     */
    private UserMainPresenter presenter = null;
    private AvatarLoader avatarLoader = null;
    private CircleImageView avatarImage;
    private ImageView photoHintImage;
    private ImageView avatarStatusImage;
    private TextView nicknameText;
    private TextView moneyText;
    private TextView visitorsText;
    private TextView photoStatusText;

    private LinearLayout photoButton;
    private LinearLayout conditionButton;
    private LinearLayout informationButton;
    private LinearLayout settingButton;
    private LinearLayout yfzsButton;
    private LinearLayout powerButton;
    private LinearLayout giftButton;


    private GridView guestGrid;
    private View noGuestLayout = null;
    /**
     * Built on the first showUserDetail and reused afterwards. It pulls visitors from the
     * presenter, so later loads only need notifyDataSetChanged.
     */
    private VisitorPhotosAdapter guestAdapter = null;
    private ImageView creditMedalImage;
    private ImageView monthlyMedalImage;
    private ImageView memberMedalImage;
    private ImageView mobileMedalImage;
    private ImageView idCardMedalImage;
    private ImageView glassAvatarImage;
    /**
     * Created on the first avatar tap and reused for every later upload.
     */
    private HttpProgress avatarProgress = null;
    private AvatarRefreshReceiver receiver = null;

    /**
     * Credit-medal icons indexed by the user's honest level; valid levels are 0 to 5.
     */
    private int[] honestIcons = {
            R.drawable.honest_0,
            R.drawable.honest_1, R.drawable.honest_2, R.drawable.honest_3,
            R.drawable.honest_4, R.drawable.honest_5};

    private ProgressBar loadProgress = null;
    /**
     * Saturation-zero filter, built once on first use and shared by every medal image that is
     * greyed out.
     */
    private ColorMatrixColorFilter grayFilter = null;
    private TextView countText = null;




    /**
     * Waiting and message calls pass straight through to the host view.
     */
    @Override
    public void showWaiting() {
        baseView.showWaiting();
    }

    @Override
    public void hideWaiting() {
        baseView.hideWaiting();
    }

    @Override
    public void showMessage(String msg) {
        baseView.showMessage(msg);
    }

    public UserMainWidget(Context context) {
        super(context);
    }

    public UserMainWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserMainWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }



    /**
     * This spinner is the widget's own load indicator, separate from the host's waiting indicator.
     */
    @Override
    public void hideProgress() {
        loadProgress.setVisibility(GONE);
    }

    @Override
    public void showProgress() {
        loadProgress.setVisibility(VISIBLE);
    }



    @Override
    protected void initContent() {
        setContentLayout(R.layout.user_widget_layout);
        glassAvatarImage = (ImageView) findViewById(R.id.usermain_glassimg_avtar);
        avatarImage = (CircleImageView) findViewById(R.id.usercenter_imageview_avatar);
        photoHintImage = (ImageView) findViewById(R.id.iv_photo_hint);
        avatarStatusImage = (ImageView) findViewById(R.id.usercenter_imageview_avatar_status);
        nicknameText = (TextView) findViewById(R.id.usercenter_textview_nickname);
        moneyText = (TextView) findViewById(R.id.usercenter_textview_money);
        visitorsText = (TextView) findViewById(R.id.usercenter_textview_visitors);
        photoStatusText = (TextView) findViewById(R.id.tv_photo_status);

        photoButton = (LinearLayout) findViewById(R.id.buttonphoto);
        conditionButton = (LinearLayout) findViewById(R.id.buttoncondition);
        informationButton = (LinearLayout) findViewById(R.id.buttoninformation);
        settingButton = (LinearLayout) findViewById(R.id.buttonsetting);
        yfzsButton = (LinearLayout) findViewById(R.id.buttonyfzs);
        powerButton = (LinearLayout) findViewById(R.id.layout_usercenter_power);
        giftButton = (LinearLayout) findViewById(R.id.btn_mygift);


        guestGrid = (GridView) findViewById(R.id.gridview_usercenter_guest);

        creditMedalImage = (ImageView) findViewById(R.id.imageview_usercenter_medal_credit);
        monthlyMedalImage = (ImageView) findViewById(R.id.imageview_usercenter_medal_monthly);
        memberMedalImage = (ImageView) findViewById(R.id.imageview_usercenter_medal_member);
        mobileMedalImage = (ImageView) findViewById(R.id.imageview_medal_mobile);
        idCardMedalImage = (ImageView) findViewById(R.id.imageview_medal_idcard);
        noGuestLayout = findViewById(R.id.layout_user_main_no_guest);

        loadProgress = (ProgressBar) findViewById(R.id.pgb_user_main_widget_load);

        // The null guard stops the receiver from being registered twice if content is rebuilt. The
        // action comes from the presenter's app controller, so the presenter must already exist
        // here.
        if (receiver == null) {
            receiver = new AvatarRefreshReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(presenter.getAppController().getRefreshAction());
            LocalBroadcastManager mLocalBroadcastManager = LocalBroadcastManager.getInstance(getContext());
            mLocalBroadcastManager.registerReceiver(receiver, filter);
        }
        countText=(TextView)findViewById(R.id.txtView_count);
    }

    @Override
    protected void initData() {
        // This same loader instance is handed to the visitor adapter in showUserDetail.
        avatarLoader = new AvatarLoader(R.drawable.takephoto_icon);
    }


    /**
     * Every clickable child is routed to onClick below, which dispatches on the view id.
     */
    @Override
    protected void initListeners() {
        avatarImage.setOnClickListener(this);
        creditMedalImage.setOnClickListener(this);
        monthlyMedalImage.setOnClickListener(this);
        memberMedalImage.setOnClickListener(this);
        mobileMedalImage.setOnClickListener(this);
        idCardMedalImage.setOnClickListener(this);
        photoButton.setOnClickListener(this);
        conditionButton.setOnClickListener(this);
        informationButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);
        powerButton.setOnClickListener(this);
        yfzsButton.setOnClickListener(this);
        giftButton.setOnClickListener(this);
        noGuestLayout.setOnClickListener(this);
    }

    /**
     * Lazily creates the presenter with this widget as its view; repeated calls return the same
     * instance.
     */
    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new UserMainPresenter(this, getResources());
        }
        return presenter;
    }

    @Override
    public void setWidgetView(BaseView iview) {
        baseView = (UserMainBaseView)iview;
    }

    /**
     * Unregisters the refresh receiver so that a broadcast cannot reload a detached widget.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if(receiver!=null){
            LocalBroadcastManager mLocalBroadcastManager = LocalBroadcastManager.getInstance(getContext());
            mLocalBroadcastManager.unregisterReceiver(receiver);
        }
    }

    @Override
    public void showUserDetail(UserDetailP currUser) {
        if (guestAdapter == null) {
            guestAdapter = new VisitorPhotosAdapter(getContext(), presenter, avatarLoader);

            guestGrid.setAdapter(guestAdapter);
        }
        guestAdapter.notifyDataSetChanged();
        applyAvatarAuth(currUser.getAvatar_auth(), currUser.getAvatar());
        nicknameText.setText(currUser.getNickname());
        // The numeric money value is placed between two string resources.
        moneyText.setText(getResources().getString(R.string.string_user_main_widget_money )+ currUser.getMoney() + getResources().getString(R.string.string_user_main_widget_money_name));
        // Uses the server's total_visitors figure, which can differ from the filtered list shown
        // in the grid.
        visitorsText.setText( "  "+getResources().getString(R.string.string_user_main_widget_visitor_num )+ currUser.getTotal_visitors() + ")");
        countText.setText(currUser.getDiscount_text());
        // An out-of-range honest level leaves 0, which is not a valid resource id, so no credit
        // icon is set. For example, level 3 picks honest_3, while level 6 or -1 gives 0.
        int honest = 0;
        if (currUser.getHonest() > -1 && currUser.getHonest() < honestIcons.length) {
            honest = honestIcons[currUser.getHonest()];
        }

        creditMedalImage.setImageResource(honest);
        // Each medal shows in colour when its flag is true and is greyed out otherwise.
        setGrayscale(monthlyMedalImage, currUser.getMonthly());
        setGrayscale(memberMedalImage, currUser.isVip());
        setGrayscale(mobileMedalImage, currUser.getMobile_auth_status());
        setGrayscale(idCardMedalImage, currUser.getidCard_auth_status());


        // The tappable no-visitors placeholder shows only when the filtered visitor list is empty.
        if (presenter.getVisitorCount() > 0) {
            noGuestLayout.setVisibility(GONE);
        } else {
            noGuestLayout.setVisibility(VISIBLE);
        }

    }

    /**
     * Sets the status label, hint icon and both avatar images for one moderation status. An empty
     * URL skips image loading, and a status matching none of the four constants changes nothing.
     */
    private void applyAvatarAuth(int status, String avatarUrl) {
        // A rejected avatar shows a red failure label and leaves the current image unchanged.
        if (status == UserDetailP.AVATAR_AUTH.AvatarFail.getValue()) {
            photoHintImage.setVisibility(View.INVISIBLE);
            photoStatusText.setVisibility(View.VISIBLE);
            photoStatusText.setTextColor(Color.RED);
            photoStatusText.setText(getString(R.string.user_main_photo_faild));
        } else if (status == UserDetailP.AVATAR_AUTH.AvatarSuccess.getValue()) {
            photoHintImage.setVisibility(View.INVISIBLE);
            photoStatusText.setVisibility(View.INVISIBLE);
            if (!TextUtils.isEmpty(avatarUrl)) {
                avatarLoader.displayImage(avatarUrl, avatarImage);
                setGlassImage(avatarUrl);
            }
        } else if (status == UserDetailP.AVATAR_AUTH.AvatarWait.getValue()) {
            if (!TextUtils.isEmpty(avatarUrl)) {
                photoHintImage.setVisibility(View.INVISIBLE);
                photoStatusText.setVisibility(View.VISIBLE);
                photoStatusText.setTextColor(Color.WHITE);
                photoStatusText.setText(getString(R.string.user_main_photo_wait));
                avatarLoader.displayImage(avatarUrl, avatarImage);
                setGlassImage(avatarUrl);
            }
            // The wait label is set again outside the URL check, so a waiting status always shows
            // it, even with the empty URL that showAvatarWait passes.
            photoStatusText.setVisibility(View.VISIBLE);
            photoStatusText.setTextColor(Color.WHITE);
            photoStatusText.setText(getString(R.string.user_main_photo_wait));
        } else if (status == UserDetailP.AVATAR_AUTH.AvatarNull.getValue()) {
            if (!TextUtils.isEmpty(avatarUrl)) {
                photoHintImage.setVisibility(View.VISIBLE);
                photoStatusText.setVisibility(View.VISIBLE);
                photoStatusText.setTextColor(Color.WHITE);
                avatarLoader.displayImage(avatarUrl, avatarImage);
                setGlassImage(avatarUrl);
            }
        }
    }

    @Override
    public void showBuyVipDialog() {
        // In this dialog, ignore only dismisses, while upgrade opens the power page and then
        // dismisses.
        final Dialog dialog = new Dialog(getContext(), R.style.dialog);
        dialog.setContentView(R.layout.dialog_buy_vip);
        Button btn_ignore = (Button) dialog.findViewById(R.id.btn_dialog_buy_vip_ignore);
        Button btn_update = (Button) dialog.findViewById(R.id.btn_dialog_buy_vip_update);
        TextView txtTitle = (TextView) dialog.findViewById(R.id.txt_dialog_buy_vip_title);
        TextView txtFeature = (TextView) dialog.findViewById(R.id.txt_dialog_buy_vip_feature);

        txtTitle.setText(R.string.widget_user_main_buy_vip_title);
        txtFeature.setText(R.string.widget_user_main_buy_vip_content);
        btn_ignore.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btn_update.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onPowerClick();
                dialog.dismiss();
            }
        });
        dialog.show();


        // Resized after show() to 90% of the screen width in portrait and 50% in landscape. For
        // example, 1080x1920 gives 972 px and 1920x1080 gives 960 px.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay(); // 为获取屏幕宽、高
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        if (height > width) {
            lp.width = (int) (width * 0.9);
        } else {
            lp.width = (int) (width * 0.5);
        }
        dialog.getWindow().setAttributes(lp);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Also called by the refresh receiver; the results arrive through showUserDetail.
     */
    public void reloadData() {
        presenter.loadUserDetail();
    }

    /**
     * When isRecover is true, any filter is cleared for full colour; when false, the cached
     * grayscale filter is applied.
     */
    public void setGrayscale(ImageView view, boolean isRecover) {
        if (isRecover) {
            view.setColorFilter(null);
        } else {
            if (grayFilter == null) {
                ColorMatrix cMatrix = new ColorMatrix();
                cMatrix.setSaturation(0);
                grayFilter = new ColorMatrixColorFilter(cMatrix);
            }
            view.setColorFilter(grayFilter);
        }
    }

    @Override
    public void showNotice() {
        presenter.getNavigator().openNotice();
    }

    public void onConditionClick() {
        presenter.getNavigator().openCondition();
    }

    public void onInformationClick() {
        presenter.getNavigator().openInformation();
    }

    public void onPhotoClick() {
        presenter.getNavigator().openPhotos();
    }

    /**
     * Reaches the same navigator as getNavigator, but through the app controller directly.
     */
    public void onYfzsClick() {
        presenter.getAppController().getNavigator().openYfzs();
    }

    public void onSettingClick() {
        presenter.getNavigator().openSetting();
    }

    public void onPowerClick() {
        presenter.getNavigator().openPower();
    }

    public void onCreditMedalClick() {
        presenter.getNavigator().openCreditMedal();
    }

    public void onMonthlyMedalClick() {
        presenter.getNavigator().openMonthlyMedal();
    }

    public void onMemberMedalClick() {
        presenter.getNavigator().openMemberMedal();
    }

    public void onMobileMedalClick() {
        presenter.getNavigator().openMobileMedal();
    }

    public void onIdCardMedalClick() {
        presenter.getNavigator().openIdCardMedal();
    }

    /**
     * Reloads only when the intent action equals the controller's refresh action, the action it
     * was registered for.
     */
    private class AvatarRefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(presenter.getAppController().getRefreshAction())) {
                reloadData();
            }
        }
    }

    @Override
    public void pickAvatar(ResultCallback<String > callback) {
        baseView.pickAvatar(callback);
    }

    /**
     * Maps each view id to its handler; ids not listed here are ignored.
     */
    @Override
    public void onClick(View v) {
        int index = v.getId();
        if (R.id.buttoncondition == index) {
            onConditionClick();
        } else if (R.id.buttoninformation == index) {
            onInformationClick();
        } else if (R.id.buttonphoto == index) {
            onPhotoClick();
        } else if (R.id.buttonsetting == index) {
            onSettingClick();
        } else if (R.id.buttonyfzs == index) {
            onYfzsClick();
        } else if (R.id.layout_usercenter_power == index) {
            onPowerClick();
        } else if (R.id.imageview_usercenter_medal_credit == index) {
            onCreditMedalClick();
        } else if (R.id.imageview_usercenter_medal_monthly == index) {
            onMonthlyMedalClick();
        } else if (R.id.imageview_usercenter_medal_member == index) {
            onMemberMedalClick();
        } else if (R.id.imageview_medal_mobile == index) {
            onMobileMedalClick();
        } else if (R.id.imageview_medal_idcard == index) {
            onIdCardMedalClick();
        } else if (R.id.usercenter_imageview_avatar == index) {
            onAvatarClick();
        } else if (R.id.layout_user_main_no_guest == index) {
            // The no-visitors placeholder opens its page directly, without a separate handler.
            presenter.getNavigator().openNoGuestPage();
        } else if (R.id.btn_mygift == index) {
            onGiftClick();
        }
    }

    @Override
    public void onGiftClick() {
        baseView.onGiftClick();
    }

    private void onAvatarClick() {

        // Unlike visitor taps, a tap on the user's own avatar always opens the host's picker, with
        // no VIP check.
        if (avatarProgress == null) {
            avatarProgress = new HttpProgress() {
                @Override
                public void onProgress(int current, int total, boolean reverse) {
                    // Only reports with reverse set move the ring. The ratio is rounded to two
                    // decimals, so 1 of 3 gives 0.33.
                    if (reverse) {
                        float ratio = Math.round((current * 1f / total) * 100) / 100f;
                        avatarImage.setPercent(ratio);
                        LogConfig.log("", ratio + "");
                    }
                }
            };
        }
        baseView.pickAvatar(new ResultCallback<String >() {
            @Override
            public void onResult(String  obj) {
                // The picked string is parsed as a URI for immediate local display and is passed
                // unchanged as the upload path.
                Uri pickedImage = Uri.parse(obj);
                avatarImage.setImageURI(pickedImage);
                presenter.uploadAvatar(obj, avatarProgress);
                photoStatusText.setVisibility(View.INVISIBLE);
                photoHintImage.setVisibility(View.INVISIBLE);
                // The ring runs until showAvatarFailure or showAvatarWait stops it.
                avatarImage.startProgress(Color.WHITE, 5);
            }
        });

    }

    @Override
    public void showAvatarFailure(String msg) {
        // A rejected upload shows a toast, stops the ring and resets the avatar to the take-photo
        // icon.
        showToast(msg);
        avatarImage.stopProgress();
        avatarImage.setImageResource(R.drawable.takephoto_icon);
    }

    @Override
    public void showAvatarWait(String msg) {
        showToast(msg);
        avatarImage.stopProgress();
        // The empty URL makes applyAvatarAuth set only the wait label, so the locally picked image
        // stays visible.
        applyAvatarAuth(UserDetailP.AVATAR_AUTH.AvatarWait.getValue(), "");
    }

    @Override
    public void showToast(String msg) {
        baseView.showToast(msg);
    }

    private void setGlassImage(String avatarUrl) {
        // Loads the same avatar into glassAvatarImage as well as the round avatar.
        avatarLoader.displayImage(avatarUrl, glassAvatarImage);
    }

}
