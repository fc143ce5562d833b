/*
 * Shared base for the service classes: the server root URL, one SOAP_UTIL instance, and a static
 * ErrorRes field.
 */
package com.dalribex.android.service;

import com.dalribex.android.service.model.ErrorRes;
import com.dalribex.android.service.util.SoapUtil;

public class BaseService {
	public static final String baseUrl = "http://203.0.113.10:9090/yiyuanshuren";

	public static final SoapUtil SOAP_UTIL = SoapUtil.getInstance();

	public static ErrorRes errorRes;
}
