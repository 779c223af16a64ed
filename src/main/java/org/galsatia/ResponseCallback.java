/*
 * Receives executeAsync results: the parsed response, or the exception that ended the call.
 */
package org.galsatia;

public interface ResponseCallback<T> {

    public void onSuccess(ZeusResponse<T> response);

    public void onError(Exception e);
}
