package com.quaroren.base.helper.extended

import org.greenrobot.eventbus.EventBus

/*扩展eventBus注册和解注册*/
fun Any.registerEventBus(){
    // Checked first because the default EventBus throws when the same subscriber registers twice.
    if (!EventBus.getDefault().isRegistered(this)) {
        EventBus.getDefault().register(this)
    }
}

fun Any.unRegisterEventBus(){
    EventBus.getDefault().unregister(this)
}

fun postEvent(any: Any){//这个在kotlin里面不能使用Object 要使用Any
    EventBus.getDefault().post(any)
}

fun postStickyEvent(any: Any){
    // The event is kept as the latest of its type, so subscribers that register later still
    // receive it.
    EventBus.getDefault().postSticky(any)
}
