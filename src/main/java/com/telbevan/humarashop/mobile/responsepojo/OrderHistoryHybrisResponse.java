/*
 * Order history reply with a customer care number and an array of orders. Each OrderWsDTOList
 * order holds its status, money totals, entries, store and user. Every amount is a value and
 * currencyIso string pair in its own inner class, and entries nest product, category, variant
 * option and price details. All nested types are non-static inner classes with public fields and
 * no logic.
 */
package com.telbevan.humarashop.mobile.responsepojo;

public class OrderHistoryHybrisResponse extends HumaraShopResponseModel{

	public String customerCareNumber;
	public OrderWsDTOList[] orderWsDTOList;
	
	public class OrderWsDTOList{
		public String created;
		public String code;
		public String status;
		public SubTotal subTotal;
		public TotalDiscounts totalDiscounts;
		public TotalPrice totalPrice;
		public DeliveryCost deliveryCost;
		public String type;
		public String guid;
		public String net;
		public Entries entries[];
		public String store;
		public User user;
		
		public class User{
			public String name;
		}
		
		public class SubTotal{
			public String value;
			public String currencyIso;
		}
		
		public class TotalDiscounts{
			public String value;
			public String currencyIso;
		}
		
		public class TotalPrice{
			public String value;
			public String currencyIso;
		}
		
		public class DeliveryCost{
			public String value;
			public String currencyIso;
		}
		
		/**
		 * One ordered line: the product, its unit base price, the line total and an int quantity.
		 */
		public class Entries{
			public Product product;
			public BasePrice basePrice;
			public TotalPrice totalPrice;
			public int quantity;
		}
		
		
		
		
		/**
		 * Product as listed in history; baseOptions lead through Selected to the variant qualifier
		 * values.
		 */
		public class Product{
			public String name;
			public String code;
			public String categoryName;
			public Categories categories[];
			public BaseOptions baseOptions[];
			public String url;
			public String active;
			public String variantValue;
		}
		
		public class Categories{
			public String code;
			public String name;
		}
		
		public class BaseOptions{
			public Selected selected;
		}
		
		
		public class Selected{
			public String url;
			public String code;
			public Stock stock;
			public VariantOptionQualifiers variantOptionQualifiers[];
			
		}
		
		/**
		 * Declares no fields, so it holds nothing from a stock entry.
		 */
		public class Stock{
			
		}
		
		public class VariantOptionQualifiers{
			public String value;
		}
		
		public class BasePrice{
			public String value;
			public String currencyIso;
		}
		
	}
	
	
	
	
}
