/*
 * Plain mutable holder for a trade group's id, name, icon number and a nameCompare string, each
 * read and written through a matching getter and setter with no checks.
 */
package org.brivarix.ttoa.beans;

public class TradeGroupBean {

	/**
	 * These fields have no access modifier, so classes in this package can read and write them
	 * without the setters; unset ints stay 0 and unset strings stay null.
	 */
	int    tradeGroupId;
	String tradeGroupName;
	int    tradeIcon;
    
    String nameCompare;
    
	public int getTradeGroupId() {
		return tradeGroupId;
	}
	public void setTradeGroupId(int tradeGroupId) {
		this.tradeGroupId = tradeGroupId;
	}
	public String getTradeGroupName() {
		return tradeGroupName;
	}
	public void setTradeGroupName(String tradeGroupName) {
		this.tradeGroupName = tradeGroupName;
	}
	
	public int getTradeIcon() {
		return tradeIcon;
	}
	public void setTradeIcon(int tradeIcon) {
		this.tradeIcon = tradeIcon;
	}

	 /**
     * @return the nameCompare
     */
    public String getNameCompare() {
        return nameCompare;
    }
    /**
     * @param nameCompare the nameCompare to set
     */
    public void setNameCompare(String nameCompare) {
        this.nameCompare = nameCompare;
    }
}
