/*
 * Exposes Java objects to page JavaScript through prompt() messages. Objects registered under a
 * name in mJsInterfaceMap are turned by genJavascriptInterfacesString into a javascript: URL that
 * defines window.<name> objects, one per name, whose functions call prompt with "MyApp:" followed
 * by a JSON object holding obj, func and args. injectJavascriptInterfaces loads that script into
 * mWebView. handleJsInterface, fed the text of a prompt, parses such messages, and
 * invokeJSInterfaceMethod calls the matching @JavascriptInterface method by reflection and
 * confirms its result as the prompt's return value. The script is cached in mJsStringCache, which
 * each add or remove clears, and init must set mWebView before any injection.
 */
package com.obsanor.web.broswer.page;

import app.helpers.CommonUtils;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.obsanor.base.RunTime;
import com.obsanor.base.util.LogUtil;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JS interface.
 */
public class WebViewJSClient {
	/**
	 * Category tags passed to reportException for each way a bridge call can fail.
	 */
	public static final String TYPE_INTERFACE_NAME = "INTERFACE_NAME";
	public static final String TYPE_NO_SUCH_METHOD = "NO_SUCH_METHOD";
	public static final String TYPE_REFLECT = "REFLECT";
	public static final String TYPE_START_ERROR = "START_PRE";
	public static final boolean DEBUG = RunTime.isDebug;
	/**
	 * Written into every generated prompt call and checked by handleJsInterface, so both sides
	 * always share one prefix.
	 */
	public static final String MSG_PROMPT_HEADER = "MyApp:";
	public static final String KEY_INTERFACE_NAME = "obj";
	public static final String KEY_FUNCTION_NAME = "func";
	public static final String KEY_ARG_ARRAY = "args";
	public static final String VAR_ARG_PREFIX = "arg";
	public HashMap<String, Object> mJsInterfaceMap = new HashMap<String, Object>();

	public WebView mWebView;
	/**
	 * Generated injection script; null or empty means it is rebuilt on the next inject.
	 */
	public String mJsStringCache = null;

	/**
	 * An existing window.<name> is left untouched; otherwise each exposed method becomes a
	 * function with parameters arg0..argN-1 that passes the prefix plus JSON.stringify of {obj,
	 * func, args} to prompt, with a return only for non-void methods.
	 */
	private void createJsMethod(String jsInterfaceName,
								Object obj, StringBuilder result) {

		if (TextUtils.isEmpty(jsInterfaceName) || null == obj || null == result) {
			return;
		}
		Class<? extends Object> clazz = obj.getClass();
		result.append("if(typeof(window.");
		result.append(jsInterfaceName);
		result.append(")!='undefined'){");
		if (DEBUG) {
			result.append("    console.log('window." + jsInterfaceName
					+ "_js_interface_name is exist!!');");
		}
		CommonUtils.appendFour(result, "}else {", "    window.", jsInterfaceName,
				"={");
		// getMethods also returns public inherited methods such as those of Object; the filter
		// keeps only annotated ones.
		Method[] methods = clazz.getMethods();
		for (Method method : methods) {
			if (shouldFilterMethod(method)) {
				continue;
			}
			String methodName = method.getName();
			Log.i("WebViewJSClient", "createJsMethod: " + methodName);
			result.append("        ").append(methodName).append(":function(");

			int argCount = method.getParameterTypes().length;
			// For three parameters the loop writes "arg0,arg1," and the line after it adds "arg2",
			// so there is no trailing comma.
			if (argCount > 0) {
				int maxCount = argCount - 1;
				for (int argIndex = 0; argIndex < maxCount; argIndex++) {
					result.append(VAR_ARG_PREFIX).append(argIndex).append(",");
				}
				result.append(VAR_ARG_PREFIX).append(maxCount);
			}
			result.append(") {");
			Class<?> retType = method.getReturnType();
			// Void methods omit return, so the JS call evaluates to undefined.
			if (retType != void.class) {
				CommonUtils.appendFour(result, "            return ", "prompt('", MSG_PROMPT_HEADER,
						"'+");
			} else {
				result.append("            ").append("prompt('")
						.append(MSG_PROMPT_HEADER).append("'+");
			}

			CommonUtils.appendFour(result, "JSON.stringify({", KEY_INTERFACE_NAME, ":'", jsInterfaceName);
			CommonUtils.appendFour(result, "',", KEY_FUNCTION_NAME, ":'", methodName);
			result.append("',").append(KEY_ARG_ARRAY).append(":[");
			if (argCount > 0) {
				int maxCount = argCount - 1;
				for (int argIndex = 0; argIndex < maxCount; argIndex++) {
					result.append(VAR_ARG_PREFIX).append(argIndex).append(",");
				}
				result.append(VAR_ARG_PREFIX).append(maxCount);
			}
			result.append("]})").append(");").append("        }, ");

		}
		result.append("    };").append("}");
	}

