/*
 * Collects product filter choices (price bounds, sort flags, search text, brands and category
 * paths of up to three levels) and renders them as one JSON request body in getJsonString. Setters
 * and the add and remove methods change the instance in place. getJsonString reads the current
 * state on each call, so later changes appear only in the next call. Brand and path lists keep
 * insertion order and hold no duplicates, and paths are compared by value through the inner
 * Hierarchy class.
 */
package com.telbevan.humarashop.mobile.requestpojo;

import com.telbevan.humarashop.mobile.responsepojo.UserSession;

import java.util.ArrayList;

public class FilterModel {

	/**
	 * Defaults of 0 and 999999 mean an untouched model still sends a full price range.
	 */
	public long lowerRange=0;
	public long upperRange=999999;
	public boolean highToLow;
	public boolean lowToHigh;
	public boolean mostDiscount;
	String search="";
	String navigationFrom=null;
	
	ArrayList<String> brands = new ArrayList<String>();
	ArrayList<Hierarchy> hierarchies = new ArrayList<FilterModel.Hierarchy>();
	
	public void setSearch(String search) {
		this.search = search;
	}
	/**
	 * Returns "" when setSearch was given null, so search_query in getJsonString is always a
	 * quoted string.
	 */
	public String getSeachKey()
	{
		if(search==null)
			return "";
		else
		return search;
	}
	public void setLowerRange(long lowerRange) {
		this.lowerRange = lowerRange;
	}
	public void setUpperRange(long upperRange) {
		this.upperRange = upperRange;
	}
	public void setHighToLow(boolean highToLow) {
		this.highToLow = highToLow;
	}
	public void setLowToHigh(boolean lowToHigh) {
		this.lowToHigh = lowToHigh;
	}
	public void setMostDiscount(boolean mostDiscount) {
		this.mostDiscount = mostDiscount;
	}
	/**
	 * Adding a name already present does nothing, so each brand appears once in the JSON array.
	 */
	public void addBrand(String brandName)
	{
		if(!brands.contains(brandName))
			brands.add(brandName);
	}
	public void reomoveBrand(String brandName)
	{
		if(brands.contains(brandName))
			brands.remove(brandName);
	}
	public void setNavigationFrom(String navigationFrom) {
		this.navigationFrom = navigationFrom;
	}
	public String getNavigationFrom() {
		return navigationFrom;
	}
	/**
	 * Nulls become "nil" inside Hierarchy before the duplicate check, so addHierarchy("A", null,
	 * null) after addHierarchy("A", "nil", "nil") adds nothing.
	 */
	public void addHierarchy(String hierarchy1,String hierarchy2,String hierarchy3)
	{
		Hierarchy hierarchy = new Hierarchy(hierarchy1, hierarchy2, hierarchy3);
		if(!hierarchies.contains(hierarchy))
			hierarchies.add(hierarchy);
	}
	
	public void removeHierarchy(String hierarchy1,String hierarchy2,String hierarchy3)
	{
		Hierarchy hierarchy = new Hierarchy(hierarchy1, hierarchy2, hierarchy3);
		if(hierarchies.contains(hierarchy))
			hierarchies.remove(hierarchy);
	}
	
	
	/**
	 * Joins the parts of the earliest added path with underscores, e.g. "A_nil_nil" after
	 * addHierarchy("A", null, null), and returns "" when no path is stored.
	 */
	public String getFirstHierarchy()
	{
		return hierarchies.size() > 0 ? hierarchies.get(0).hierarchy1 + "_" + hierarchies.get(0).hierarchy2 + "_" + hierarchies.get(0).hierarchy3 : "";
	}
	
	class Hierarchy
	{
		String hierarchy1="nil";
		String hierarchy2="nil";
		String hierarchy3="nil";
		
		Hierarchy (String hierarchy1,String hierarchy2,String hierarchy3)
		{
			if(hierarchy2==null)
				hierarchy2 = "nil";
			if(hierarchy3==null)
				hierarchy3 = "nil";
			this.hierarchy1 = hierarchy1 == null ? "nil" : hierarchy1 ;
			this.hierarchy2 = hierarchy2;
			this.hierarchy3 = hierarchy3;
		}
		
