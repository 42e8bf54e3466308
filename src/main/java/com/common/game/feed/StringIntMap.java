/*
 * Maps strings to ints, returning -1 for a missing key or a null value, so a stored -1 cannot be
 * told apart from an absent key.
 */
package com.common.game.feed;

import java.util.HashMap;
import java.util.Map;

/**
 *  字符串到整数的映射，通过遍历查找，找不到时返回-1
 */
public class StringIntMap {

    HashMap<String,Integer> map = new HashMap<String, Integer>();

    /**
     * Scans every entry linearly, without a hash lookup.
     */
    public int get(String key){
        int value = -1;
        for (Map.Entry<String, Integer> entry : map.entrySet()) {
            if(entry.getKey().equals(key)){
                Integer temp = entry.getValue();
                if(temp!=null){
                    value = temp;
                    break;
                }
            }
        }
        return value;
    }

    public void put(String key, int value){
        map.put(key, new Integer(value));
    }

}
