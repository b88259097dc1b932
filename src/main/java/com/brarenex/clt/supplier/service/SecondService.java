package com.brarenex.clt.supplier.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.brarenex.clt.supplier.utils.LogManager;
import com.brarenex.ipc.CltService;

/**
 * 守护服务（二）：与 FirstService 互相绑定，对方被杀掉时把它重新拉起
 * <p>
 * Each of the pair serves CltService; on connecting it asks the other one who it is (query), and
 * when the other one goes away it starts and binds it again.
 */
public class SecondService extends Service {

    private final CltService.Stub binder = new CltService.Stub() {
        @Override
        public String query() throws RemoteException {
            return SecondService.class.getSimpleName();
        }
    };

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            CltService other = CltService.Stub.asInterface(service);
            if (other == null) {
                return;
            }
            try {
                LogManager.w("TAG", "SecondService 已连接：" + other.query());
            } catch (RemoteException e) {
                LogManager.e("TAG", "SecondService query：" + e.getMessage());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // 对方被杀掉了，重新启动并绑定
            KeepAliveHelper.startService(SecondService.this, FirstService.class);
            bindOther();
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        KeepAliveHelper.startForeground(this, 1002);
        bindOther();
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        try {
            unbindService(connection);
        } catch (IllegalArgumentException e) {
            // 未绑定
        }
        super.onDestroy();
    }

    private void bindOther() {
        bindService(new Intent(this, FirstService.class), connection, Context.BIND_IMPORTANT);
    }
}
