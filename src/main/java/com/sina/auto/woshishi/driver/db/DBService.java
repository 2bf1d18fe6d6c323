/*
 * A SQLite cache with two tables, orders and banners, both filled from OrderItem. Banner saves
 * replace the whole table in one transaction. Order saves only append rows, and the table is
 * cleared separately by deleteOrders. Both readers return rows in rowid order, which is the order
 * they were inserted.
 */
package com.sina.auto.woshishi.driver.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sina.auto.woshishi.driver.model.OrderItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 缓存最近一次取到的订单和广告图，无网络时显示
 */
public class DBService extends SQLiteOpenHelper {

	public DBService(Context context) {
		// Schema version 1. Raising it runs onUpgrade, which drops both tables and loses the
		// cached rows.
		super(context, "woshishi.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Every column is TEXT, matching OrderItem's String fields.
		db.execSQL("CREATE TABLE orders (orderId TEXT, statusStr TEXT, machine TEXT, address TEXT, status TEXT, timeField TEXT, dateStr TEXT)");
		db.execSQL("CREATE TABLE banners (id TEXT, title TEXT, img TEXT, url TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS orders");
		db.execSQL("DROP TABLE IF EXISTS banners");
		onCreate(db);
	}

	public void deleteOrders() {
		getWritableDatabase().delete("orders", null, null);
	}

	/**
	 * Each row is inserted on its own, outside any transaction. Rows from earlier calls stay until
	 * deleteOrders runs, so two calls without it in between store duplicates.
	 */
	public void saveOrders(List<OrderItem> orders) {
		SQLiteDatabase db = getWritableDatabase();
		for (OrderItem order : orders) {
			ContentValues values = new ContentValues();
			values.put("orderId", order.orderId);
			values.put("statusStr", order.statusStr);
			values.put("machine", order.machine);
			values.put("address", order.address);
			values.put("status", order.status);
			values.put("timeField", order.timeField);
			values.put("dateStr", order.dateStr);
			db.insert("orders", null, values);
		}
	}

	public List<OrderItem> getOrders() {
		List<OrderItem> orders = new ArrayList<OrderItem>();
		// Ordering by rowid returns orders in the order saveOrders inserted them.
		Cursor c = getReadableDatabase().query("orders", null, null, null, null, null, "rowid");
		while (c.moveToNext()) {
			OrderItem order = new OrderItem();
			// The column index is looked up again for every row.
			order.orderId = c.getString(c.getColumnIndex("orderId"));
			order.statusStr = c.getString(c.getColumnIndex("statusStr"));
			order.machine = c.getString(c.getColumnIndex("machine"));
			order.address = c.getString(c.getColumnIndex("address"));
			order.status = c.getString(c.getColumnIndex("status"));
			order.timeField = c.getString(c.getColumnIndex("timeField"));
			order.dateStr = c.getString(c.getColumnIndex("dateStr"));
			orders.add(order);
		}
		c.close();
		return orders;
	}

	/**
	 * The delete and the inserts form one transaction. If anything throws before
	 * setTransactionSuccessful, endTransaction rolls back and the previous banners remain.
	 */
	public void saveBanners(List<OrderItem> banners) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			db.delete("banners", null, null);
			for (OrderItem banner : banners) {
				ContentValues values = new ContentValues();
				values.put("id", banner.id);
				values.put("title", banner.title);
				values.put("img", banner.img);
				values.put("url", banner.url);
				db.insert("banners", null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Only id, title, img and url are filled; the order fields of each OrderItem stay null.
	 */
	public List<OrderItem> getBanners() {
		List<OrderItem> banners = new ArrayList<OrderItem>();
		Cursor c = getReadableDatabase().query("banners", null, null, null, null, null, "rowid");
		while (c.moveToNext()) {
			OrderItem banner = new OrderItem();
			banner.id = c.getString(c.getColumnIndex("id"));
			banner.title = c.getString(c.getColumnIndex("title"));
			banner.img = c.getString(c.getColumnIndex("img"));
			banner.url = c.getString(c.getColumnIndex("url"));
			banners.add(banner);
		}
		c.close();
		return banners;
	}
}
