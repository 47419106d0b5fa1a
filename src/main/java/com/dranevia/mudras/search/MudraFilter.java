/*
 * Holds one search suggestion: three integer ids, a text, the text's language, a weight and a
 * status, each with a getter and setter. AutoCompleteAdapter shows the text and tags the row with
 * getFilterId, which the search screen then uses to look up matching mudras.
 */
package com.dranevia.mudras.search;

public class MudraFilter {

	
	private int filterId;
	private int filtercId;
	private int filterSyncId;
	/**
	 * May contain "[SQ]", which the adapters display as an apostrophe.
	 */
	private String filterText;
	private String filterTextLang;
	private int filterTextWeight;
	private String status;
	
	public int getFilterId() {
		return filterId;
	}
	public int getFilterSyncId() {
		return filterSyncId;
	}
	public String getFilterText() {
		return filterText;
	}
	public String getFilterTextLang() {
		return filterTextLang;
	}
	public int getFilterTextWeight() {
		return filterTextWeight;
	}
	public int getFiltercId() {
		return filtercId;
	}
	public String getStatus() {
		return status;
	}	

	public void setFilterId(int filterId) {
		this.filterId = filterId;
	}
	public void setFilterSyncId(int filterSyncId) {
		this.filterSyncId = filterSyncId;
	}
	public void setFilterText(String filterText) {
		this.filterText = filterText;
	}
	public void setFilterTextLang(String filterTextLang) {
		this.filterTextLang = filterTextLang;
	}
	public void setFilterTextWeight(int filterTextWeight) {
		this.filterTextWeight = filterTextWeight;
	}
	public void setFiltercId(int filtercId) {
		this.filtercId = filtercId;
	}
	public void setStatus(String status) {
		this.status = status;
	}
}
