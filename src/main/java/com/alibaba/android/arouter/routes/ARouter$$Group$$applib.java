/*
 * Registers the seven applib routes, one provider and six activities, in the route map that
 * ARouter fills when the applib group is first needed.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.evtevia.applib.activity.MapActivity;
import com.evtevia.applib.arouteserviceimpl.AppServiceImpl;
import com.evtevia.applib.bus.view.BuslineHomeActivity;
import com.evtevia.applib.cordova.activity.WebViewActivity;
import com.evtevia.applib.face.activity.FaceRegisterActivity;
import com.evtevia.applib.face.activity.YDFaceRecognitionActivity;
import com.evtevia.applib.webview.YDLoadViewActivity;
import java.lang.Override;
import java.lang.String;
import java.util.Map;

/**
 * Routes of one group, by path; ARouter loads it on the first navigation into the group.
 */
public class ARouter$$Group$$applib implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key keeps the declared case, while the path stored inside each RouteMeta is lower case.
    // ARouter looks a route up by the key, so a caller's path must match it exactly, as in
    // /applib/AppService.
    atlas.put("/applib/AppService", RouteMeta.build(RouteType.PROVIDER, AppServiceImpl.class, "/applib/appservice", "applib", null, -1, -2147483648));
    // RouteMeta.build takes the type, target class, path, group, parameter types, priority and
    // extras. Null declares no injectable parameters. The values -1 and Integer.MIN_VALUE are the
    // ones a route gets when it sets no priority or extras.
    atlas.put("/applib/BuslineHomeActivity", RouteMeta.build(RouteType.ACTIVITY, BuslineHomeActivity.class, "/applib/buslinehomeactivity", "applib", null, -1, -2147483648));
    atlas.put("/applib/FaceRegisterActivity", RouteMeta.build(RouteType.ACTIVITY, FaceRegisterActivity.class, "/applib/faceregisteractivity", "applib", null, -1, -2147483648));
    atlas.put("/applib/MapActivity", RouteMeta.build(RouteType.ACTIVITY, MapActivity.class, "/applib/mapactivity", "applib", null, -1, -2147483648));
    atlas.put("/applib/WebViewActivity", RouteMeta.build(RouteType.ACTIVITY, WebViewActivity.class, "/applib/webviewactivity", "applib", null, -1, -2147483648));
    atlas.put("/applib/YDFaceRecognitionActivity", RouteMeta.build(RouteType.ACTIVITY, YDFaceRecognitionActivity.class, "/applib/ydfacerecognitionactivity", "applib", null, -1, -2147483648));
    atlas.put("/applib/YDLoadViewActivity", RouteMeta.build(RouteType.ACTIVITY, YDLoadViewActivity.class, "/applib/ydloadviewactivity", "applib", null, -1, -2147483648));
  }
}
