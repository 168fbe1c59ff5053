/*
 * Splits the raw pay result at ';' and fills the three public fields from the items it recognises;
 * a field with no matching item stays null.
 */
package com.alleto.huaqian.alipay;

/**
 * 支付宝支付结果：PayTask.pay返回的字符串形如
 * resultStatus={9000};memo={...};result={...}，这里取出各项的值。
 * resultStatus为"9000"表示支付成功，"8000"表示结果确认中，其他值表示失败。
 */
public class Result {

	public String resultStatus;
	public String memo;
	public String result;

	public Result(String rawResult) {
		if (rawResult == null) {
			return;
		}
		for (String item : rawResult.split(";")) {
			if (item.startsWith("resultStatus")) {
				resultStatus = getValue(item, "resultStatus");
			} else if (item.startsWith("memo")) {
				memo = getValue(item, "memo");
			} else if (item.startsWith("result")) {
				// This test must stay after the resultStatus one, because an item such as
				// resultStatus={9000} also starts with result.
				result = getValue(item, "result");
			}
		}
	}

	/**
	 * The value of an item "key={value}", without the braces.
	 */
	private String getValue(String item, String key) {
		String value = item.substring(key.length()).trim();
		if (value.startsWith("=")) {
			// From resultStatus={9000} the key is cut, then the '=' and the braces, leaving 9000;
			// a value that lacks either brace is kept as it is after the '='.
			value = value.substring(1);
		}
		if (value.startsWith("{") && value.endsWith("}")) {
			value = value.substring(1, value.length() - 1);
		}
		return value;
	}
}
