/*
 * Registers the two cardlib activities under their paths in the route map that ARouter fills on
 * demand.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.evtevia.cardlib.activity.YDCreditCardActivity;
import com.evtevia.cardlib.activity.YDNFCReadWriteActivity;
import java.lang.Override;
import java.lang.String;
import java.util.Map;

/**
 * Routes of one group, by path; ARouter loads it on the first navigation into the group.
 */
public class ARouter$$Group$$cardlib implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Lookup is by the map key, so callers must pass /cardlib/YDCreditCardActivity in exactly this
    // case, not the lower-case path stored in the RouteMeta.
    atlas.put("/cardlib/YDCreditCardActivity", RouteMeta.build(RouteType.ACTIVITY, YDCreditCardActivity.class, "/cardlib/ydcreditcardactivity", "cardlib", null, -1, -2147483648));
    atlas.put("/cardlib/YDNFCReadWriteActivity", RouteMeta.build(RouteType.ACTIVITY, YDNFCReadWriteActivity.class, "/cardlib/ydnfcreadwriteactivity", "cardlib", null, -1, -2147483648));
  }
}
