/*
 * Maps the group name applib to its group class, so that at init ARouter keeps only this index,
 * not the routes.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;
import java.lang.Class;
import java.lang.Override;
import java.lang.String;
import java.util.Map;

/**
 * Names this module's route groups; ARouter finds it in com.alibaba.android.arouter.routes at init.
 */
public class ARouter$$Root$$applib implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    // The key must equal the first segment of the group's paths, because ARouter takes the group
    // from that segment.
    routes.put("applib", ARouter$$Group$$applib.class);
  }
}
