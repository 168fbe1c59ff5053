package com.alleto.huaqian.entity;

/**
 * 服务类型（本地的类型表，见ServiceTypeConstant）
 */
public class ServiceType {
	private String serviceTypeName;// 类型名
	private int subTypeId;// 子类型列表的编号，0表示没有子类型
	private int imageId;// 图标资源id，0表示没有图标
	private int imageGrayId;// 灰色图标资源id
	private String priceUnit = "";// 价格单位，例如"元/小时"

	/**
	 * A top-level group without icon and price unit: subTypeId picks the list of types under it.
	 */
	public ServiceType(String serviceTypeName, int subTypeId) {
		this.serviceTypeName = serviceTypeName;
		this.subTypeId = subTypeId;
	}

	/**
	 * A type of the type table, with its icons and price unit.
	 */
	public ServiceType(String serviceTypeName, int subTypeId, int imageId,
			int imageGrayId, String priceUnit) {
		this.serviceTypeName = serviceTypeName;
		this.subTypeId = subTypeId;
		this.imageId = imageId;
		this.imageGrayId = imageGrayId;
		this.priceUnit = priceUnit;
	}

	public String getServiceTypeName() {
		return serviceTypeName;
	}

	public int getSubTypeId() {
		return subTypeId;
	}

	public int getImageId() {
		return imageId;
	}

	public int getImageGrayId() {
		return imageGrayId;
	}

	public String getPriceUnit() {
		return priceUnit;
	}
}
