/*
 * Registers the master group: the MasterServiceImpl provider and two activities, all under paths
 * that start with /master.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.evtevia.master.intro.activity.YDQuaroRenIntroActivity;
import com.evtevia.master.mealticket.activity.YDMealTicketActivity;
import com.evtevia.workorder.arouteserviceimpl.MasterServiceImpl;
import java.lang.Override;
import java.lang.String;
import java.util.Map;

/**
 * Routes of one group, by path; ARouter loads it on the first navigation into the group.
 */
public class ARouter$$Group$$master implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // This provider's class sits in another package, but its path puts it in the master group.
    // ARouter creates it on the first request and returns that same instance afterwards.
    atlas.put("/master/MasterService", RouteMeta.build(RouteType.PROVIDER, MasterServiceImpl.class, "/master/masterservice", "master", null, -1, -2147483648));
    // Activity routes are found by these exact keys, so the case of each name matters.
    atlas.put("/master/YDMealTicketActivity", RouteMeta.build(RouteType.ACTIVITY, YDMealTicketActivity.class, "/master/ydmealticketactivity", "master", null, -1, -2147483648));
    atlas.put("/master/YDQuaroRenIntroActivity", RouteMeta.build(RouteType.ACTIVITY, YDQuaroRenIntroActivity.class, "/master/ydquarorenintroactivity", "master", null, -1, -2147483648));
  }
}
