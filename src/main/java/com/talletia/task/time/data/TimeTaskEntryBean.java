/*
 * Holds one cron-like schedule entry. Five text fields (minute, hour, day of month, month, day of
 * week) default to "*", and parseToken turns each into a boolean array where index i marks a
 * matching value. equalsCalendar then tests a Calendar against those arrays, so all five arrays
 * must be set, and be long enough, before it is called. The bean also carries a target class name,
 * parameter info and optional single-method call data. equals compares only the id, the schedule
 * text, the class name and the isParams flag.
 */
package com.talletia.task.time.data;

import com.talletia.sapi.task.MethodParameter;

import java.io.Serializable;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

public class TimeTaskEntryBean implements Serializable {
	/**
	 * Stays -1 until setId assigns an id.
	 */
	private int id = -1;

	private String name;
	private String minutes = "*";

	private String hours = "*";

	private String daysOfMonth = "*";

	private String months = "*";

	private String daysOfWeek = "*";

	private String className;
	private boolean isParams = false;

	private Map paramsInfo = new HashMap();

	private boolean isSingleton = false;

	private String singleMethod;

	private MethodParameter[] singleMethodParams;

	/**
	 * Match tables filled through the setters, typically from parseToken output. They stay null
	 * until set, and equalsCalendar dereferences all five.
	 */
	private boolean bMinutes[];
	private boolean bHours[];
	private boolean bDaysOfMonth[];
	private boolean bMonths[];
	private boolean bDaysOfWeek[];

