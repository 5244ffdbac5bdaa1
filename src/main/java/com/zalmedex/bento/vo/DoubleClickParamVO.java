/*
 * Plain mutable parameter holder: size starts null, the other strings empty, and width and height
 * -1.
 */
package com.zalmedex.bento.vo;

import android.view.ViewGroup;

public class DoubleClickParamVO {
	public String keyValues = "", sections = "", size;
	public ViewGroup layout;
	public int staticWidth = -1, staticHeight = -1;
}
