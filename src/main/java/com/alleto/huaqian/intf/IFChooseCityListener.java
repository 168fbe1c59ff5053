/*
 * Two-level selection callback: a province click passes the parent City, a city click passes the
 * chosen City.
 */
package com.alleto.huaqian.intf;

import com.alleto.huaqian.entity.City;

/**
 * title:选择城市Listener
 * describe:选择城市Liststener
 */
public interface IFChooseCityListener {
    public void onProvinceClick(City fatherCity);
    public void onCityClick(City city);
}
