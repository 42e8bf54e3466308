package com.common.common;

/**
 * 标记接口，用于标记接口或者类，无实际作用,并且不能实例化
 */
public interface MarkerInterface {

}
