/*
 * Two static volatile values, so writes from one thread are seen by others.
 */
package com.hx.tv.common.model;

public class PayTvSelect {
    public PayTvSelect() {

    }
    public static volatile  boolean    isSelectNotPaly=false;
    public static   volatile  String  SelectIndex="";
}
