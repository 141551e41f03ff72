/*
 * Splits an Alipay result string at semicolons and keeps the resultStatus and result values,
 * ignoring memo.
 */
package com.sellalor.kangmeihospital.model;

/**
 * 支付宝支付结果：resultStatus={..};result={..};memo={..}
 */
public class PayResult {
	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		for (String item : rawResult.split(";")) {
			// resultStatus must be tested first, because it also starts with "result" and would
			// otherwise fall into the second branch.
			if (item.startsWith("resultStatus")) {
				resultStatus = getValue(item, "resultStatus");
			} else if (item.startsWith("result")) {
				result = getValue(item, "result");
			}
		}
	}

	/**
	 * Takes the text between key={ and the last closing brace, so result={42} yields 42.
	 */
	private String getValue(String content, String key) {
		String prefix = key + "={";
		return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
