/*
 * Single callback passing a place id plus its latitude and longitude as strings.
 */
package com.alleto.huaqian.intf;

/**
 * title:去了这里
 * describe:去了这里
 */
public interface ShowGoThereActionListenter {
	public void showGoThere(String placeId, String latitude, String longitude);
}
