/*
 * Holds HTTP request parameters as a String-to-String HashMap with chainable put and putAll, and
 * renders them as JSON. toBodyContent serializes every entry with fastjson for a POST body, while
 * toJson, and toString through it, use JsonUtils on a copy without the "hxut" entry. toMap and the
 * set and collection views return the live map, so changes made through them alter this Parameter.
 */
package com.github.norderel.android.ghttp;

import com.alibaba.fastjson.JSON;

import app.util.collect.MapUtils;
import app.util.JsonUtils;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * Http请求参数类
 */
public class Parameter implements Serializable {

	private static final long serialVersionUID = 8644424263004826484L;

	private HashMap<String, String> map = MapUtils.newHashMap();

	public Parameter() {
	}

	/**
	 * A null argument leaves the new Parameter empty, because putAll returns early on null.
	 */
	public Parameter(Parameter aParameter) {
		this.putAll(aParameter);
	}

	public Parameter(HashMap<String, String> hs) {
		this.map.putAll(hs);
	}

	public void clear() {
		map.clear();
	}

	public Set<Entry<String, String>> entrySet() {
		return map.entrySet();
	}

	public String get(String name) {
		return map.get(name);
	}

	public Set<String> getNames() {
		return map.keySet();
	}

	public Collection<String> getValues() {
		return map.values();
	}

	public boolean isEmpty() {
		return map.isEmpty();
	}

	public Parameter put(String key, String value) {
		map.put(key, value);
		return this;
	}

	/**
	 * Entries overwrite existing ones with the same name; a null argument changes nothing.
	 */
	public Parameter putAll(Parameter aParameter) {
		if (aParameter == null)
			return this;
		Iterator<Entry<String, String>> iter = aParameter.entrySet()
				.iterator();
		while (iter.hasNext()) {
			Entry<String, String> item = iter.next();
			map.put(item.getKey(), item.getValue());
		}
		return this;
	}

	public int size() {
		return map.size();
	}

	/**
	 * 转换成http post提交数据格式
	 * 
	 * @return http post提交数据格式
	 */
	public String toBodyContent() {
		return JSON.toJSONString(map);
	}

	/**
	 * 转换成字符串
	 * 
	 * @return json格式的字符串
	 */
	public String toJson() {
		// A copy, so removing "hxut" for output leaves the held map untouched.
		Map<String, String> map2 = new HashMap<String, String>(map);
		map2.remove("hxut");
		return JsonUtils.mapToJsonString(map2);
	}

	/**
	 * 转换Map
	 * 
	 * @return Map
	 */
	public Map<String, String> toMap() {
		return map;
	}

	@Override
	public String toString() {
		// Prefixes the default Object identity string (class name and hash) to the JSON text.
		return super.toString() + "@" + toJson();
	}
}
