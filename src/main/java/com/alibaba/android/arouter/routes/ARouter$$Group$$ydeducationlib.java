/*
 * Registers three education activities in the ydeducationlib group, which
 * ARouter$$Root$$educationlib names for ARouter.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.evtevia.educationlib.cordova.activity.YDEducationCordovaActivity;
import com.evtevia.educationlib.education.activity.YDEducationAppActivity;
import com.evtevia.educationlib.webview.activity.YDEducationWebViewActivity;
import java.lang.Override;
import java.lang.String;
import java.util.Map;

/**
 * Routes of one group, by path; ARouter loads it on the first navigation into the group.
 */
public class ARouter$$Group$$ydeducationlib implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Every path starts with /ydeducationlib, the group name, not the educationlib of the root
    // class's name. ARouter picks the group from the first segment of a path, so a path under
    // another prefix does not reach these routes.
    atlas.put("/ydeducationlib/YDEducationAppActivity", RouteMeta.build(RouteType.ACTIVITY, YDEducationAppActivity.class, "/ydeducationlib/ydeducationappactivity", "ydeducationlib", null, -1, -2147483648));
    // Keys keep their mixed case and are matched exactly; the lower-case path in the RouteMeta is
    // not used for lookup.
    atlas.put("/ydeducationlib/YDEducationCordovaActivity", RouteMeta.build(RouteType.ACTIVITY, YDEducationCordovaActivity.class, "/ydeducationlib/ydeducationcordovaactivity", "ydeducationlib", null, -1, -2147483648));
    atlas.put("/ydeducationlib/YDEducationWebViewActivity", RouteMeta.build(RouteType.ACTIVITY, YDEducationWebViewActivity.class, "/ydeducationlib/ydeducationwebviewactivity", "ydeducationlib", null, -1, -2147483648));
  }
}
