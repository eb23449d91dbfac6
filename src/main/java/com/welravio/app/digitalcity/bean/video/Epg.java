package com.welravio.app.digitalcity.bean.video;

/**
 * Programme guide of one channel for one day.
 */
public class Epg {
	private Program[] programs;

	public Program[] getPrograms() {
		return programs;
	}
}
