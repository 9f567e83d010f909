package org.brivarix.ttoa.interfaces;

/**
 * Single callback after an API request, with a result code and request id.
 */
public interface APImoduleInterface {
    public void APICallBack(int errCode, int requestId);
}
