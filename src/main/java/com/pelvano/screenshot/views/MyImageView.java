/*
 * Renders a list of ContentVo items onto a white ARGB bitmap of a given size, drawing them in list
 * order so that later items paint over earlier ones. Items can be filled or stroked rects, rounded
 * rects, text, stretched images or rounded-corner images. getImageFromAssetsFile loads images from
 * three sources: assets under ympic/, absolute file paths, or http(s) URLs. Fonts are loaded into
 * a static map on the first getImage call and reused after that. A MyImageView holds the inputs
 * for one render, so run() can be done on another thread, and getmBitmap returns the result once
 * run has finished.
 */
package com.pelvano.screenshot.views;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.pelvano.screenshot.model.ContentVo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * mBitmap is assigned only by run(), so getmBitmap returns null until run has completed.
 */
public final class MyImageView implements Runnable {
	Bitmap mBitmap;
    public Bitmap getmBitmap() {
		return mBitmap;
	}

	Context context;
    List<ContentVo> contentVos;
    int W,H;
    String url;
    /**
     * This static cache is shared by every render and keyed by the font names that text items
     * carry.
     */
    private static Map<String, Typeface> typefaces = new HashMap<String, Typeface>();
    /**
     * This is the prefix for relative asset paths of both fonts and images; for example, "bg.png"
     * is opened as "ympic/bg.png".
     */
    static String FILE_PATH = "ympic/";
    public MyImageView(Context context, List<ContentVo> contentVos,int W,int H, String url) {
    	this.context =context;
    	this.contentVos=contentVos;
    	this.W=W;
    	this.H=H;
    	this.url=url;
    }


	public void run() {
		mBitmap=getImage(context,contentVos,W,H,url);
	}

	public static Bitmap getImage(Context context, List<ContentVo> contentVos,int W,int H, String url) {
	    // The fonts are loaded only while the map is empty, so later calls reuse the same Typeface
	    // objects.
	    if(typefaces.size()==0){
	    	 typefaces.put("微软雅黑",Typeface.createFromAsset(context.getAssets(),FILE_PATH+"fonts/msyh.ttf"));
	    	 typefaces.put("PingFang_Medium",Typeface.createFromAsset(context.getAssets(),FILE_PATH+"fonts/PingFang_Medium.ttf"));
	    	 typefaces.put("SF_Medium",Typeface.createFromAsset(context.getAssets(),FILE_PATH+"fonts/SF_Medium.ttf"));
	    	 typefaces.put("Arial",Typeface.createFromAsset(context.getAssets(),FILE_PATH+"fonts/Arial.ttf"));
	    	 typefaces.put("mui",Typeface.createFromAsset(context.getAssets(),FILE_PATH+"fonts/mui.ttf"));
	    }
		// Each call draws on a Bitmap of its own, so renders never share one.
		Bitmap bmp=Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
	    Canvas canvas=new Canvas(bmp);
	    canvas.drawColor(Color.WHITE);
        Paint mPaint=new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setFilterBitmap(true);
		// One Paint is shared by all items, so each item sets the color, style, fake bold and skew
		// it draws with. A text with an empty font name keeps the typeface of the text before it.
		for(ContentVo contentVo:contentVos){
			// Types 1 and 10 are filled rects, 11 a filled rounded rect, 12 a stroked rect, 13 a
			// stroked rounded rect, 2 text, 3 and 30 stretched images, and 31 a rounded image; any
			// other type is skipped. Color.parseColor throws on a color string it cannot parse,
			// which ends the whole render.
			switch (contentVo.getContentType()) {
			case 1://矩形区域
			case 10://矩形区域

                mPaint.setStyle(Paint.Style.FILL);
				mPaint.setColor(Color.parseColor(contentVo.getColor()));
				// The right and bottom edges come from position plus size; for example, x=10 and
				// w=100 give right=110.
				canvas.drawRect(contentVo.getX(), contentVo.getY(), contentVo.getX()+contentVo.getW(), contentVo.getY()+contentVo.getH(), mPaint);
				break;
			case 11://填充圆角矩形矩形区域
				mPaint.setStyle(Paint.Style.FILL);
				mPaint.setColor(Color.parseColor(contentVo.getColor()));
				canvas.drawRoundRect(new RectF(contentVo.getX(), contentVo.getY(),contentVo.getX()+ contentVo.getW(), contentVo.getY()+contentVo.getH()), contentVo.getArcW(), contentVo.getArcH(), mPaint);// 第二个参数是x半径，第三个参数是y半径
				break;
					
			case 12://未填充矩形矩形区域
				mPaint.setStyle(Paint.Style.STROKE);
				mPaint.setColor(Color.parseColor(contentVo.getColor()));
				canvas.drawRect(contentVo.getX(), contentVo.getY(), contentVo.getX()+contentVo.getW(), contentVo.getY()+contentVo.getH(), mPaint);
				break;
			case 13://未填充圆角矩形矩形区域
				mPaint.setStyle(Paint.Style.STROKE);
				mPaint.setColor(Color.parseColor(contentVo.getColor()));
				 canvas.drawRoundRect(new RectF(contentVo.getX(), contentVo.getY(),contentVo.getX()+ contentVo.getW(), contentVo.getY()+contentVo.getH()), contentVo.getArcW(), contentVo.getArcH(), mPaint);// 第二个参数是x半径，第三个参数是y半径
				break;
			case 2://文字区域
				mPaint.setColor(Color.parseColor(contentVo.getColor()));
				mPaint.setTextSize(contentVo.getFontSize());
				mPaint.setStyle(Paint.Style.FILL);
				mPaint.setFakeBoldText(contentVo.getFontStyle()==1);
				mPaint.setTextSkewX(contentVo.getFontStyle()==2?-0.5f:0);
				// An empty name keeps the previous typeface. A name not in typefaces sets a null
				// typeface.
				if(!contentVo.getFontName().isEmpty()){
					mPaint.setTypeface(typefaces.get(contentVo.getFontName()));
				}
				 // drawText places the baseline at the given y, so adding the font size moves the
				 // text down. For example, y=20 with size 30 puts the baseline at 50, leaving the
				 // glyphs roughly below y.
				 canvas.drawText(contentVo.getContent(),contentVo.getX(), contentVo.getY()+contentVo.getFontSize(), mPaint);
				break;
			case 3://背景图
			case 30://上传的图片背景
				Bitmap bitmap = getImageFromAssetsFile(context, contentVo.getContent());//按路径读取图片（assets、本地文件或网络）
				// A null source rect scales the whole image to fit the destination rect. An image
				// that did not load is left out.
				if(bitmap!=null)canvas.drawBitmap(bitmap, null, new Rect(contentVo.getX(), contentVo.getY(), contentVo.getX()+contentVo.getW(), contentVo.getY()+contentVo.getH()), null);
				break;
			case 31://头像
				Bitmap avatar = getImageFromAssetsFile(context, contentVo.getContent());//按路径读取图片（assets、本地文件或网络）
				// The image is first clipped into a W×H rounded bitmap with radii arcW and arcH,
				// then drawn into a W×H rect, so it is not scaled a second time.
				if(avatar!=null)canvas.drawBitmap(toRoundCorner(avatar, contentVo.getW(),contentVo.getH(),contentVo.getArcW(),contentVo.getArcH()), null, new Rect(contentVo.getX(), contentVo.getY(), contentVo.getX()+contentVo.getW(), contentVo.getY()+contentVo.getH()), null);
				break;
			default:break;
			}	
		}
		return bmp;
	}
	


