/*
 * Wraps the launcher pictures in BaseBean's generic payload; ContentData holds the LauncherItem
 * array.
 */
package com.welravio.app.digitalcity.bean.launcher;

import com.welravio.app.digitalcity.bean.BaseBean;

/**
 * Launcher pictures (ads) shown at start.
 */
public class Launcher extends BaseBean<Launcher.ContentData> {

	public class ContentData {
		private LauncherItem[] items;

		public LauncherItem[] getItems() {
			return items;
		}
	}
}
