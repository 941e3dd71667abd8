/*
 * A plain holder for one programme, with a getter and a setter per field. Nothing is parsed or
 * checked, so every value stays the String it was set to, null included; NotificationDb copies
 * each field to a TEXT column and back.
 */
package com.talreria.CBSlivetv.models;

/**
 * One programme of the channel list: every value is held as the String the server sent.
 */
public class ProgramDetail {

	/**
	 * Together with addedDate, this picks out a saved schedule when NotificationDb deletes one.
	 */
	private String id;
	private String title;
	private String titlek;
	private String editor1;
	/**
	 * Expected in the form yyyy/MM/dd HH:mm:ss that Util.parsetoDate reads; a schedule delete
	 * compares it as exact text, so another spelling of the same moment does not match.
	 */
	private String addedDate;
	private String addedTimestamp;
	private String channel;
	private String category;
	private String thumb;
	private String notification;
	private String start;
	private String end;
	/**
	 * Kept as its own column next to category; both go to the database unchanged.
	 */
	private String cat;
	private String endDate;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitlek() {
		return titlek;
	}

	public void setTitlek(String titlek) {
		this.titlek = titlek;
	}

	public String getEditor1() {
		return editor1;
	}

	public void setEditor1(String editor1) {
		this.editor1 = editor1;
	}

	public String getAddedDate() {
		return addedDate;
	}

	public void setAddedDate(String addedDate) {
		this.addedDate = addedDate;
	}

	public String getAddedTimestamp() {
		return addedTimestamp;
	}

	public void setAddedTimestamp(String addedTimestamp) {
		this.addedTimestamp = addedTimestamp;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getNotification() {
		return notification;
	}

	public void setNotification(String notification) {
		this.notification = notification;
	}

	public String getStart() {
		return start;
	}

	public void setStart(String start) {
		this.start = start;
	}

	public String getEnd() {
		return end;
	}

	public void setEnd(String end) {
		this.end = end;
	}

	public String getCat() {
		return cat;
	}

	public void setCat(String cat) {
		this.cat = cat;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
}
