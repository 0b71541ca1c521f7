/*
 * Exposes native calls to the forum page's JavaScript. Login, upload and share requests are
 * forwarded to the listener, and each forwarding method does nothing until setJSListener is
 * called. The token and the prepared image string are returned directly to the page.
 */
package com.jalmelio.assistant.setting.profile.forum.jsbridge;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.jalmelio.mxauth.LoginHelper;
import com.jalmelio.mxweblib.js.JsBridge;

public class ForumJsBridge extends JsBridge {
	private Context context;
	private ForumJsListener listener;
    private String imageBase64;
	public ForumJsBridge(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * 设置JsBridgeListener来进行回调传递信息
	 */
	public void setJSListener(ForumJsListener listener){
		this.listener = listener;
	}

    public void setImageBase64String(String imageBase64){
    	this.imageBase64 = imageBase64;
    }

	@JavascriptInterface
	public String getUserMxauth(){
		// Read when the page calls, so it reflects the current login.
		return LoginHelper.getToken();
	}

	/**
	 * 登录
	 */
	@JavascriptInterface
	public void login(){
		if(listener != null){
			listener.onLoginRequested();
		}
	}

	/**
	 * 上传文件
	 */
    @JavascriptInterface
    public void uploadImage(){
    	if(listener != null){
		  listener.onUploadRequested();
    	}
    }

    /**
     * 返回上传图片
     */
    @JavascriptInterface
    public String loadImageToForum(){
        String result = null;
	   try {
		   // Null until setImageBase64String is first called; after that the same image is
		   // returned until it is replaced.
		   result = imageBase64;
	    } catch (OutOfMemoryError e) {
		   e.printStackTrace();
	    }
	   return  result;
    }


    /**
     *分享
     */
	@JavascriptInterface
	public void toShare(String json){
		if(listener != null){
			listener.onShareRequested(json);
		}
	}
}
