package org.brivarix.ttoa.beans;

/**
 * Tag of a form answer view: the session and question it answers and, for a preset choice, the
 * answer id (-1 for free text).
 */
public class SavedAnswerHolder {

    private final int sessionId;
    private final int questionId;
    private final int presetAnswerId;

    public SavedAnswerHolder(int sessionId, int questionId, int presetAnswerId) {
        this.sessionId = sessionId;
        this.questionId = questionId;
        this.presetAnswerId = presetAnswerId;
    }

    public int getSessionId() {
        return sessionId;
    }

    public int getQuestionId() {
        return questionId;
    }

    public int getPresetAnswerId() {
        return presetAnswerId;
    }
}
