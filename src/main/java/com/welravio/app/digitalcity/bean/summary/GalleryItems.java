package com.welravio.app.digitalcity.bean.summary;

/**
 * One picture of a gallery and its text.
 */
public class GalleryItems {
	private String imageUrl;
	private String description;

	public String getImageUrl() {
		return imageUrl;
	}

	public String getDescription() {
		return description;
	}
}
