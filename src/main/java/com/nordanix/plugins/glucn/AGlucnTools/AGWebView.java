/*
 * Has no state, so OnResume may be called any number of times and in any order.
 */
package com.nordanix.plugins.glucn.AGlucnTools;

/**
 * The tools' web view. The launcher calls OnResume from its onResume; no web view is opened in
 * this build, so there is nothing to resume.
 */
public class AGWebView
{
	public static void OnResume()
	{
	}
}
