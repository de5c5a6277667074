/*
 * Serializable holder for three category levels, each kept as an id and name pair, with no logic.
 */
package com.telbevan.humarashop.mobile.requestpojo.mj;

import java.io.Serializable;

public class CategoryModel implements Serializable{

	public String hirerachyId1;
	public String hirerachyName1;
	public String hirerachyId2;
	public String hirerachyName2;
	public String hirerachyId3;
	public String hirerachyName3;

}
