/*
 * Captures the generic argument of a parser subclass at construction, so parse can deserialize
 * into that type.
 */
package com.norlatix.common.net.callback;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

/**
 * mType is the type argument of the subclass (create it as an anonymous subclass: new OkJsonParser<X>(){}).
 */
public abstract class OkBaseJsonParser<T> {

    protected Type mType;

    public OkBaseJsonParser() {
        // Only the direct superclass is read: new OkJsonParser<User>(){} gives User, and a raw
        // subclass falls back to Object.
        Type superclass = getClass().getGenericSuperclass();
        if (superclass instanceof ParameterizedType) {
            mType = ((ParameterizedType) superclass).getActualTypeArguments()[0];
        } else {
            mType = Object.class;
        }
    }

    public abstract T parse(Response response) throws IOException;
}
