package com.pelvano.screenshot.js;

import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * The bridge: a page object whose functions send each call, with its argument types, to the app
 * through prompt(); the call is matched to the static method of the same name and parameter types
 * (the WebView first) and its result answered as JSON {"code":200,"result":…}.
 * Types: S string, N number, B boolean, O object, F function (a JsCallback).
 */
public class JsCallJava {

	private final String injectedName;
	private final Map<String, Method> methods = new HashMap<String, Method>();
	private final String preloadJs;

	public JsCallJava(String injectedName, Class<?> injectedCls) {
		this.injectedName = injectedName;
		StringBuilder functions = new StringBuilder();
		// Only public static methods whose first parameter is a WebView are exposed.
		for (Method method : injectedCls.getDeclaredMethods()) {
			Class<?>[] types = method.getParameterTypes();
			if (!Modifier.isStatic(method.getModifiers()) || !Modifier.isPublic(method.getModifiers())
					|| types.length == 0 || types[0] != WebView.class) {
				continue;
			}
			// The key is the name plus a type code for each later parameter, e.g. foo(WebView,
			// String, int) gives "foo_S_N". int and long both give N, so such overloads share a
			// key and one replaces the other.
			String sign = method.getName();
			for (int i = 1; i < types.length; i++) {
				sign += "_" + typeCode(types[i]);
			}
			methods.put(sign, method);
			functions.append(method.getName()).append(":function(){return c('").append(method.getName())
					.append("',arguments)},");
		}
		// The script returns early if the object already exists. Function arguments are kept in q
		// and sent as their index. null has typeof 'object', so it is sent as O and never matches
		// an S parameter. Any reply code other than 200 makes the call throw.
		preloadJs = "javascript:(function(){if(window." + injectedName + ")return;var q=[];"
				+ "function c(m,a){var t=[],v=[];for(var i=0;i<a.length;i++){var x=a[i],k=typeof x;"
				+ "if(k=='function'){q.push(x);v.push(q.length-1);t.push('F');}"
				+ "else{t.push(k=='string'?'S':k=='number'?'N':k=='boolean'?'B':'O');v.push(x);}}"
				+ "var r=JSON.parse(prompt(JSON.stringify({method:m,types:t,args:v})));"
				+ "if(r.code!=200)throw r.result;return r.result;}"
				+ "window." + injectedName + "={" + functions + "callback:function(i){q[i].apply(null,"
				+ "Array.prototype.slice.call(arguments,1));}};})()";
	}

	private static String typeCode(Class<?> type) {
		if (type == String.class) {
			return "S";
		} else if (type == int.class || type == long.class) {
			return "N";
		} else if (type == boolean.class) {
			return "B";
		} else if (type == JsCallback.class) {
			return "F";
		}
		return "O";
	}

	public String getPreloadInterfaceJS() {
		return preloadJs;
	}

	/** Runs one call as the page's prompt sent it and answers the JSON the page reads. */
	public String call(WebView webView, String jsonStr) {
		try {
			JSONObject call = new JSONObject(jsonStr);
			String sign = call.getString("method");
			JSONArray types = call.getJSONArray("types");
			JSONArray args = call.getJSONArray("args");
			// Builds the key the same way the constructor does, from the page's type codes.
			for (int i = 0; i < types.length(); i++) {
				sign += "_" + types.getString(i);
			}
			Method method = methods.get(sign);
			if (method == null) {
				return answer(500, "not found method(" + sign + ") with valid parameters");
			}
			Class<?>[] paramTypes = method.getParameterTypes();
			Object[] values = new Object[paramTypes.length];
			// Slot 0 is always the WebView, and page arguments fill the slots from 1.
			values[0] = webView;
			for (int i = 1; i < paramTypes.length; i++) {
				Class<?> type = paramTypes[i];
				if (type == int.class) {
					values[i] = args.getInt(i - 1);
				} else if (type == long.class) {
					values[i] = args.getLong(i - 1);
				} else if (type == JsCallback.class) {
					values[i] = new JsCallback(webView, injectedName, args.getInt(i - 1));
				} else {
					// Other types receive the parsed JSON value, so O parameters get a JSONObject
					// or JSONArray.
					values[i] = args.isNull(i - 1) ? null : args.get(i - 1);
				}
			}
			return answer(200, method.invoke(null, values));
		} catch (Exception e) {
			// A method's own exception arrives wrapped, so its cause supplies the message.
			Throwable cause = e.getCause() != null ? e.getCause() : e;
			return answer(500, "method execute error:" + cause.getMessage());
		}
	}

	private static String answer(int code, Object result) {
		try {
			return new JSONObject().put("code", code).put("result", toJson(result)).toString();
		} catch (Exception e) {
			// This is used when the result cannot be converted to JSON.
			return "{\"code\":500,\"result\":" + JSONObject.quote(e.toString()) + "}";
		}
	}

	/** Strings, numbers, booleans and JSON pass as they are; lists and plain objects by public fields. */
	private static Object toJson(Object value) throws Exception {
		if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean
				|| value instanceof JSONObject || value instanceof JSONArray) {
			return value == null ? JSONObject.NULL : value;
		}
		if (value instanceof Iterable) {
			JSONArray array = new JSONArray();
			for (Object item : (Iterable<?>) value) {
				array.put(toJson(item));
			}
			return array;
		}
		JSONObject object = new JSONObject();
		// Only public fields are written, and each value is converted in turn.
		for (Field field : value.getClass().getFields()) {
			object.put(field.getName(), toJson(field.get(value)));
		}
		return object;
	}
}
