package com.work.yangwaba.utils;

/**
 * 金额工具
 */
public class Utils {

    /** 保留两位小数，小数点总是 '.'（结果还会被 Float.valueOf 读回） */
    public static String get2Places(double d) {
        // Same result as VerifyUtils.get2Places: 2.005 gives "2.01".
        return VerifyUtils.get2Places(d);
    }
}
