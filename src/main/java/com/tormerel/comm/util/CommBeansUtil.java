/*
 * Builds key-value beans whose value is converted through JsonFieldKeyValuesUtil, so a Date is
 * stored as its epoch milliseconds.
 */
package com.tormerel.comm.util;

import com.tormerel.comm.beans.comm.Type_Kv;
import com.tormerel.comm.json.JsonFieldKeyValuesUtil;

public final class CommBeansUtil {

    public static Type_Kv createTypeKv(String key, Object value) {
        Type_Kv kv = new Type_Kv();
        kv.setKey(key);
        kv.setValue(JsonFieldKeyValuesUtil.valueOf(value));
        return kv;
    }
}
