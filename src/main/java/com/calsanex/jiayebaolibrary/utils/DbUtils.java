/*
 * Random 32-character hex id made from a UUID with its dashes removed.
 */
package com.calsanex.jiayebaolibrary.utils;

import java.util.UUID;

public class DbUtils {
    public static String getRandomId() {
        return UUID.randomUUID().toString().replaceAll("-", "");
    }

}