	/**
	 * Returns null for an empty map; an exception partway through is logged, and the script built
	 * so far is still closed and returned.
	 */
	private String genJavascriptInterfacesString() {
		if (mJsInterfaceMap.size() == 0) {
			mJsStringCache = null;
			return null;
		}
		Iterator<Map.Entry<String, Object>> it = mJsInterfaceMap.entrySet().iterator();
		StringBuilder result = CommonUtils.newBuilder("javascript:(function JsAddJavascriptInterface_(){");
		try {
			while (it.hasNext()) {
				Map.Entry<String, Object> entry = it.next();
				createJsMethod(entry.getKey(), entry.getValue(), result);
			}
		} catch (Exception e) {
			LogUtil.e(e);
		}
		result.append("})()");

		return result.toString();
	}

	/**
	 * Chooses the parameter types used for the getMethod lookup: Integer gives int, Boolean gives
	 * boolean, anything else gives String; arguments [5, true, "x"] therefore look up (int,
	 * boolean, String).
	 */
	private Class<?> getClassFromJsonObject(Object o) {
		Class<?> cls;
		cls = o.getClass();
		if (cls == Integer.class) {
			cls = Integer.TYPE;
		} else if (cls == Boolean.class) {
			cls = Boolean.TYPE;
		} else {
			cls = String.class;
		}
		return cls;
	}

	private boolean invokeJSInterfaceMethod(String url, String msg,
			JsPromptResult result, String objName, final String funcName,
			Object[] args) {
		// An unknown object name cancels the prompt and reports the call as not handled.
		Object obj = mJsInterfaceMap.get(objName);
		if (null == obj) {
			result.cancel();
			reportException(url, TYPE_INTERFACE_NAME, "obj is null", msg);
			return false;
		}

		boolean succeed = false;
		Class<?>[] parameterTypes = null;
		int argLen = 0;
		if (null != args) {
			argLen = args.length;
		}
		if (argLen > 0) {
			parameterTypes = new Class[argLen];

			for (int i = 0; i < argLen; i++) {
				parameterTypes[i] = getClassFromJsonObject(args[i]);
			}
		}
		try {
			// With no arguments parameterTypes stays null, which getMethod treats as a no-argument
			// method.
			Method method = obj.getClass().getMethod(funcName, parameterTypes);
			// only methods exposed to JS may be called
			if (shouldFilterMethod(method)) {
				throw new NoSuchMethodException(funcName);
			}
			Object retValue = method.invoke(obj, args);
			// A null return is confirmed as an empty string; anything else as its toString().
			result.confirm(retValue == null || retValue.getClass() == void.class ? ""
					: retValue.toString());
			succeed = true;
		} catch (NoSuchMethodException e) {
			reportException(url, TYPE_NO_SUCH_METHOD, e.getMessage(), msg);
			LogUtil.e(e);
		} catch (Exception e) {
			reportException(url, TYPE_REFLECT, e.getMessage(), msg);
			LogUtil.e(e);
		}
		result.cancel();
		return succeed;
	}

