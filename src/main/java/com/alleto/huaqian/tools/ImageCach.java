package com.alleto.huaqian.tools;

/**
 * title:图片缓存
 * describe:图片缓存
 */
public class ImageCach {

}
