/*
 * Draws a random four-character code onto a 120 by 48 bitmap, with random colours, random tilt,
 * lines and dots. The singleton keeps the last code and picture, so getCode matches whatever
 * createBitmap drew most recently.
 */
package com.sina.auto.woshishi.driver.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * 图片验证码：在本机随机生成，画在带干扰线和噪点的图片上
 */
public class CaptchaHelper {
	private static final char[] CHARS = "23456789abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ".toCharArray();
	private static final int WIDTH = 120, HEIGHT = 48, LENGTH = 4;
	private static CaptchaHelper instance;
	private final Random random = new Random();
	private Bitmap bitmap;
	private String code;

	public static CaptchaHelper getInstance() {
		if (instance == null) {
			instance = new CaptchaHelper();
		}
		return instance;
	}

	/**
	 * the current picture; the first call makes one
	 */
	public Bitmap getBitmap() {
		// Until the first createBitmap, getCode returns null.
		return bitmap != null ? bitmap : createBitmap();
	}

	/**
	 * a new code and its picture
	 */
	public Bitmap createBitmap() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < LENGTH; i++) {
			sb.append(CHARS[random.nextInt(CHARS.length)]);
		}
		code = sb.toString();

		bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(HEIGHT * 0.7f);
		for (int i = 0; i < LENGTH; i++) {
			paint.setColor(randomColor());
			paint.setFakeBoldText(random.nextBoolean());
			canvas.save();
			// Integer maths spaces the glyphs 25 px apart: x = 10, 35, 60 and 85 for i = 0 to 3.
			float x = 10 + i * (WIDTH - 20) / LENGTH, y = HEIGHT * 0.72f;
			// Each glyph is tilted by -15 to 15 degrees around its own baseline point, and restore
			// undoes the tilt before the next one.
			canvas.rotate(random.nextInt(31) - 15, x, y);
			// Draws only character i of the code.
			canvas.drawText(code, i, i + 1, x, y, paint);
			canvas.restore();
		}
		paint.setStrokeWidth(2);
		for (int i = 0; i < 4; i++) {
			paint.setColor(randomColor());
			canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT), random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
		}
		for (int i = 0; i < 80; i++) {
			paint.setColor(randomColor());
			canvas.drawPoint(random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
		}
		return bitmap;
	}

	public String getCode() {
		return code;
	}

	private int randomColor() {
		// Channels are capped at 199, so no colour comes close to the white background.
		return Color.rgb(random.nextInt(200), random.nextInt(200), random.nextInt(200));
	}
}
