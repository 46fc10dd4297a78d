/*
 * BaseDBSupport2 subclass; DbSupport uses its statics and builds one for migration.
 */
package com.fendator.laguaz.db;

import android.content.Context;

import com.renvinor.frame.database.BaseDBSupport2;

public class MyDb extends BaseDBSupport2 {

	protected MyDb(Context context) {
		super(context);
	}

}