		/**
		 * Compares the concatenation of the three parts, and hashCode hashes the same string, so
		 * equal paths also hash alike for contains and remove.
		 */
		@Override
		public boolean equals(Object o) {
			if (o instanceof Hierarchy) {
				Hierarchy c = (Hierarchy) o;
				return (hierarchy1 + hierarchy2 + hierarchy3)
						.equals(c.hierarchy1 + c.hierarchy2 + c.hierarchy3);
			}

			return super.equals(o);
		}

		@Override
		public int hashCode() {
			return (hierarchy1 + hierarchy2 + hierarchy3).hashCode();
		}
		
	
	}
	
	// Escapes backslashes and quotes so the value stays a valid JSON string
	private static String escapeJson(String value) {
		if (value == null)
			return null;
		return value.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	/**
	 * Builds the JSON text by hand in a fixed order: filter with price, hierarchies and brand,
	 * then sort, store_id and search_query. With defaults and empty lists the filter part reads
	 * {"filter": {"price": {"lower_range": 0,"upper_range": 999999},"hierarchies": [],"brand":
	 * []}, and all three sort flags are false. Strings go through escapeJson; numbers and booleans
	 * are appended unquoted.
	 */
	public String getJsonString()
	{
		StringBuilder filterStringBuilder = new StringBuilder();
		filterStringBuilder.append("{");
		filterStringBuilder
				.append("\"filter\": {");
		filterStringBuilder
				.append("\"price\": {");
		filterStringBuilder
				.append("\"lower_range\": " + lowerRange);
		filterStringBuilder
				.append(",");
		filterStringBuilder
				.append("\"upper_range\": " + upperRange).append("");
		filterStringBuilder
				.append("},");

		int hierarchyCount = 0;
		filterStringBuilder.append("\"hierarchies\": [");
		for (Hierarchy hierarchy : hierarchies) {
			// A comma goes before each object after the first, so two paths give [{...},{...}]
			// with no trailing comma.
			filterStringBuilder
					.append(hierarchyCount > 0 ? ",{" : "{");
			filterStringBuilder
					.append("\"hierarchy1\": \"");
			filterStringBuilder
					.append(escapeJson(hierarchy.hierarchy1));
			filterStringBuilder
					.append("\",");
			filterStringBuilder
					.append("\"hierarchy2\": \"");
			filterStringBuilder
					.append(escapeJson(hierarchy.hierarchy2));
			filterStringBuilder
					.append("\",");
			filterStringBuilder
					.append("\"hierarchy3\": \"");
			filterStringBuilder
					.append(escapeJson(hierarchy.hierarchy3));
			filterStringBuilder
					.append("\"");
			filterStringBuilder
					.append("}");
			hierarchyCount++;
		}

		filterStringBuilder
				.append("],");
		int i = 0;
		filterStringBuilder
				.append("\"brand\": [");
		for (String string : brands) {
			if (i > 0) {
				filterStringBuilder
						.append(",");
			}
			filterStringBuilder
					.append("\"");
			filterStringBuilder
					.append(escapeJson(string));
			filterStringBuilder
					.append("\"");
			i++;
		}
		
		// Closes the brand array and the filter object together before sort begins.
		filterStringBuilder
				.append("]},");
		filterStringBuilder
				.append("\"sort\": {");
		filterStringBuilder
				.append("\"high_to_low\": " + highToLow);
		filterStringBuilder
				.append(",");
		filterStringBuilder
				.append("\"low_to_high\": " + lowToHigh);
		filterStringBuilder
				.append(",");
		filterStringBuilder
				.append("\"most_discount\":" + mostDiscount);
		// store_id is read from UserSession.StoreId each time this runs.
		filterStringBuilder
				.append("}," + "\"store_id\": " + "\""+UserSession.StoreId+"\"");
		filterStringBuilder
				.append(",\"search_query\":" + "\"" + escapeJson(getSeachKey()) + "\"");
		filterStringBuilder
				.append("}");
		return filterStringBuilder.toString();
	}
	
}
