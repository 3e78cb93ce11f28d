/*
 * Reads and writes member records in the userRecord table, keyed by userId, through one
 * SQLiteDatabase taken from DbHelper. getInstance builds a single shared instance on first use.
 * saveMemberInfo looks the record up with getMemberInfo, then either inserts a new row or hands
 * off to updateMemberInfo, so a user keeps one row as long as every write goes through it.
 */
package com.pelvano.screenshot.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelvano.screenshot.model.MemberInfo;

public class UserDbManager {

	private static UserDbManager userDbManager = null;
	private   SQLiteDatabase db;
	
	/**
	 * Lazily creates the shared instance; only the context of the first call is used, and contexts
	 * passed later are ignored.
	 */
	public static UserDbManager getInstance(Context cxt){
		if(userDbManager == null){
			userDbManager = new UserDbManager(cxt);
		}
		return userDbManager;
	}
	
	private DbHelper dbHelper;
	private UserDbManager(Context context){
		dbHelper = DbHelper.getInstance(context); 
		db = dbHelper.db; 
	}
	
	/**
	 * 获取用户信息
	 * @param userId
	 * @return
	 */
	public MemberInfo  getMemberInfo(String userId)
    {
		MemberInfo  item = null;
		String  storedValueSQL = " select userId,nick,image,memberType,typeStr,memberExpireTime,statusStr from userRecord where userId = ? ";
		// userId is bound as a query parameter, so its text never enters the SQL; every matching
		// row is read and the last one wins, and no match leaves null.
		Cursor c = db.rawQuery(storedValueSQL, new String[]{userId});
		while(c.moveToNext())
		{
			// Cursor indexes 0 to 6 follow the select list order, so reordering columns there
			// shifts the constructor arguments.
			item = new MemberInfo(c.getLong(0),c.getString(1),c.getString(2),c.getInt(3),c.getString(4),c.getString(5),c.getString(6));
		}
		c.close();
         return item;
    } 
		
	
	public void  saveMemberInfo(MemberInfo  item) {
		// The id is converted to a string to match the lookup's parameter type.
		MemberInfo  storedItem = getMemberInfo(item.userId+"");
		if(storedItem==null){
			ContentValues values = new ContentValues();
			values.put("userId", item.userId);
			values.put("nick", item.nick);
			values.put("image", item.image);
			values.put("memberType", item.memberType);
			values.put("typeStr", item.typeStr);
			values.put("memberExpireTime", item.memberExpireTime);
			
			values.put("statusStr", item.statusStr);
			// "_id" is passed as the null-column hack argument of insert.
			db.insert("userRecord", "_id", values);
		}else{
			updateMemberInfo(item);
		}
    }
	
	public void  updateMemberInfo(MemberInfo item) {
		ContentValues values = new ContentValues();
		values.put("nick", item.nick);
		values.put("image", item.image);
		values.put("memberType", item.memberType);
		values.put("typeStr", item.typeStr);
		values.put("memberExpireTime", item.memberExpireTime);
		values.put("statusStr", item.statusStr);
		
		String whereClause   = "userId = ?";
		String[] whereArgs   = {item.userId+""};
		// userId itself is never rewritten; if no row matches, nothing changes.
		db.update("userRecord", values, whereClause, whereArgs);
	}
	
	public  void  deleteMemberInfo(String userId) {
		String whereClause   = "userId = ?  ";
		String[] whereArgs   = {userId};
		// Removes every row with this userId; a missing row is not an error.
		db.delete("userRecord", whereClause, whereArgs);
    }
	
}
