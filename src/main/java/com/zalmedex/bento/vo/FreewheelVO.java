package com.zalmedex.bento.vo;

/**
 * Ad data handed to the FreeWheel subscriber; it is only passed through.
 */
public class FreewheelVO {
}