	public String toString() {
		String sep = System.getProperty("line.separator");
		StringBuffer buffer = new StringBuffer();
		buffer.append(sep);
		buffer.append("id = ");
		buffer.append(this.id);
		buffer.append(sep);
		buffer.append("name = ");
		buffer.append(this.name);
		buffer.append(sep);
		buffer.append("minutes = ");
		buffer.append(this.minutes);
		buffer.append(sep);
		buffer.append("hours = ");
		buffer.append(this.hours);
		buffer.append(sep);
		buffer.append("daysOfMonth = ");
		buffer.append(this.daysOfMonth);
		buffer.append(sep);
		buffer.append("months = ");
		buffer.append(this.months);
		buffer.append(sep);
		buffer.append("daysOfWeek = ");
		buffer.append(this.daysOfWeek);
		buffer.append(sep);
		buffer.append("className = ");
		buffer.append(this.className);
		buffer.append(sep);
		buffer.append("isParams = ");
		buffer.append(this.isParams);
		buffer.append(sep);
		buffer.append("isSingleton = ");
		buffer.append(this.isSingleton);
		buffer.append(sep);
		buffer.append("singleMethod = ");
		buffer.append(this.singleMethod);
		buffer.append(sep);
		return buffer.toString();
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getMinutes() {
		return minutes;
	}

	public void setMinutes(String minutes) {
		this.minutes = minutes;
	}

	public String getHours() {
		return hours;
	}

	public void setHours(String hours) {
		this.hours = hours;
	}

	public String getDaysOfMonth() {
		return daysOfMonth;
	}

	public void setDaysOfMonth(String daysOfMonth) {
		this.daysOfMonth = daysOfMonth;
	}

	public String getMonths() {
		return months;
	}

	public void setMonths(String months) {
		this.months = months;
	}

	public String getDaysOfWeek() {
		return daysOfWeek;
	}

	public void setDaysOfWeek(String daysOfWeek) {
		this.daysOfWeek = daysOfWeek;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public boolean isParams() {
		return isParams;
	}

	public void setIsParams(boolean isParams) {
		this.isParams = isParams;
	}

	public Map getParamsInfo() {
		return paramsInfo;
	}

	public void setParamsInfo(Map paramsInfo) {
		this.paramsInfo = paramsInfo;
	}

	public boolean[] getBMinutes() {
		return bMinutes;
	}

	public void setBMinutes(boolean[] minutes) {
		bMinutes = minutes;
	}

	public boolean[] getBHours() {
		return bHours;
	}

	public void setBHours(boolean[] hours) {
		bHours = hours;
	}

	public boolean[] getBDaysOfMonth() {
		return bDaysOfMonth;
	}

	public void setBDaysOfMonth(boolean[] daysOfMonth) {
		bDaysOfMonth = daysOfMonth;
	}

	public boolean[] getBMonths() {
		return bMonths;
	}

	public void setBMonths(boolean[] months) {
		bMonths = months;
	}

	public boolean[] getBDaysOfWeek() {
		return bDaysOfWeek;
	}

	public void setBDaysOfWeek(boolean[] daysOfWeek) {
		bDaysOfWeek = daysOfWeek;
	}

	/**
	 * Each Calendar field is used directly as an index. HOUR_OF_DAY (0–23), MINUTE (0–59) and
	 * MONTH (0-based, January is 0) are used as they are. DAY_OF_WEEK (Sunday is 1) and
	 * DAY_OF_MONTH (1-based) are shifted down by one. So 14:30 on Tuesday 5 March checks
	 * bHours[14], bMinutes[30], bMonths[2], bDaysOfWeek[2] and bDaysOfMonth[4]. An array too short
	 * for its index throws ArrayIndexOutOfBoundsException.
	 */
	public boolean equalsCalendar(Calendar cal) {
		return bHours[cal.get(Calendar.HOUR_OF_DAY)]
                				&& bMinutes[cal.get(Calendar.MINUTE)] && bMonths[cal.get(Calendar.MONTH)]
                				                                               && bDaysOfWeek[cal.get(Calendar.DAY_OF_WEEK) - 1]
                				                                                              && bDaysOfMonth[cal.get(Calendar.DAY_OF_MONTH) - 1];
	}

	/**
	 * Calls equals on this bean's minutes, hours, days, months and className, so a null in any of
	 * them throws NullPointerException. Name, the singleton flag and the method data play no part
	 * in the result.
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof TimeTaskEntryBean))
			return false;
		TimeTaskEntryBean bean = (TimeTaskEntryBean) obj;
		if (this.id != bean.getId())
			return false;
		if (!this.getMinutes().equals(bean.getMinutes()))
			return false;
		if (!this.getHours().equals(bean.getHours()))
			return false;
		if (!this.getDaysOfWeek().equals(bean.getDaysOfWeek()))
			return false;
		if (!this.getDaysOfMonth().equals(bean.getDaysOfMonth()))
			return false;
		if (!this.getMonths().equals(bean.getMonths()))
			return false;
		if (!this.getClassName().equals(bean.getClassName()))
			return false;
		if (this.isParams() != bean.isParams())
			return false;
		return true;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Only sets entries of arrayBool and never clears them, so callers pass a fresh array to get
	 * just this token's values. Forms are tried in this order: "*" marks every slot; a comma list
	 * is split and each part parsed recursively, so parts may be ranges; "a-b" marks a through b
	 * inclusive; anything else is a single number. With bBeginAtOne each value shifts down one, so
	 * "1-3" marks indices 0, 1 and 2. Any failure, including an index outside the array, is
	 * rethrown as a plain Exception naming the token.
	 */
	public static void parseToken(String token, boolean[] arrayBool,
			boolean bBeginAtOne) throws Exception {

		int index, iValue;
		try {
			if (token.equals("*")) {
				for (int i = 0; i < arrayBool.length; i++) {
					arrayBool[i] = true;
				}
				return;
			}

			index = token.indexOf(",");
			// A leading comma gives index 0 and skips this branch. The whole token then reaches
			// parseInt and fails.
			if (index > 0) {
				StringTokenizer tokenizer = new StringTokenizer(token, ",");
				while (tokenizer.hasMoreTokens()) {
					String tokenlet = tokenizer.nextToken();
					parseToken(tokenlet, arrayBool, bBeginAtOne);
				}
				return;
			}

			index = token.indexOf("-");
			// A leading "-" gives index 0, so "-5" is read as the number -5 and fails on the array
			// index.
			if (index > 0) {
				int iStart = Integer.parseInt(token.substring(0, index));
				int iEnd = Integer.parseInt(token.substring(index + 1));
				if (bBeginAtOne) {
					iStart--;
					iEnd--;
				}
				// If the start exceeds the end, as in "5-3", the loop does not run and nothing is
				// marked.
				for (int i = iStart; i <= iEnd; i++) {
					arrayBool[i] = true;
				}
				return;
			}

			iValue = Integer.parseInt(token);
			if (bBeginAtOne)
				iValue--;
			arrayBool[iValue] = true;
		} catch (Exception e) {
			throw new Exception("Wrong with " + token);
		}
	}

	public void setIsSingleton(boolean isSingleton) {
		this.isSingleton = isSingleton;
	}

	public boolean isSingleton() {
		return isSingleton;
	}

	public String getSingleMethod() {
		return singleMethod;
	}

	public void setSingleMethod(String singleMethod) {
		this.singleMethod = singleMethod;
	}

	public MethodParameter[] getSingleMethodParams() {
		return singleMethodParams;
	}

	public void setSingleMethodParams(MethodParameter[] singleMethodParams) {
		this.singleMethodParams = singleMethodParams;
	}
}
