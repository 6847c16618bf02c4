/*
 * Registers the commonservice group: one activity and the OpenServiceImpl provider.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.evtevia.commonservice.arouterserviceimpl.OpenServiceImpl;
import com.evtevia.commonservice.service.OgamiActivity;
import java.lang.Override;
import java.lang.String;
import java.util.Map;

/**
 * Routes of one group, by path; ARouter loads it on the first navigation into the group.
 */
public class ARouter$$Group$$commonservice implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Both keys are matched exactly; the lower-case path inside the RouteMeta is not the lookup
    // key.
    atlas.put("/commonservice/OgamiActivity", RouteMeta.build(RouteType.ACTIVITY, OgamiActivity.class, "/commonservice/ogamiactivity", "commonservice", null, -1, -2147483648));
    // Because this is a PROVIDER route, navigating to /commonservice/open yields an
    // OpenServiceImpl instance that ARouter creates once and reuses, not a screen that is started.
    atlas.put("/commonservice/open", RouteMeta.build(RouteType.PROVIDER, OpenServiceImpl.class, "/commonservice/open", "commonservice", null, -1, -2147483648));
  }
}