	 private static Bitmap getImageFromAssetsFile(Context context,String fileName)
	    {
	        Bitmap image = null;
	        String path=fileName;
	        if(!fileName.startsWith("/")){
	        	if(!fileName.startsWith("http://")&&!fileName.startsWith("https://")){
	       			path=FILE_PATH+fileName;		       			
	        	}        	
	        }
	        if(path.startsWith("http://")||path.startsWith("https://")){
	        	image =downloadBitmap(path);
	        }
	        else {
		        // This tests fileName rather than path, which gives the same result because a name
		        // starting with "/" is never prefixed.
		        if(fileName.startsWith("/")){
		        	// Passing 200,200 does not downsample the image; the two sizes only decide
		        	// whether getBitmapFromFile builds its options.
		        	image=getBitmapFromFile(new File(path),200,200);
		        }else{
		        	 AssetManager am = context.getResources().getAssets();
				        try
				        {
				            InputStream is = am.open(path);
				            image = BitmapFactory.decodeStream(is);
				            is.close();
				        }catch (IOException e)
				        {
				            // On an IOException, image stays null and the caller skips drawing
				            // that item.
				            e.printStackTrace();
				        }
		        }
			}
	       
	        return image;

	    }
	 
    private  static Bitmap downloadBitmap(String imageUrl) {
        URL myFileUrl = null;
        Bitmap bitmap = null;
        try {
            myFileUrl = new URL(imageUrl);
        } catch (MalformedURLException e1) {
        }
        try {
            HttpURLConnection httpURLConnection = (HttpURLConnection) myFileUrl
                    .openConnection();
            httpURLConnection.setDoInput(true);
            httpURLConnection.connect();
            InputStream is = httpURLConnection.getInputStream();
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // RGB_565 stores 2 bytes per pixel instead of 4 and keeps no alpha, so downloaded
            // images lose any transparency.
            opt.inPreferredConfig = Bitmap.Config.RGB_565;
            opt.inPurgeable = true;
            opt.inInputShareable = true;
            bitmap = BitmapFactory.decodeStream(is, null, opt);
            is.close();
            httpURLConnection.disconnect();
        } catch (IOException e) {
        }
        return bitmap;
    }
   
    /**
     * The whole image is scaled into 0,0,W,H. SRC_IN keeps only the pixels inside the rounded rect
     * drawn just before.
     */
    private static Bitmap toRoundCorner(Bitmap bitmap,int W,int H,int radiusW, int radiusH) {
        Bitmap output = Bitmap.createBitmap(W,H, Bitmap.Config.ARGB_8888);        
        Canvas canvas = new Canvas(output);        
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0,W,H);  
        RectF rectF = new RectF(rect);        
        paint.setAntiAlias(true);        
        // Clearing to transparent means the pixels outside the rounded rect stay transparent after
        // SRC_IN.
        canvas.drawARGB(0, 0, 0, 0);        
        canvas.drawRoundRect(rectF, radiusW, radiusH, paint);        
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));        
        canvas.drawBitmap(bitmap, null, rect, paint);        
        return output;
    }
    /**
     * The method returns null when dst is null, when the file does not exist, or when decoding
     * runs out of memory.
     */
    private static Bitmap getBitmapFromFile(File dst, int width, int height) {
        if (null != dst && dst.exists()) {
            BitmapFactory.Options opts = null;
            // Options are built only when both sizes are positive; otherwise decodeFile receives
            // null options and decodes the whole image with default settings.
            if (width > 0 && height > 0) {
                opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = false;
                opts.inInputShareable = true;
                opts.inPurgeable = true;
            }
            try {
                return BitmapFactory.decodeFile(dst.getPath(), opts);
            } catch (OutOfMemoryError e) {
            	e.printStackTrace();
            }			
        }
        return null;
    }
}
