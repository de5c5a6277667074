/*
 * Four public strings describing a device and its registration id, with no behavior.
 */
package com.telbevan.humarashop.mobile.requestpojo;

public class GCMRegistrationDetailsRequest {
	
	public String device_type;
	public String device_os_version;
	public String device_id;
	public String device_registration_id;
	

}
