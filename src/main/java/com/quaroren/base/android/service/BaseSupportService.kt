/*
 * Abstract Android Service with no added members, which BaseService extends.
 */
package com.quaroren.base.android.service

import android.app.Service

abstract class BaseSupportService : Service()
