/*
 * Holds one alarm row as plain mutable fields with getters and setters and has no logic of its
 * own. AppAlarmManager reads it to build scheduling requests, turning the hour, minute, content
 * id, random number and selected-day list into AlarmManager broadcasts. Defaults are zero or empty
 * strings, except alarmImage and alarmShortDesc, which start as null.
 */
package com.dranevia.mudras.alarm;

public class AlarmBean {
	
	private int cId = 0;
	private int musicId = 0;
	private long alarmTime = 0;
	/**
	 * Used with Calendar.HOUR_OF_DAY, so it is a 24-hour value from 0 to 23; 19 means 7 pm.
	 */
	private int alarmHour = 0;
	private int alarmMinute = 0;
	/**
	 * AppAlarmManager treats the alarm as weekly only when this equals "Y", ignoring case; any
	 * other value, including the empty default, takes the one-time path. It must not be null,
	 * since equalsIgnoreCase is called on it.
	 */
	private String isRepetable = "";
	/**
	 * JSON array text whose objects each carry an int "aId", used as the PendingIntent request
	 * code, and an int "day", a Calendar DAY_OF_WEEK from Sunday = 1 to Saturday = 7; for example
	 * [{"aId":12,"day":2}]. The empty default does not parse as a JSON array, so nothing is
	 * scheduled from it.
	 */
	private String selectedDay = "";
	private int sunStatus = 0;
	private int monStatus = 0;
	private int tueStatus = 0;
	private int wedStatus = 0;
	private int thuStatus = 0;
	private int friStatus = 0;
	private int satStatus = 0;
	private String alarmFormattedTime = "";
	private String alarmTitle = "";
	private String alarmImage;
	private String alarmShortDesc;
	/**
	 * Sent as the "cId" extra on every alarm broadcast built from this bean.
	 */
	private int alarmContentId = 0;
	private String alarmCanNotify = "";
	/**
	 * Sent as the "randomNum" extra; the missed-alarm checks look up the stored fired date by this
	 * value, and the database queries select rows by it.
	 */
	private int alarmRandomNum = 0;
	private int rowId = 0;

	public String getAlarmCanNotify() {
		return alarmCanNotify;
	}
	
	public int getAlarmContentId() {
		return alarmContentId;
	}
	
	public String getAlarmFormattedTime() {
		return alarmFormattedTime;
	}
	
	public int getAlarmHour() {
		return alarmHour;
	}
	
	public String getAlarmImage() {
		return alarmImage;
	}
	
	public int getAlarmMinute() {
		return alarmMinute;
	}
	
	public int getAlarmRandomNum() {
		return alarmRandomNum;
	}
	
	public String getAlarmShortDesc() {
		return alarmShortDesc;
	}
	
	public long getAlarmTime() {
		return alarmTime;
	}
	
	public String getAlarmTitle() {
		return alarmTitle;
	}
	
	public int getFriStatus() {
		return friStatus;
	}
	
	public String getIsRepetable() {
		return isRepetable;
	}
	
	public int getMonStatus() {
		return monStatus;
	}
	
	public int getMusicId() {
		return musicId;
	}
	
	public int getSatStatus() {
		return satStatus;
	}
	
	public String getSelectedDay() {
		return selectedDay;
	}
	
	public int getSunStatus() {
		return sunStatus;
	}
	
	public int getThuStatus() {
		return thuStatus;
	}
	
	public int getTueStatus() {
		return tueStatus;
	}
	
	public int getWedStatus() {
		return wedStatus;
	}
	
	public void setAlarmCanNotify(String alarmCanNotify) {
		this.alarmCanNotify = alarmCanNotify;
	}
	
	public void setAlarmContentId(int alarmContentId) {
		this.alarmContentId = alarmContentId;
	}
	
	public void setAlarmFormattedTime(String alarmFormattedTime) {
		this.alarmFormattedTime = alarmFormattedTime;
	}
	
	public void setAlarmHour(int alarmHour) {
		this.alarmHour = alarmHour;
	}
	
	public void setAlarmImage(String alarmImage) {
		this.alarmImage = alarmImage;
	}
	
	public void setAlarmMinute(int alarmMinute) {
		this.alarmMinute = alarmMinute;
	}
	
	public void setAlarmRandomNum(int alarmRandomNum) {
		this.alarmRandomNum = alarmRandomNum;
	}
	
	public void setAlarmShortDesc(String alarmShortDesc) {
		this.alarmShortDesc = alarmShortDesc;
	}
	
	public void setAlarmTime(long alarmTime) {
		this.alarmTime = alarmTime;
	}
	
	public void setAlarmTitle(String alarmTitle) {
		this.alarmTitle = alarmTitle;
	}
	
	public void setFriStatus(int friStatus) {
		this.friStatus = friStatus;
	}
	
	public void setIsRepetable(String isRepetable) {
		this.isRepetable = isRepetable;
	}
	
	public void setMonStatus(int monStatus) {
		this.monStatus = monStatus;
	}
	
	public void setMusicId(int musicId) {
		this.musicId = musicId;
	}
	
	public void setSatStatus(int satStatus) {
		this.satStatus = satStatus;
	}
	
	public void setSelectedDay(String selectedDay) {
		this.selectedDay = selectedDay;
	}
	
	public void setSunStatus(int sunStatus) {
		this.sunStatus = sunStatus;
	}
	
	public void setThuStatus(int thuStatus) {
		this.thuStatus = thuStatus;
	}
	
	public void setTueStatus(int tueStatus) {
		this.tueStatus = tueStatus;
	}
	
	public void setWedStatus(int wedStatus) {
		this.wedStatus = wedStatus;
	}
	
	
}
