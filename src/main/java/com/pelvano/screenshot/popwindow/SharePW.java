/*
 * Full-screen popup that shows a grid of six share targets and sends the given title, content, URL
 * and image to the chosen one. The constructor turns the parallel imageIds/names arrays into
 * BottomItem cells, then calls share, which inflates the layout, plays the entry animations, shows
 * the popup at once and wires the touch, grid and cancel listeners. Picking a cell closes the
 * popup, then either starts a Umeng ShareAction for that platform, which reports through
 * umShareListener, or copies the URL. A touch that reaches the root view, or a tap on the cancel
 * view, closes it without sharing.
 */
package com.pelvano.screenshot.popwindow;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.pelvano.screenshot.R;
import com.pelvano.screenshot.activity.BaseActivity;
import com.pelvano.screenshot.adapter.CommonAdapter;
import com.pelvano.screenshot.adapter.ViewHolder;
import com.pelvano.screenshot.model.BottomItem;
import com.pelvano.screenshot.utils.SCToastUtil;

import java.util.ArrayList;
import java.util.List;

public class SharePW extends PopupWindow {
    /**
     * imageIds and names must keep the same length and order. Grid position i maps to case i in
     * onItemClick, so reordering either array changes which platform a cell shares to.
     */
    private int[]        imageIds          = { R.drawable.share_wx_ico, R.drawable.share_wxcircle_ico,
            R.drawable.share_qq_ico, R.drawable.share_qqzore_ico, R.drawable.share_tblog_ico, R.drawable.share_copy_ico };
    private String[]     names             = { "微信", "微信朋友圈", "腾讯QQ", "QQ空间", "腾讯微博", "复制链接" };
    /**
     * Filled once in the constructor, before share hands it to the grid adapter.
     */
    private List<BottomItem> bottomItems = new ArrayList<>();
    private Activity     context;
    private String   sharedUrl;
    private String sharedTitle;
    private String sharedContent;
    private UMImage   umImage;
    
    /**
     * Building the object also shows it, so parent must already be attached to a window when this
     * runs.
     */
    public SharePW(final Activity context,View parent, UMImage umImage,String title,String content,String url){
        this.umImage = umImage;
        sharedUrl = url;
        sharedTitle = title;
        sharedContent = content;
        for ( int i = 0 ; i < names.length; i++) {
            BottomItem bottomItem = new BottomItem(imageIds[i], names[i]);
            bottomItems.add(bottomItem);
        }

        // Must run after bottomItems is filled. It also sets the context field, which the toast
        // callbacks read.
        share(context,parent);
    }
    
    private void share(final Activity context,View parent) {
        this.context = context;
        View view = View.inflate(context, R.layout.pws_share, null);
        Animation fadeIn = AnimationUtils.loadAnimation(context, R.anim.fade_ins);
        view.startAnimation(fadeIn);
        final LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
        ll_popup.startAnimation(AnimationUtils.loadAnimation(context, R.anim.push_bottom_in_2));
        // MATCH_PARENT in both directions makes the popup cover the whole window, so touches
        // outside the panel land on the root view.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // A non-null background lets PopupWindow handle outside touches and the back key for
        // dismissal on older Android versions.
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
        setOutsideTouchable(true);
        setContentView(view);
        showAtLocation(parent, Gravity.RIGHT, 0, 0);
        update();
        // Returns false so the event is not consumed. Touches that a child such as the grid
        // handles never reach this listener.
        view.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (SharePW.this.isShowing()) {
                    SharePW.this.dismiss();
                    // Stops the push-in animation on the panel in case it is still running.
                    ll_popup.clearAnimation();
                }
                return false;
            }
        });
        
        GridView shareGrid = (GridView) view.findViewById(R.id.share_grid);
        CommonAdapter<BottomItem> bottomAdapter = new CommonAdapter<BottomItem>(context, R.layout.item_share) {
            @Override
            public void convert(final ViewHolder holder, BottomItem item, int position, int selectIndex) {
                // Square icon sized by integer division: with W = 1080 it is 135 by 135; with W =
                // 1000 it is 125.
                holder.setImageResource(R.id.share_btn, item.imageId, BaseActivity.W / 8, BaseActivity.W / 8);
                holder.setText(R.id.share_btn_name, item.imageName, R.color.black_6);
                
            }
        };
        
        // The data is set before setAdapter, so the grid's first layout already has all six cells.
        bottomAdapter.setmDatas(bottomItems);
        shareGrid.setAdapter(bottomAdapter);
        shareGrid.setOnItemClickListener(new OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup closes before the platform share screen opens.
                dismiss();
                ll_popup.clearAnimation();
                switch ( position ) {
                case 0:
                	new ShareAction(context).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(umShareListener)
	                .withTitle(sharedTitle)
	                .withText(sharedContent)
	                .withTargetUrl(sharedUrl)
	                .withMedia(umImage)
	                .share();
                    break;
                case 1:
                	// For the moments feed, title and content are joined with a newline and passed
                	// as both title and text.
                	new ShareAction(context).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(umShareListener)
    	            .withTitle(sharedTitle+"\n"+sharedContent)
    	            .withText(sharedTitle+"\n"+sharedContent)
    	            .withTargetUrl(sharedUrl)
    	            .withMedia(umImage)
    	            .share();
                    break;
                case 2:
                	new ShareAction(context).setPlatform(SHARE_MEDIA.QQ).setCallback(umShareListener)
        	            .withTitle(sharedTitle)
        	            .withText(sharedContent)
        	            .withTargetUrl(sharedUrl)
        	            .withMedia(umImage)
        	            .share();
                    break;
                case 3:
                	new ShareAction(context).setPlatform(SHARE_MEDIA.QZONE).setCallback(umShareListener)
        	            .withTitle(sharedTitle)
        	            .withText(sharedContent)
        	            .withTargetUrl(sharedUrl)
        	            .withMedia(umImage)
        	            .share();
                    break;
                case 4:
                	new ShareAction(context).setPlatform(SHARE_MEDIA.TENCENT).setCallback(umShareListener)
        	            .withTitle(sharedTitle)
        	            .withText(sharedContent)
        	            .withTargetUrl(sharedUrl)
        	            .withMedia(umImage)
        	            .share();
                    break;
                // No ShareAction here, so umShareListener gives no toast for a copy.
                case 5:
                	BaseActivity.copy(sharedUrl);
                    break;
                }
            }
        });
        
        // Same close path as a root-view touch: dismiss, then stop the panel animation.
        view.findViewById(R.id.cancle).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                ll_popup.clearAnimation();
            }
        });
        
    }

	/**
	 * Field initializers run before the constructor body, so this listener exists by the time
	 * share sets it on each ShareAction. The toast text is the platform enum's toString plus a
	 * fixed suffix.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {

			SCToastUtil.showToast(context, platform + " 分享成功啦");
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			SCToastUtil.showToast(context, platform + " 分享失败");
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			SCToastUtil.showToast(context, platform + " 分享取消");
		}
	};
}
