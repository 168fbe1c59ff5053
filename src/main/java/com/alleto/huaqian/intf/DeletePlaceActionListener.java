/*
 * Single callback invoked with the Place entity to be deleted.
 */
package com.alleto.huaqian.intf;

import com.alleto.huaqian.entity.Place;

/**
 * title:删除地点
 * describe:删除地点
 */
public interface DeletePlaceActionListener {
	public void deletePlace(Place place);
}
