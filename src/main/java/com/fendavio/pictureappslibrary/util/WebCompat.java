/*
 * Offers two helpers for varying platform levels. setLoadWithOverview calls
 * WebSettings.setLoadWithOverviewMode through reflection, looked up once when the class loads, and
 * does nothing where that method does not exist. createExtendedIntent builds an Intent for an
 * app-specific subclass of an activity when one exists, and otherwise for the given class.
 */
package com.fendavio.pictureappslibrary.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebSettings;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class WebCompat {
	
	private static Method loadWithOverviewMethod;
	
	static {
		try {
			// A null result here makes every later setLoadWithOverview call a no-op.
			loadWithOverviewMethod = WebSettings.class.getMethod("setLoadWithOverviewMode", new Class[] { boolean.class });
		} catch (NoSuchMethodException e) {
			// method not available on this platform
			loadWithOverviewMethod = null;
		}
		
	}
	
	private static Class<? extends Activity> getExtendedActivityClass(Context context, Class<?> activityClass) {
		String packageName = context.getPackageName();
		// For example, package com.example.app and activity ViewerActivity give
		// com.example.app.ViewerActivityExtended; if no such class exists, ViewerActivity itself
		// is returned.
		String className = packageName+"."+activityClass.getSimpleName()+"Extended";
		try {
			return (Class<? extends Activity>) Class.forName(className);
		} catch (ClassNotFoundException e) {
			return (Class<? extends Activity>) activityClass;
		}
	}
	
	public static Intent createExtendedIntent(Context context, Class<?> activityClass) {
		Class<? extends Activity> activity = getExtendedActivityClass(context, activityClass);
		return new Intent(context, activity);
	}
	
	public static void setLoadWithOverview(WebSettings webSettings, boolean value) {
		if (loadWithOverviewMethod != null) {
            try {
            	loadWithOverviewMethod.invoke(webSettings, new Object[] { value });
            } catch (InvocationTargetException ite) {
                // Unwraps the exception thrown inside setLoadWithOverviewMode so that unchecked
                // exceptions and errors reach the caller unchanged; any other cause is wrapped in
                // a RuntimeException.
                Throwable cause = ite.getCause();
                if (cause instanceof RuntimeException) {
                  throw (RuntimeException) cause;
                }
                if (cause instanceof Error) {
                  throw (Error) cause;
                }
                throw new RuntimeException(ite);
            } catch (IllegalAccessException ie) {
                System.err.println("unexpected " + ie);
            }
        }

	}
	
}
