/*
 * Turns a lowercase spelling into an index label: a leading ASCII letter becomes its upper case, a
 * leading "1" gives 热门, and anything else, including null or "", gives 定位.
 */
package com.calsanex.jiayebaolibrary.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class PinyinUtils {
	//取首字符：字母转大写，"1"为热门，其余为定位
	public static String getFirstLetter(String lowercaseSpell) {
		String first = "定位";
		if(TextUtils.isEmpty(lowercaseSpell)){
			return first;
		}else{
			first = lowercaseSpell.substring(0, 1);
		}
		// Example: "beijing" takes "b" and returns "B".
		Pattern patternA_Z = Pattern.compile("^[A-Za-z]+$");
		if (patternA_Z.matcher(first).matches()) {
			return first.toUpperCase();
		} else if("0".equals(first)){
			return "定位";
		}else if("1".equals(first)){
			return "热门";
		}else{
			return "定位";
		}

	}

}
