/*
 * Callback contract with four display hooks; only one showServiceInfo variant carries a service
 * id.
 */
package com.alleto.huaqian.intf;

/**
 * title:商务显示
 * describe:商务显示
 */
public interface AdapterActionListener {
    public void showServiceInfo(String serviceId);
    public void showPersonInfo();
    public void showServiceInfo();
    public void showTrendInfo();
}
