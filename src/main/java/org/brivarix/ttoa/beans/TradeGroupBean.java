package org.brivarix.ttoa.beans;

public class TradeGroupBean {

	int    tradeGroupId;
	String tradeGroupName;
	int    tradeIcon;
    
    String nameCompare;
    
	public int getTradeGroupId() {
		return tradeGroupId;
	}
	/**
	 * Writes tradeGroupId, the value read back by getTradeGroupId; the setter and getter names do
	 * not pair up.
	 */
	public void setTradeTypeId(int tradeGroupId) {
		this.tradeGroupId = tradeGroupId;
	}
	public String getTradeGroupName() {
		return tradeGroupName;
	}
	/**
	 * Writes tradeGroupName, the value read back by getTradeGroupName.
	 */
	public void setTradeName(String tradeGroupName) {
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
