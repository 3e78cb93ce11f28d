/*
 * Static entry points that let page script act on the host app. Each takes the WebView first and
 * works through its context to open activities, pick images, set the title, show toasts, dialogs
 * and share panels, read the stored member and echo values back. The main path is
 * getUrlByPaintImage: it turns a JSON layout into ContentVo items, renders them with MyImageView
 * on a worker thread, saves the PNG under YIMI/screen through saveFile and returns its path.
 * saveImageToAlbums accepts only a path inside that folder and moves the file into DCIM/Camera.
 * Several methods cast the context to SecondWebActivity and fail from any other host.
 */
package com.pelvano.screenshot.js;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.pelvano.screenshot.R;
import com.pelvano.screenshot.activity.MemberPriceActivity;
import com.pelvano.screenshot.activity.SecondWebActivity;
import com.pelvano.screenshot.activity.WebActivity;
import com.pelvano.screenshot.db.UserDbManager;
import com.pelvano.screenshot.model.ContentVo;
import com.pelvano.screenshot.model.MemberInfo;
import com.pelvano.screenshot.popwindow.SharePW;
import com.pelvano.screenshot.utils.PreferenceUtil;
import com.pelvano.screenshot.utils.SCToastUtil;
import com.pelvano.screenshot.views.MyImageView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HostJsScope {
	/**
	 * Opens the URL in SecondWebActivity as the webUrl extra; openNewTabPage does the same with
	 * WebActivity.
	 */
	public static void openNewTabJsBridgePage(WebView view,String str) throws JSONException {
		Intent intent = new Intent(view.getContext(), SecondWebActivity.class);
        intent.putExtra("webUrl", str);
        view.getContext().startActivity(intent);
    }

	public static void openNewTabPage(WebView view,String str) throws JSONException {
		Intent intent = new Intent(view.getContext(), WebActivity.class);
        intent.putExtra("webUrl", str);
        view.getContext().startActivity(intent);
    }

	/**
	 * Starts an image chooser with request code 2, the same code getImagePathByAlbums uses; the
	 * context must be a SecondWebActivity or the cast throws.
	 */
	public static void openSystemAlbums(WebView view) throws JSONException {
		Intent intent = new Intent();
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");//选择图片
		//打开系统相册
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			// ACTION_OPEN_DOCUMENT exists only from KITKAT, so older systems get
			// ACTION_GET_CONTENT.
			intent.setAction(Intent.ACTION_GET_CONTENT);
		} else {//4.4以后
			intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
		}
		((SecondWebActivity)view.getContext()).startActivityForResult(intent,2);
	}

	//设置页面标题
	public static void setPageTitle(WebView view,String title) throws JSONException {
		// Assumes the WebView's direct parent is a RelativeLayout holding a TextView with id
		// header_title; any other layout makes the cast fail or findViewById return null.
		RelativeLayout relativeLayout=(RelativeLayout)view.getParent();
		TextView mTitle =(TextView)relativeLayout.findViewById(R.id.header_title);
		mTitle.setText(title);
	}

	//获取系统相册图片路径
	public static void getImagePathByAlbums(WebView view,int index,String backFunc,JsCallback jsCallback) {
		//选择图片
		SecondWebActivity activity =(SecondWebActivity)view.getContext();
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		// jsCallback is stored on the activity; this call returns before any image is picked.
		activity.startActivityForResult(intent, 2);
		activity.setJsCallback(jsCallback);
	}

	public static String getIMSI(WebView view){
		TelephonyManager telephonyManager = ((TelephonyManager)view.getContext().getSystemService(Context.TELEPHONY_SERVICE));
		// getSubscriberId needs phone-state permission and can return null, for example with no
		// SIM; that value goes straight back to the caller.
		return telephonyManager.getSubscriberId();
	}

	public static int getOsSdk(WebView view) {
		return android.os.Build.VERSION.SDK_INT;
	}

	//返回当前页面
	public static  void  goBack(WebView view) {
		// Only an Activity context is finished; any other context makes this a no-op.
		if(view.getContext() instanceof Activity){
			((Activity) view.getContext()).finish();
		}
    }

	public static String passJson2Java(WebView view, JSONObject jo) {
		// Only the first key the iterator yields is used, e.g. {"a":1} gives "a: 1"; an empty
		// object, or a swallowed getString failure, returns null.
		Iterator<String> iterator = jo.keys();
		String res = null;
		if (iterator.hasNext()) {
			try{
				String key = iterator.next();
				res = key + ": " + jo.getString(key);
			}catch(JSONException e){}
		}
		return res; //app端返回字符传给js
	}

	public static JSONObject retBackPassJson(WebView view, JSONObject jo) {
		return jo; //app端原样返回给JS
	}

	public static String getUrlByPaintImage(WebView view,String jsonParam) throws JSONException {
		List<ContentVo> canvasItems = new  ArrayList<ContentVo>();
		JSONObject paramObject = new JSONObject(jsonParam);
		String url=paramObject.getString("url");
		int width=paramObject.getInt("width");
		int height=paramObject.getInt("height");
		JSONArray contentArray=paramObject.getJSONArray("contents");
		// The base picture is added first as a type-3 image item spanning 0,0 to width by height,
		// ahead of every content item.
		createImage(canvasItems,3,url,0,0,width,height,0,0);
		try {
			// A missing x, y, w or h, or a missing field the chosen type needs, throws
			// JSONException, which is logged and rethrown, so nothing is rendered.
			for (int i=0;i<contentArray.length();i++){
				JSONObject valueObject=contentArray.getJSONObject(i);
				int x=valueObject.getInt("x");
				int y=valueObject.getInt("y");
				int w=valueObject.getInt("w");
				int h=valueObject.getInt("h");
				// Corner values stay 0 when arcW or arcH is absent.
				int arcW=0;
				int arcH=0;
				if(valueObject.has("arcW")){
					arcW=valueObject.getInt("arcW");
				}
				if(valueObject.has("arcH")){
					arcH=valueObject.getInt("arcH");
				}
				// 1、10~13：色块，2：文字，3、30、31：图片
				if(valueObject.has("contentType")) {
					int contentType = valueObject.getInt("contentType");
					if(contentType==1||contentType==10||contentType==11||contentType==12||contentType==13){
						String color=valueObject.getString("color");
						createColor(canvasItems,contentType,x,y,w,h,arcW,arcH,color);
					}else if(contentType==2){
						String content=valueObject.getString("content");
						String color=valueObject.getString("color");
						int fontSize=valueObject.getInt("fontSize");
						int fontStyle=valueObject.getInt("fontStyle");
						String fontName=valueObject.getString("fontName");
						createText(canvasItems,content,x,y,w,h,color,fontSize,fontStyle,fontName);
					}else if(contentType==3||contentType==30||contentType==31){
						String content=valueObject.getString("content");
						createImage(canvasItems,contentType,content,x,y,w,h,arcW,arcH);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			throw e;
		}

		MyImageView myImageView =new MyImageView(view.getContext(),canvasItems,width,height,url);
		// MyImageView runs on its own thread and join blocks until it ends, so getmBitmap is read
		// after rendering; an interrupt is only logged and the bitmap is read anyway.
		Thread preThread=new Thread(myImageView);
		preThread.start();
		try {
			preThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Names have one-second resolution, so saves within the same second share a file name.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss",Locale.US);
		String saveFileName=df.format(new Date())+".png";
		return saveFile(view,myImageView.getmBitmap(),saveFileName);
    }

	/**
	 * Returns "" for a null bitmap or a failed write, otherwise the absolute path of the PNG in
	 * YIMI/screen on external storage.
	 */
	private static String saveFile(WebView view,Bitmap bm,String saveFileName) {
		String bitmapPath="";
		if(bm==null){
			bitmapPath="";
		}else{
			// 首先保存图片
			File mFile = new File(Environment.getExternalStorageDirectory(), "YIMI");
			// 判断文件夹是否存在,如果不存在则创建文件夹
			if (!mFile.exists()) {
				mFile.mkdir();
			}

			File dirFile = new File(mFile, "screen");
			// Earlier files in the screen folder are removed first, so it keeps only the newest
			// image; deleteSDFile leaves folders in place, so the exists check matters only on the
			// first run.
			deleteSDFile(dirFile);
			if (!dirFile.exists()) {
				dirFile.mkdir();
			}
			File myCaptureFile = new File(dirFile, saveFileName);

			try {
				BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
				try {
					if (!bm.compress(Bitmap.CompressFormat.PNG, 100, bos)) {
						throw new IOException("the image was not written");
					}
					bos.flush();
				} finally {
					bos.close();
				}
				// Only a written image gives its path; a failed write leaves "".
				bitmapPath=myCaptureFile.getAbsolutePath();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bitmapPath;
	}
	/**
	 * Deletes a file, or recursively every file beneath a directory while keeping the directories;
	 * a path that does not exist is ignored and delete results are not checked.
	 */
	public static void deleteSDFile(File file) {
		// 此目录是否存在
		if (file.exists()) {
			// 判断此文件是否为文件
			if (file.isFile()) {
				// 文件则直接删除
				file.delete();
			} else if (file.isDirectory()) {
				// 是目录，则遍历
				File files[] = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					// 嵌套删除
					deleteSDFile(files[i]);
				}
			}
		}
	}
	/**
	 * Builds a colour item with the caller's type (1 or 10-13), its corner values and colour, and
	 * appends it to the list.
	 */
	private static void createColor(List<ContentVo> canvasItems,int contentType,int x,int y,int w,int h,int arcW,int arcH,String color){
		ContentVo preItemVO =new ContentVo();
		preItemVO.setContentType(contentType);
		preItemVO.setX(x);
		preItemVO.setY(y);
		preItemVO.setW(w);
		preItemVO.setH(h);
		preItemVO.setArcW(arcW);
		preItemVO.setArcH(arcH);
		preItemVO.setColor(color);
		canvasItems.add(preItemVO);
	}

	private static void createText(List<ContentVo> canvasItems,String content,int x,int y,int w,int h,String color,int fontSize,int fontStyle,String fontName){
		ContentVo preItemVO =new ContentVo();
		// Text items always get type 2 and carry font fields but no corner values.
		preItemVO.setContentType(2);
		preItemVO.setContent(content);
		preItemVO.setX(x);
		preItemVO.setY(y);
		preItemVO.setW(w);
		preItemVO.setH(h);
		preItemVO.setColor(color);
		preItemVO.setFontSize(fontSize);
		preItemVO.setFontStyle(fontStyle);
		preItemVO.setFontName(fontName);
		canvasItems.add(preItemVO);
	}

	/**
	 * Image items hold their source in content and no colour; used for the base picture and for
	 * types 3, 30 and 31.
	 */
	private static void createImage(List<ContentVo> canvasItems,int contentType,String content,int x,int y,int w,int h,int arcW,int arcH){
		ContentVo preItemVO =new ContentVo();
		preItemVO.setContentType(contentType);
		preItemVO.setContent(content);
		preItemVO.setX(x);
		preItemVO.setY(y);
		preItemVO.setW(w);
		preItemVO.setH(h);
		preItemVO.setArcW(arcW);
		preItemVO.setArcH(arcH);
		canvasItems.add(preItemVO);
	}

	public static String saveImageToAlbums(WebView view,String path) throws JSONException {

		File file = new File(path);
		File screenDir = new File(new File(Environment.getExternalStorageDirectory(), "YIMI"), "screen");
		// Only files under YIMI/screen, where saveFile writes, may be moved; any other path
		// returns the code 0 JSON without touching the file.
		if (!isInsideDir(screenDir, file)) {
			JSONObject failObject=new JSONObject();
			failObject.put("code",0);
			failObject.put("msg","图片保存失败");
			return failObject.toString();
		}
		File mFile = new File(Environment.getExternalStorageDirectory(), "DCIM");
		// 判断文件夹是否存在,如果不存在则创建文件夹
		if (!mFile.exists()) {
			mFile.mkdir();
		}
		File dirFile = new File(mFile, "Camera");
		if (!dirFile.exists()) {
			dirFile.mkdir();
		}
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss",Locale.US);
		String saveFileName=df.format(new Date())+".png";
		File myCaptureFile = new File(dirFile, saveFileName);
		// renameTo moves rather than copies, so on success the file leaves YIMI/screen; a failed
		// move returns the same code 0 JSON.
		if (!file.renameTo(myCaptureFile)) {
			JSONObject failObject=new JSONObject();
			failObject.put("code",0);
			failObject.put("msg","图片保存失败");
			return failObject.toString();
		}
		try {
			// Registers the moved file with the media store; a FileNotFoundException is only
			// logged and success is still reported.
			MediaStore.Images.Media.insertImage(view.getContext().getContentResolver(),
					myCaptureFile.getAbsolutePath(), saveFileName, null);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		view.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + myCaptureFile.getAbsolutePath())));
		JSONObject jsonObject=new JSONObject();
		jsonObject.put("code",1);
		jsonObject.put("msg","图片已保存在相册里");
		return jsonObject.toString();
	}

	private static boolean isInsideDir(File dir, File file) {
		try {
			// Canonical paths with a trailing separator: for dir <root>/YIMI/screen the prefix is
			// <root>/YIMI/screen/, so <root>/YIMI/screen/a.png passes, while
			// <root>/YIMI/screenx/a.png and <root>/YIMI/screen/../a.png (canonical
			// <root>/YIMI/a.png) fail; an IOException counts as outside.
			String dirPath = dir.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(dirPath);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * passLongType, both overloadMethod variants and retBackPassJson return their argument
	 * unchanged.
	 */
	public static long passLongType(WebView view, long i) {
		return i; //返回给js传递的值
	}


	public static int overloadMethod(WebView view,int val) {
		return val; //返回给js传递的值
	}
	public static String overloadMethod(WebView view,String val) {
		return val; //返回给js传递的值
	}

	/**
	 * Plain public fields; retJavaObject returns a one-item list holding an instance with fixed
	 * values.
	 */
	public static class RetJavaObj { //返回对象给JS
		public int intField;
		public String strField;
		public boolean boolField;
	}

	public static List<RetJavaObj> retJavaObject(WebView view) { //返回java对象给JS，JSON.parse(RetJavaObj).intField
		RetJavaObj obj = new RetJavaObj();
		obj.intField = 1;
		obj.strField = "mine str";
		obj.boolField = true;
		List<RetJavaObj> rets = new ArrayList<RetJavaObj>();
		rets.add(obj);
		return rets;
	}

	public static void openToast(WebView view,String message){
		try {
			JSONObject object=new JSONObject(message);
			// optString yields an empty string when alertMsg is absent, so an empty toast shows;
			// text that is not JSON is only logged and no toast appears.
			String alertMsg=object.optString("alertMsg");
			Toast.makeText(view.getContext(), alertMsg, Toast.LENGTH_SHORT).show();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public static void openToast(WebView view,String alertMsg,int isShowLong){
			// isShowLong is used directly as the duration, so 0 means Toast.LENGTH_SHORT and 1
			// Toast.LENGTH_LONG.
			Toast.makeText(view.getContext(), alertMsg, isShowLong).show();

	}

	public static  void  openAppShare(WebView view,String jsonString) throws JSONException {
		JSONObject shareJson=new JSONObject(jsonString);
		// Missing keys become empty strings through optString; the context must be an Activity for
		// the cast.
		new SharePW((Activity) view.getContext(), view, new UMImage(view.getContext(), shareJson.optString("image")),
				shareJson.optString("title"), shareJson.optString("desc"), shareJson.optString("link"));
	}

	public static void openAppWeixinFriendShare(WebView view, String shareJsonParam) throws JSONException  {
		JSONObject shareJson=new JSONObject(shareJsonParam);
		String title=shareJson.optString("title");
		String desc=shareJson.optString("desc");
		String image=shareJson.optString("image");
		String link=shareJson.optString("link");
		// Shares to SHARE_MEDIA.WEIXIN with title, text, target link and image, each possibly
		// empty; every callback only shows a toast naming the platform.
		new ShareAction((Activity) view.getContext()).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(new UMShareListener() {
			/**
			 * @descrption 分享成功的回调
			 * @param platform 平台类型
			 */
			@Override
			public void onResult(SHARE_MEDIA platform) {
				SCToastUtil.showToast(view.getContext(),platform+" 分享成功啦");
			}
			/**
			 * @descrption 分享失败的回调
			 * @param platform 平台类型
			 * @param t 错误原因
			 */
			@Override
			public void onError(SHARE_MEDIA platform, Throwable t) {
				SCToastUtil.showToast(view.getContext(),platform+" 分享失败");
			}
			/**
			 * @descrption 分享取消的回调
			 * @param platform 平台类型
			 */
			@Override
			public void onCancel(SHARE_MEDIA platform) {
				SCToastUtil.showToast(view.getContext(),platform+" 分享取消");
			}
		}).withTitle(title).withText(desc).withTargetUrl(link).withMedia(new UMImage(view.getContext(),image)).share();
	}


	public static String getMemberInfo(WebView view) throws JSONException  {
		// The stored userId is turned into text for the userRecord lookup.
		long userId = PreferenceUtil.readLongValue(view.getContext(), "userId");
		MemberInfo memberInfo =UserDbManager.getInstance(view.getContext()).getMemberInfo(""+userId);
		JSONObject jsonObject=new JSONObject();
		// No row gives code 0; a row gives code 1 with memberType, memberExpireTime, isAgents and
		// userStatus under data.
		if(memberInfo == null){
			jsonObject.put("code",0);
			jsonObject.put("msg","未登录");
		}else{
			jsonObject.put("code",1);
			jsonObject.put("msg","");
			JSONObject dataObject=new JSONObject();
			dataObject.put("memberType",memberInfo.memberType);
			dataObject.put("memberExpireTime",memberInfo.memberExpireTime);
			dataObject.put("isAgents",memberInfo.isAgents);
			dataObject.put("userStatus",memberInfo.userStatus);
			jsonObject.put("data",dataObject);
		}
		return jsonObject.toString();
	}

	public static void openMemberOfOpened(WebView view) throws JSONException {
		// Opens the price screen with isWeb set to 1 for request code 12; the context must be a
		// SecondWebActivity.
		Intent intent = new Intent(view.getContext(), MemberPriceActivity.class);
		intent.putExtra("isWeb",1);
		((SecondWebActivity)view.getContext()).startActivityForResult(intent,12);

	}

	public static void testLossTime(WebView view,long msgSendTime) { //查看传递参数丢失率、
		// Shows milliseconds between the caller's send time and now, e.g. a msgSendTime 250 ms ago
		// shows 250; any clock difference between the two sides skews it.
		alert(view,String.valueOf(System.currentTimeMillis() - msgSendTime));
	}

	public static void alert(WebView view,String str) {
		// A null listener still lets the button close the dialog; the int and boolean overloads
		// convert to text and call this one.
		new AlertDialog.Builder(view.getContext()).setMessage(str).setPositiveButton("确定", null).show();
    }

	public static void alert(WebView view,int value) {
		alert(view,String.valueOf(value));
	}

	public static void alert(WebView view,boolean value) {
		alert(view,String.valueOf(value));
	}


}
