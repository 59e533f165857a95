/*
 * Re-exports the SDK's generated resource ids under nested classes named as in R, so code writes
 * BwR.layout.bw_loadinginfo as it would write R.layout. It holds a dialog style, the loading
 * layout, the layout's image and message views, and four loading drawables.
 */
package com.bw.gamecomb.lite.util;

import com.bw.gamecomb.R;

/**
 * The SDK's resource ids, from the R that aapt makes.
 */
public final class BwR {

	public static final class style {
		public static final int dialog = R.style.dialog;
	}

	public static final class layout {
		public static final int bw_loadinginfo = R.layout.bw_loadinginfo;
	}

	public static final class id {
		public static final int bw_loadingimage = R.id.bw_loadingimage;
		public static final int bw_loadingmsg = R.id.bw_loadingmsg;
	}

	public static final class drawable {
		public static final int bw_loadingbee1 = R.drawable.bw_loadingbee1;
		public static final int bw_loadingbee2 = R.drawable.bw_loadingbee2;
		public static final int bw_loadingbee3 = R.drawable.bw_loadingbee3;
		public static final int bw_loadingbee4 = R.drawable.bw_loadingbee4;
	}
}
