/*
 * Registers one route group in the router's root table, keyed by group name.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$huanxiquery implements IRouteRoot {

  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    // Another put under "query" into the same map would replace this entry.
    routes.put("query", ARouter$$Group$$query.class);
  }
}
