/*
 * Keeps a shopping cart in a local SQLite table keyed by user id plus goods id, so a user holds at
 * most one row per item. Every public method opens its own Helper and closes it before returning.
 * Reads go through getSecondGoodsTypeList, which loads the rows of all users; find and the count
 * methods then filter them in memory. Writes match the composite key through where and args, and
 * saveGoodsNumber falls back to an insert when no row matched. Quantities are stored as text and
 * parsed with Integer.parseInt when they are read or summed.
 */
package com.work.yangwaba.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.work.yangwaba.Bean.GoodsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车：本地 SQLite，每个用户每件商品一行
 * menupos 是用户 id，name 是“书名,出版社”，goodsprices 是每件运费，goodsprice 是单价，flag 表示选中结算
 */
public class OperateGoodsDataBaseStatic {

    private static final String TABLE = "goods";

    /**
     * Opens goods.db at schema version 1 with the application context rather than the caller's
     * context.
     */
    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context.getApplicationContext(), "goods.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The composite primary key (menupos, goodsid) rejects a second row for the same user
            // and item, which is why saveGoodsNumber tries an update first.
            db.execSQL("CREATE TABLE " + TABLE + " (menupos INTEGER, goodsid INTEGER, goodsnum TEXT, name TEXT,"
                    + " goodsprices TEXT, goodsprice TEXT, logo TEXT, flag INTEGER, stock INTEGER,"
                    + " PRIMARY KEY (menupos, goodsid))");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /** 全部用户的购物车商品，调用处再按用户筛选 */
    public static List<GoodsBean> getSecondGoodsTypeList(Context context) {
        List<GoodsBean> list = new ArrayList<>();
        Helper helper = new Helper(context);
        // Ordered by rowid, which is insertion order, so items keep the order in which they were
        // first added; updating a row does not move it.
        Cursor c = helper.getReadableDatabase().query(TABLE, null, null, null, null, null, "rowid");
        while (c.moveToNext()) {
            GoodsBean bean = new GoodsBean();
            bean.setMenupos(c.getInt(c.getColumnIndexOrThrow("menupos")));
            bean.setGoodsid(c.getInt(c.getColumnIndexOrThrow("goodsid")));
            bean.setGoodsnum(c.getString(c.getColumnIndexOrThrow("goodsnum")));
            bean.setName(c.getString(c.getColumnIndexOrThrow("name")));
            bean.setGoodsprices(c.getString(c.getColumnIndexOrThrow("goodsprices")));
            bean.setGoodsprice(c.getString(c.getColumnIndexOrThrow("goodsprice")));
            bean.setLogo(c.getString(c.getColumnIndexOrThrow("logo")));
            // flag is stored as 1 or 0, and any stored value other than 1 reads as false.
            bean.setFlag(c.getInt(c.getColumnIndexOrThrow("flag")) == 1);
            bean.setStock(c.getInt(c.getColumnIndexOrThrow("stock")));
            list.add(bean);
        }
        c.close();
        helper.close();
        return list;
    }

    /** 加入购物车：已有这件商品时数量累加，不超过库存 */
    public static void saveGoodsNumber(Context context, int userId, int stock, int goodsId, String num, String name,
                                       String freight, String price, String logo, boolean flag) {
        // Adds num to the amount already in the cart and caps the result at stock: with 3 in the
        // cart, num "4" and stock 5, the total of 7 is stored as 5. A non-numeric num throws
        // NumberFormatException.
        int total = getSecondGoodsNumber(context, userId, goodsId) + Integer.parseInt(num);
        ContentValues values = new ContentValues();
        values.put("menupos", userId);
        values.put("goodsid", goodsId);
        values.put("goodsnum", String.valueOf(Math.min(total, stock)));
        values.put("name", name);
        values.put("goodsprices", freight);
        values.put("goodsprice", price);
        values.put("logo", logo);
        values.put("flag", flag ? 1 : 0);
        values.put("stock", stock);
        Helper helper = new Helper(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        // update returns the number of rows changed; 0 means this user has no row for the item
        // yet, so a new row is inserted. The other columns take this call's values.
        if (db.update(TABLE, values, where(), args(userId, goodsId)) == 0) {
            db.insert(TABLE, null, values);
        }
        helper.close();
    }

    /** 某用户购物车商品总件数 */
    public static int getSecondGoodsNumberAll(Context context, int userId) {
        int all = 0;
        for (GoodsBean bean : getSecondGoodsTypeList(context)) {
            // Only this user's rows count; rows of 2 and 3 give 5, and no rows give 0.
            if (bean.getMenupos() == userId) {
                all += Integer.parseInt(bean.getGoodsnum());
            }
        }
        return all;
    }

    /** 某件商品的数量，不在购物车时为 0 */
    public static int getSecondGoodsNumber(Context context, int userId, int goodsId) {
        GoodsBean bean = find(context, userId, goodsId);
        return bean == null ? 0 : Integer.parseInt(bean.getGoodsnum());
    }

    /** 修改数量，返回新的数量 */
    public static int updateNum(Context context, int userId, int goodsId, String num) {
        ContentValues values = new ContentValues();
        values.put("goodsnum", num);
        // Writes num as given, then reads it back from the table, so a missing row changes nothing
        // and 0 is returned.
        update(context, userId, goodsId, values);
        return getSecondGoodsNumber(context, userId, goodsId);
    }

    /** 是否选中结算 */
    public static boolean getSecondGoodsflag(Context context, int userId, int goodsId) {
        GoodsBean bean = find(context, userId, goodsId);
        return bean != null && bean.getFlag();
    }

    /** 修改选中状态，返回新的状态 */
    public static boolean updateflag(Context context, int userId, int goodsId, boolean flag) {
        // The flag is read back from the table, so false is returned when the row does not exist.
        updatefalse(context, userId, goodsId, flag);
        return getSecondGoodsflag(context, userId, goodsId);
    }

    /** 修改选中状态（全选时用） */
    public static void updatefalse(Context context, int userId, int goodsId, boolean flag) {
        ContentValues values = new ContentValues();
        values.put("flag", flag ? 1 : 0);
        update(context, userId, goodsId, values);
    }

    /** 从当前登录用户的购物车删除这件商品 */
    public static boolean deleteList(Context context, int goodsId) {
        // Unlike the other methods, this one takes the user from the "userid" int preference and
        // uses -1000 when that preference is absent.
        int userId = PreferenceUtils.getPrefInt(context, "userid", -1000);
        Helper helper = new Helper(context);
        // true only when at least one matching row was removed.
        boolean deleted = helper.getWritableDatabase().delete(TABLE, where(), args(userId, goodsId)) > 0;
        helper.close();
        return deleted;
    }

    /**
     * Linear scan over the rows of all users; returns null when this user has no row for goodsId.
     */
    private static GoodsBean find(Context context, int userId, int goodsId) {
        for (GoodsBean bean : getSecondGoodsTypeList(context)) {
            if (bean.getMenupos() == userId && bean.getGoodsid() == goodsId) {
                return bean;
            }
        }
        return null;
    }

    private static void update(Context context, int userId, int goodsId, ContentValues values) {
        Helper helper = new Helper(context);
        // Changes only a matching row and never inserts one.
        helper.getWritableDatabase().update(TABLE, values, where(), args(userId, goodsId));
        helper.close();
    }

    /**
     * The placeholders are bound by args in the same order: user id first, then goods id.
     */
    private static String where() {
        return "menupos = ? AND goodsid = ?";
    }

    private static String[] args(int userId, int goodsId) {
        return new String[]{String.valueOf(userId), String.valueOf(goodsId)};
    }
}
