/*
 * Empty implementation of every ILoadDataListener callback, so subclasses override only the ones
 * they need.
 */
package org.uma.network;

public class LoadDataListener<T> implements ILoadDataListener<T> {
    @Override
    public void onStart(){}

    @Override
    public void onResponse(int action, String url, T data){}

    @Override
    public void onPostResponse(int action, Object data){}
}
