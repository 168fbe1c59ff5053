/*
 * Two-level place-type selection callback: one method receives a parent category, the other a
 * child type.
 */
package com.alleto.huaqian.intf;

import com.alleto.huaqian.entity.FatherPagePlaceType;
import com.alleto.huaqian.entity.PagePlaceType;

/**
 * title:选择场所类型
 * describe:选择场所类型
 */
public interface IFChoosePagePlaceTypeListener {

	
	public void onFatherClick(FatherPagePlaceType data);
	
	public void onChildClick(PagePlaceType data);
}
