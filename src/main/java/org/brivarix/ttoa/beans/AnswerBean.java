/*
 * Mutable holder for one answer's text, set and read through accessors.
 */
package org.brivarix.ttoa.beans;

public class AnswerBean {
    String answerText;

    public String getAnswerText() {
        return answerText;
    }

    public void setAnswerText(String answerText) {
        this.answerText = answerText;
    }
}
