package com.zalbenix.util.tools;

/**
 * Sizes and addresses of feed pictures.
 */
public class ImageUtil {

	public static class ImageParam {
		public int width;
		public int height;
	}

	/** width x height scaled to fit in maxWidth x maxHeight, keeping its ratio; never enlarged. */
	public static ImageParam getRatioImageParam(int width, int height, int maxWidth, int maxHeight) {
		ImageParam param = new ImageParam();
		float scale = Math.min(1f, Math.min((float) maxWidth / width, (float) maxHeight / height));
		param.width = Math.round(width * scale);
		param.height = Math.round(height * scale);
		return param;
	}

	/** The 200 px wide thumbnail of a stored picture (image-view query of the picture store). */
	public static String getSmallImageUrl(String url) {
		return url == null ? null : url + "?imageView2/2/w/200";
	}
}