	private boolean shouldFilterMethod(Method method) {
		boolean isJSFunction = false;
		try {
			JavascriptInterface annotation = method.getAnnotation(JavascriptInterface.class);
			if (annotation == null) {
				isJSFunction = true;
			}
		} catch (Exception e) {
			LogUtil.e(e);
		}

		return isJSFunction;
	}

	@SuppressLint({ "JavascriptInterface", "AddJavascriptInterface" })
	public void addJavascriptInterface(Object jsInterface, String name) {
		if (TextUtils.isEmpty(name)) {
			return;
		}
		mJsInterfaceMap.put(name, jsInterface);
		mJsStringCache = null;
	}

	/**
	 * @return true means the msg handled.
	 */
	public boolean handleJsInterface(WebView view, String url,
			 String msg, String defaultValue, JsPromptResult result) {
		LogUtil.d("handleJsInterface","url: " + url + ", message: " + msg);
		// Messages without the prefix return false, so the caller can treat the prompt as an
		// ordinary one.
		if (!msg.startsWith(MSG_PROMPT_HEADER)) {
			reportException(url, TYPE_START_ERROR, TYPE_START_ERROR, msg);
			return false;
		}
		// The rest must be a JSON object with obj, func and args; a missing key raises
		// JSONException.
		String jsonStr = msg.substring(MSG_PROMPT_HEADER.length());
		boolean ret = false;
		try {
			JSONObject jsBridgeObj = new JSONObject(jsonStr);
			String objName = jsBridgeObj.getString(KEY_INTERFACE_NAME);
			String funcName = jsBridgeObj.getString(KEY_FUNCTION_NAME);
			JSONArray ja = jsBridgeObj.getJSONArray(KEY_ARG_ARRAY);
			Object[] args = null;
			if (null != ja) {
				int len = ja.length();
				if (len > 0) {
					args = new Object[len];
					for (int i = 0; i < len; i++) {
						// Integer, Boolean and String values pass through; any other value, such
						// as 1.5 or a nested object, becomes its string form ("1.5"), which then
						// matches a String parameter.
						if (Integer.class.isInstance(ja.get(i))
								|| Boolean.class.isInstance(ja.get(i))
								|| String.class.isInstance(ja.get(i))) {
							args[i] = ja.get(i);
						} else {
							args[i] = ja.optString(i);
						}
					}
				}
			}
			ret = invokeJSInterfaceMethod(url, msg, result, objName, funcName,
					args);
		} catch (JSONException e) {
			LogUtil.d("handleJsInterface","Json parser error");
			LogUtil.e(e);
			try {
				result.confirm("");
				result.cancel();
				return true;
			} catch (Exception ex) {
				LogUtil.e(ex);
			}
			result.cancel();
			return false;
		} catch (Exception e) {
			LogUtil.e(e);
			result.confirm("");
			result.cancel();
			return true;
		}
		if (ret) {
			return true;
		}
		result.cancel();
		return false;

	}

	private void reportException(String url, String exceptionTag, String desc,
			String msg) {
	}

	/**
	 * Injection and removal use the WebView stored here, not the one passed to
	 * injectJavascriptInterfaces.
	 */
	public void init(WebView w) {
		mWebView = w;
		removeSearchBoxImpl();
	}

	/**
	 * 注入JavascriptInterface
	 */
	public void injectJavascriptInterfaces(WebView view) {
		try {
			if(mJsInterfaceMap.isEmpty()){
				return;
			}
			// The script is regenerated only after an add or remove has cleared the cache.
			if (TextUtils.isEmpty(mJsStringCache)) {
				mJsStringCache = genJavascriptInterfacesString();
			}	
			mWebView.loadUrl(mJsStringCache);
		} catch (Exception e) {
			LogUtil.e(e);
		}
	}
	
	@SuppressLint("NewApi")
	public void removeJavascriptInterface(String interfaceName){
		mJsInterfaceMap.remove(interfaceName);
		mJsStringCache = null;
		injectJavascriptInterfaces(mWebView);
	}

	@SuppressLint("NewApi")
	private boolean removeSearchBoxImpl() {
		boolean succ = false;
		return succ;
	}
}
