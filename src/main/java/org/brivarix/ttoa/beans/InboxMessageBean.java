/*
 * Carries one inbox message from the database to the inbox screens. Every field is set one at a
 * time through its setter, so a fresh bean has 0 in each int and null in each String until it is
 * filled.
 */
package org.brivarix.ttoa.beans;

import java.io.Serializable;

/**
 * One inbox row in the current language. Serializable so a message can be handed to
 * InboxDetailFragment in its arguments. tradeId and tradeName are only set for session 2.
 */
public class InboxMessageBean implements Serializable {

    /**
     * inboxId and messageId are separate ints: the first is the inbox row, the second the message
     * it shows.
     */
    private int inboxId;
    private int messageId;
    private String title;
    private String message;
    /**
     * sessionId picks the kind of message; itemId is the id within that session.
     */
    private int sessionId;
    private int itemId;
    /**
     * Status and time are kept as strings, not parsed into flags or dates.
     */
    private String status;
    private String time;
    /**
     * tradeId is a String here, while the other ids are ints.
     */
    private String tradeId;
    private String tradeName;

    public int getInboxId() {
        return inboxId;
    }

    public void setInboxId(int inboxId) {
        this.inboxId = inboxId;
    }

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getSessionId() {
        return sessionId;
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTradeId() {
        return tradeId;
    }

    public void setTradeId(String tradeId) {
        this.tradeId = tradeId;
    }

    public String getTradeName() {
        return tradeName;
    }

    public void setTradeName(String tradeName) {
        this.tradeName = tradeName;
    }
}
