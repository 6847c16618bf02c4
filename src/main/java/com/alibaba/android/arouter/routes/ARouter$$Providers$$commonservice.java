/*
 * Lists OpenServiceImpl as the provider ARouter finds when it is asked for OpenService by
 * interface.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.evtevia.commonservice.arouterserviceimpl.OpenServiceImpl;
import java.lang.Override;
import java.lang.String;
import java.util.Map;

/**
 * This module's providers, by the interface they implement.
 */
public class ARouter$$Providers$$commonservice implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    // The key is the interface's full name. Applib and master register their own classes under it
    // too, and a later put replaces this one.
    providers.put("com.quaroren.base.helper.extended.OpenService", RouteMeta.build(RouteType.PROVIDER, OpenServiceImpl.class, "/commonservice/open", "commonservice", null, -1, -2147483648));
  }
}
