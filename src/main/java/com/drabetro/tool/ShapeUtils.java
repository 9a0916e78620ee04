package com.drabetro.tool;

import android.graphics.drawable.GradientDrawable;

/**
 * Builds GradientDrawable backgrounds in code. Corner radius arrays hold eight values: an x and a
 * y radius for each corner, in the order top-left, top-right, bottom-right, bottom-left.
 */
public class ShapeUtils{
	/**
	 * 画渐变色 四个角等分度
	 * 仅支持水平方向
	 * @param radius
	 * @param color
	 * @return
	 */
	public static GradientDrawable createRectangleGradientDrawable(float radius, int color) {
		// A solid fill goes through the gradient path as two equal colour stops.
		return createRectangleGradientDrawable(radius, new int[]{color,color}, GradientDrawable.Orientation.LEFT_RIGHT);
	}
	
	/**
	 * 画矩形渐变色 四个角圆角弧度相同
	 * @param radius
	 * @return
	 */
	public static GradientDrawable createRectangleGradientDrawable(float radius, int[] colors, GradientDrawable.Orientation orientation) {
		// A width and height of -1 leave the drawable with no intrinsic size.
		return createGradientDrawable(GradientDrawable.RECTANGLE, radius, -1, -1, orientation, colors);
	}
	/**
	 * 矩形 四个角有不同的圆角弧度
	 * @param radius	按顺序
	 * 左上	右上	右下	左下
	 * 各两个长度 确定一个圆角弧度
	 * @param color
	 * @return
	 */
	public static GradientDrawable createRectangleGradientDrawable(float[] radius, int color){
		// radius must hold at least eight values, as setCornerRadii requires.
		return createGradientDrawable(GradientDrawable.RECTANGLE, radius, -1, -1, GradientDrawable.Orientation.LEFT_RIGHT, new int[]{color,color}, null);
	}
	/**
	 * 矩形 四个角有不同的圆角弧度  并带边框
	 * @param radius 按顺序
	 * 左上	右上	右下	左下
	 * 各两个长度 确定一个圆角弧度
	 * @param strokeColor
	 * @param color
	 * @param strokeWidth 边框宽度
	 * @return
	 */
	public static GradientDrawable createRectangleGradientDrawableWithBorder(float[] radius, int strokeColor, int color, int strokeWidth) {
		GradientDrawable gradientDrawable = new GradientDrawable();
		gradientDrawable.setShape(GradientDrawable.RECTANGLE);
		// -1 means no fill. As an ARGB int it is also opaque white, so white cannot be requested
		// through this parameter.
		if(color != -1){
			gradientDrawable.setColor(color);
		}
		gradientDrawable.setCornerRadii(radius);
		gradientDrawable.setStroke(strokeWidth, strokeColor);
		return gradientDrawable;
	}
	/**
	 * 矩形 四个角有相同的圆角弧度  并带边框
	 * @param radius
	 * @param strokeColor
	 * @param color
	 * @param strokeWidth 边框宽度
	 * @return
	 */
	public static GradientDrawable createRectangleGradientDrawableWithBorder(float radius, int strokeColor, int color, int strokeWidth) {
		// One radius is expanded to eight values, so all four corners get equal x and y radii.
		return createRectangleGradientDrawableWithBorder(new float[]{radius,radius,radius,radius,radius,radius,radius,radius}, strokeColor, color, strokeWidth);
	}
	/**
	 * 圆形渐变色
	 * @param width
	 * @return
	 */
	public static GradientDrawable createCircleGradientDrawable(int width, int height, int[] colors, GradientDrawable.Orientation orientation) {
		return createGradientDrawable(GradientDrawable.OVAL, null, width, height, orientation, colors, null);
	}
	/**
	 * 矩形 四个角弧度相同
	 * @param shape
	 * @param radius
	 * @param width
	 * @param height
	 * @param orientation
	 * @param colors
	 * @return
	 */
	private static GradientDrawable createGradientDrawable(int shape, float radius, int width, int height,
			GradientDrawable.Orientation orientation, int[] colors) {
		return createGradientDrawable(shape, new float[]{radius,radius,radius,radius,radius,radius,radius,radius}, width, height, orientation, colors, null);
	}
	/**
	 * 如果不需要某参数 传null 或者-1
	 * shape		GradientDrawable.RECTANGLE GradientDrawable.OVAL
	 * @param radius
	 * @param width
	 * @param height
	 * @param orientation
	 * @param colors
	 * @param strokeInfo 边框信息依次为 [宽度，颜色]
	 * @return
	 */
	private static GradientDrawable createGradientDrawable(int shape, float[] radius, int width, int height,
			GradientDrawable.Orientation orientation, int[] colors, int[] strokeInfo) {
		GradientDrawable gradientDrawable = new GradientDrawable();
		// When colors is null, no fill is set. strokeInfo needs at least two entries: width first,
		// then colour.
		gradientDrawable.setOrientation(orientation);
		if(colors != null){
			gradientDrawable.setColors(colors);
		}
		if(strokeInfo != null){
			gradientDrawable.setStroke(strokeInfo[0], strokeInfo[1]);
		}
		gradientDrawable.setShape(shape);
		if(radius != null){
			gradientDrawable.setCornerRadii(radius);
		}
		gradientDrawable.setSize(width, height);
		return gradientDrawable;
	}
	/**
	 * 带边框的圆形
	 * @param width 圆形宽高
	 * @param strokeColor 边框颜色
	 * @param strokeWidth 边框宽度
	 * @return
	 */
	public static GradientDrawable createCircleGradientDrawableWidthBorder(int width, int strokeColor, int strokeWidth) {
		// No colours are given, so only the border ring is drawn. width is used for both sides to
		// keep the circle round.
		return createGradientDrawable(GradientDrawable.OVAL, null, width, width, GradientDrawable.Orientation.LEFT_RIGHT, null, new int[]{strokeWidth, strokeColor});
	}

}
