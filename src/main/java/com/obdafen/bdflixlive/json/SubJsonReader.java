/*
 * Builds one SubProduct per element of the "subschemes" array, in array order, copying the id and
 * four string fields. A missing key or a wrongly typed value throws JSONException and returns no
 * partial list; an empty array gives an empty list.
 */
package com.obdafen.bdflixlive.json;

import com.obdafen.bdflixlive.bean.SubProduct;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubJsonReader {
	
	public static List<SubProduct> getSubProducts(JSONObject jsonObject) throws JSONException{
		
		List<SubProduct> subProducts=new ArrayList<SubProduct>();
		
		JSONArray jsonArray = jsonObject.getJSONArray("subschemes");

	    for(int i = 0; i < jsonArray.length(); i++){
	    	
	    	SubProduct item = new SubProduct();
	        JSONObject itemObj = jsonArray.getJSONObject(i);
	        item.setId(itemObj.getInt("id"));
	        item.setName(itemObj.getString("pack_name"));
	        item.setPack(itemObj.getString("sub_pack"));
	        item.setText(itemObj.getString("sub_text"));
	        item.setRegMsg(itemObj.getString("reg_msg"));
	        subProducts.add(item);
	    }
	    return subProducts;
	}

}
