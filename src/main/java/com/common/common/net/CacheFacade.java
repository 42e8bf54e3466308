package com.common.common.net;

import java.util.Map;

public class CacheFacade {
	
	/**
	 * Null until the first getCacheStore call. Every method here reaches the store through that
	 * getter.
	 */
	CacheStore cacheStore=null;
	

    /**
     * 存入缓存。
     *
     * @param group         存储组。
     * @param rootFunc      存储根函数。
     * @param paramString   参数串。
     * @param obj           缓存内容。
     * @param ttl           缓存时长。
     */
	public void putRaw(String group, String rootFunc, String paramString, Object obj, long ttl) {
		getCacheStore().put(group, rootFunc, paramString, obj, ttl);
	}
	
	/**
	 * 按函数名和参数查询缓存
	 * 
	 * @param rootFunc    查询缓存，需要传入的function接口名称
	 * @param paramString  查询参数
	 * @return  缓存结果
	 */
	public Object query(String rootFunc, Map<String, Object> paramString) {
		return getCacheStore().query(rootFunc, paramString);
	}
	
	/**
	 * key是否存在
	 */
	public boolean contains(String key) {
		return getCacheStore().contains(key);
	}
	
	public CacheStore getCacheStore() {
		if(null==cacheStore){
			cacheStore=new CacheStore();
		}
		return cacheStore;
	}
	
    /**
     * 从组中取出缓存（简写方法）。
     *
     * @param group     组的Key。
     * @param tag       标签。
     */
	public Object getFromGroup(String group, String tag){
		return getCacheStore().getFromGroup(group, tag);
	}
    /**
     * 从常用组中取出缓存（简写方法）。
     */
	public Object getCommon(String tag){
		// The group name must match the one putCommon writes to, or common entries are never
		// found.
		return getFromGroup("ct_common_cache", tag);
	}
    /**
     * 根据标签存入常用组缓存（简写方法）。
     */
	public void putCommon(String tag, Object value) {
		// Stores under the common group with no root function and a TTL of 0. The tag is the
		// parameter string.
		putRaw("ct_common_cache", null, tag, value, 0L);
	}
    /**
     * 根据标签取出缓存（简写方法）。
     */
	public Object getValue(String tag) {
		return getCacheStore().getValue(tag);
	}
    /**
     * 组里放入有标签，有值。
     */
	public void putToGroup(String group, String tag, String value) {
		// Accepts only String values, unlike putRaw, which takes any Object.
		getCacheStore().putToGroup(group, tag, value);
	}

}
