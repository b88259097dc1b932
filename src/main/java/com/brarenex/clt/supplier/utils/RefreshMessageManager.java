package com.brarenex.clt.supplier.utils;

import com.brarenex.clt.supplier.viewinterface.IRefreshMessageListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 发起未读消息刷新广播
 */

public class RefreshMessageManager {

    public static RefreshMessageManager instance;
    /**
     * Copy-on-write, so a listener may unregister during a broadcast without breaking the loop.
     * The loop walks the snapshot it started with.
     */
    private List<IRefreshMessageListener> iListenerList = new CopyOnWriteArrayList<IRefreshMessageListener>();


    public static RefreshMessageManager getInstance() {

        if (instance == null) {

            instance = new RefreshMessageManager();
        }

        return instance;
    }


    /**
     * Duplicates are kept. A listener added twice is called twice per broadcast, and
     * unRegisterListener removes only one copy.
     */
    public void registerListtener(IRefreshMessageListener iListener) {
        iListenerList.add(iListener);
    }

    public void unRegisterListener(IRefreshMessageListener iListener) {

        if (iListenerList.contains(iListener)) {

            iListenerList.remove(iListener);
        }
    }

    /**
     * 发送广播
     *
     * @param size 未读消息数量
     */
    public void sendBroadCastRefreshMessageunReader(int size) {
        // Listeners are called on the sender's thread, in registration order.
        for (IRefreshMessageListener iListener : iListenerList) {
            iListener.refreshMessageunReader(size);
        }
    }

    public void sendBroadCastRefreshSystemMessageunReader(int size) {
        for (IRefreshMessageListener iListener : iListenerList) {
            iListener.refreshSystemMessageunReader(size);
        }
    }

    public void sendBroadCastRefreshSessionMessageunReader(int size) {
        for (IRefreshMessageListener iListener : iListenerList) {
            iListener.refreshSessionMessageunReader(size);
        }
    }

    public void sendBroadCastRefreshValidationMessageunReader(int size) {
        for (IRefreshMessageListener iListener : iListenerList) {
            iListener.refreshValidationMessageunReader(size);
        }
    }


}
