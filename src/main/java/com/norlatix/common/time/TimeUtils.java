/*
 * Reports whether the current local time is before noon by reading Calendar.AM_PM from a calendar
 * set to now; value 0 (AM) gives true.
 */
package com.norlatix.common.time;

import java.util.Calendar;

public class TimeUtils {
	/*
	 * true 上午
	 * false下午
	 * 
	 * */
	@SuppressWarnings("static-access")
	public static boolean isAM_PM(){
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
	//Calendar中，HOUR_OF_DAY是24小时值，HOUR是12小时值
	 final int  amPm = calendar.get(calendar.AM_PM);
        if(amPm==0){
        	return true;
        }else{
        	return false;
        }
	}
}
