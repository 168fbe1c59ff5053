/*
 * Two-step type selection: parent types are reported by name, final types by id.
 */
package com.alleto.huaqian.intf;

/**
 * title:选择服务类型
 * describe:选择服务类型
 */
public interface IFChooseServiceTypeListener {
    public void onClickFatherType(String fatherTypeName);

    public void onClickFinalType(String finalTypeId);
}
