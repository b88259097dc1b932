package com.brarenex.clt.supplier.utils;

import com.brarenex.clt.supplier.bean.Site;
import com.brarenex.clt.supplier.viewinterface.INotifyHomeListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 站点切换后通知首页刷新数据
 */
public class NotifyDataManager {

    public static NotifyDataManager instance;
    /**
     * Copy-on-write, so a listener may be added while a broadcast runs.
     */
    private List<INotifyHomeListener> iListenerList = new CopyOnWriteArrayList<INotifyHomeListener>();

    public static NotifyDataManager getInstance() {
        if (instance == null) {
            instance = new NotifyDataManager();
        }
        return instance;
    }

    /**
     * A listener already registered is not added again.
     */
    public void registerListtener(INotifyHomeListener iListener) {
        if (!iListenerList.contains(iListener)) {
            iListenerList.add(iListener);
        }
    }

    public void unRegisterListener(INotifyHomeListener iListener) {
        iListenerList.remove(iListener);
    }

    /**
     * 发送广播
     *
     * @param site 切换后的站点
     */
    public void sendBroadCast(Site site) {
        for (INotifyHomeListener iListener : iListenerList) {
            iListener.notifyData(site);
        }
    }
}
