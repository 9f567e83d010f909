/*
 * Holds one FAQ entry as a question string and an answer string, each with a plain getter and
 * setter.
 */
package org.brivarix.ttoa.beans;

public class FAQBean {
    String FAQQuestion;
    String FAQAnswer;

    public String getFAQQuestion() {
        return FAQQuestion;
    }

    public void setFAQQuestion(String FAQQuestion) {
        this.FAQQuestion = FAQQuestion;
    }

    public String getFAQAnswer() {
        return FAQAnswer;
    }

    public void setFAQAnswer(String FAQAnswer) {
        this.FAQAnswer = FAQAnswer;
    }
}
