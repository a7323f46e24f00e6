package com.velvovik.imaging;

/**
 * Helpers for NV21 (YUV 4:2:0 semi-planar) camera preview frames: a full-size Y plane followed by
 * a half-height plane of interleaved V and U bytes, one pair per 2x2 block of pixels.
 */
public final class YuvUtils {

	private YuvUtils() {
	}

	/**
	 * Copies the centred outW x outH region of an NV21 frame into out, which is NV21 too. The
	 * offsets are kept even so the chroma pairs stay aligned with their 2x2 blocks.
	 */
	public static void copyFrameRegion(byte[] frame, byte[] out, int frameW, int frameH, int outW, int outH) {
		int left = ((frameW - outW) / 2) & ~1;
		int top = ((frameH - outH) / 2) & ~1;
		// Y plane: one byte per pixel
		for (int row = 0; row < outH; row++) {
			System.arraycopy(frame, (top + row) * frameW + left, out, row * outW, outW);
		}
		// VU plane: one row of pairs per two pixel rows
		int frameUv = frameW * frameH;
		int outUv = outW * outH;
		for (int row = 0; row < outH / 2; row++) {
			System.arraycopy(frame, frameUv + (top / 2 + row) * frameW + left, out, outUv + row * outW, outW);
		}
	}

	/**
	 * Converts an NV21 picture of w x h pixels into opaque ARGB values (ITU-R BT.601, integer
	 * arithmetic in 10-bit fixed point).
	 */
	public static void decodeYuv420sp(int[] argb, byte[] nv21, int w, int h) {
		final int frameSize = w * h;
		for (int j = 0, yp = 0; j < h; j++) {
			int uvp = frameSize + (j >> 1) * w;
			int u = 0;
			int v = 0;
			for (int i = 0; i < w; i++, yp++) {
				int y = (0xff & nv21[yp]) - 16;
				if (y < 0) {
					y = 0;
				}
				if ((i & 1) == 0) {
					v = (0xff & nv21[uvp++]) - 128;
					u = (0xff & nv21[uvp++]) - 128;
				}
				int y1192 = 1192 * y;
				int r = y1192 + 1634 * v;
				int g = y1192 - 833 * v - 400 * u;
				int b = y1192 + 2066 * u;
				r = Math.max(0, Math.min(r, 262143));
				g = Math.max(0, Math.min(g, 262143));
				b = Math.max(0, Math.min(b, 262143));
				argb[yp] = 0xff000000 | ((r << 6) & 0xff0000) | ((g >> 2) & 0xff00) | ((b >> 10) & 0xff);
			}
		}
	}
}
