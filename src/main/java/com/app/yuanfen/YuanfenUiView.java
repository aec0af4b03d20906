/*
 * Screen-level callbacks for card errors, greet outcomes and the first card's province.
 */
package com.app.yuanfen;

import com.app.ui.BaseView;

public interface YuanfenUiView extends BaseView{

	void showCardError(String msg);

	void onGreetFailed(String msg);
	
	void onGreetRetry(String msg);
	
	void showProvince(String province);

}
