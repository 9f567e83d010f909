package org.brivarix.ttoa.interfaces;

/**
 * Single callback after an API request, with the request's tag and its status.
 */
public interface APImoduleInterface {
    public void APICallBack(int requestTag, int status);
}
