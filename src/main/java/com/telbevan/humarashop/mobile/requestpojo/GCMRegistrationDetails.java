/*
 * Device registration record as public strings: record and user ids, device type, OS level and
 * version, maker, model, serial, registration id and timestamps, with no logic.
 */
package com.telbevan.humarashop.mobile.requestpojo;

public class GCMRegistrationDetails {

	public String id;
	public String user_id;
	public String device_id;
	public String device_type;
	
	public String device_os_api_level;
	public String device_os_version;
	
	public String device_manufacturer;
	public String device_registration_id;
	public String device_serial;
	
	public String device_model;
	public String device_brand;
	public String device_user;
	
	public String device_host;
	public String device_product;
	
	public String created_at;
	public String updated_at;
	
	

}
