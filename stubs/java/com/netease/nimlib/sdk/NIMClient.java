// Stand-in for the NetEase IM (NIM) SDK's NIMClient. The served SDK needs its Android native
// libraries and NetEase's cloud, neither of which can run here, so this is a plain in-memory
// stand-in: it keeps the signed-in account and the online status, the friend list, the teams, the
// sent messages and the recent sessions built from them, and the system notifications, and tells
// the registered observers of every change. No other user exists, so nothing is ever received
// (no incoming messages, receipts, system notifications or kick-outs). Service calls answer
// through their InvocationFuture later on the main thread, as the real SDK does.
package com.netease.nimlib.sdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.constant.VerifyType;
import com.netease.nimlib.sdk.friend.model.AddFriendData;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.SystemMessageObserver;
import com.netease.nimlib.sdk.msg.SystemMessageService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MessageReceipt;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.CreateTeamResult;
import com.netease.nimlib.sdk.team.model.Team;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class NIMClient {
    private static final Store STORE = new Store();

    /**
     * The service object for one of the service interfaces; all are kept by one in-memory store.
     */
    public static <T> T getService(Class<T> service) {
        // Any service interface that Store does not implement throws IllegalArgumentException
        // here, whereas the SDK hands out each of its services.
        if (!service.isInstance(STORE)) {
            throw new IllegalArgumentException("the NIM stand-in has no " + service.getName());
        }
        return service.cast(STORE);
    }

    public static StatusCode getStatus() {
        return STORE.status;
    }

    /**
     * The signed-in account, or null.
     */
    public static String getCurrentAccount() {
        return STORE.account;
    }

    /**
     * Turns status-bar notifications of new messages on or off. No message arrives here, so none
     * is ever shown; the setting is only kept.
     */
    public static void toggleNotification(boolean on) {
        STORE.notificationOn = on;
    }

    private static void runOnMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * A result that reaches its callback on the main thread, whether it is completed before or
     * after the callback is set.
     */
    private static final class Future<T> implements InvocationFuture<T> {
        private RequestCallback<T> callback;
        private boolean done;
        private int code;
        private T value;

        static <T> Future<T> of(int code, T value) {
            Future<T> future = new Future<>();
            future.complete(code, value);
            return future;
        }

        @Override
        public synchronized void setCallback(RequestCallback<T> callback) {
            this.callback = callback;
            if (done) {
                deliver();
            }
        }

        synchronized void complete(int code, T value) {
            this.code = code;
            this.value = value;
            done = true;
            if (callback != null) {
                deliver();
            }
        }

        private void deliver() {
            final RequestCallback<T> target = callback;
            final int resultCode = code;
            final T result = value;
            callback = null;
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (resultCode == 200) {
                        target.onSuccess(result);
                    } else {
                        target.onFailed(resultCode);
                    }
                }
            });
        }
    }

    private static final class Contact implements RecentContact {
        final String contactId;
        final SessionTypeEnum sessionType;
        String fromAccount;
        String content;
        long time;
        int unreadCount;

        Contact(String contactId, SessionTypeEnum sessionType) {
            this.contactId = contactId;
            this.sessionType = sessionType;
        }

        @Override
        public String getContactId() {
            return contactId;
        }

        @Override
        public SessionTypeEnum getSessionType() {
            return sessionType;
        }

        @Override
        public String getFromAccount() {
            return fromAccount;
        }

        @Override
        public String getContent() {
            return content;
        }

        @Override
        public long getTime() {
            return time;
        }

        @Override
        public int getUnreadCount() {
            return unreadCount;
        }
    }

    private static final class TeamRecord implements Team {
        final String id;
        final String name;
        final Set<String> members = new LinkedHashSet<>();

        TeamRecord(String id, String name) {
            this.id = id;
            this.name = name;
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        public String getName() {
            return name;
        }
    }

    private static final class Store implements AuthService, AuthServiceObserver, MsgService,
            MsgServiceObserve, SystemMessageService, SystemMessageObserver, FriendService, TeamService {
        volatile StatusCode status = StatusCode.UNLOGIN;
        volatile String account;
        volatile boolean notificationOn = true;
        String chattingAccount;
        SessionTypeEnum chattingType = SessionTypeEnum.None;

        final List<IMMessage> messages = new ArrayList<>();
        final Map<String, Contact> recents = new LinkedHashMap<>();
        final List<SystemMessage> systemMessages = new ArrayList<>();
        final Set<String> friends = new LinkedHashSet<>();
        final Map<String, TeamRecord> teams = new LinkedHashMap<>();
        int nextTeamId = 1;

        final List<Observer<StatusCode>> statusObservers = new CopyOnWriteArrayList<>();
        final List<Observer<List<IMMessage>>> messageObservers = new CopyOnWriteArrayList<>();
        final List<Observer<List<MessageReceipt>>> receiptObservers = new CopyOnWriteArrayList<>();
        final List<Observer<List<RecentContact>>> recentObservers = new CopyOnWriteArrayList<>();
        final List<Observer<SystemMessage>> systemObservers = new CopyOnWriteArrayList<>();

        private static <T> void observe(List<Observer<T>> list, Observer<T> observer, boolean register) {
            if (observer == null) {
                return;
            }
            if (register) {
                if (!list.contains(observer)) {
                    list.add(observer);
                }
            } else {
                list.remove(observer);
            }
        }

        private void setStatus(StatusCode code) {
            status = code;
            for (Observer<StatusCode> observer : statusObservers) {
                observer.onEvent(code);
            }
        }

        private void notifyRecent(List<RecentContact> changed) {
            for (Observer<List<RecentContact>> observer : recentObservers) {
                observer.onEvent(changed);
            }
        }

        private boolean signedIn() {
            return status == StatusCode.LOGINED;
        }

        // ---------------------------------------------------------------- auth

        @Override
        public InvocationFuture<LoginInfo> login(final LoginInfo info) {
            final Future<LoginInfo> future = new Future<>();
            setStatus(StatusCode.LOGINING);
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    // Without the cloud no token can be checked; only an empty one is refused.
                    if (info == null || TextUtils.isEmpty(info.getAccount()) || TextUtils.isEmpty(info.getToken())) {
                        setStatus(StatusCode.UNLOGIN);
                        future.complete(302, null);
                    } else {
                        account = info.getAccount();
                        setStatus(StatusCode.LOGINED);
                        future.complete(200, info);
                    }
                }
            });
            return future;
        }

        @Override
        public void logout() {
            account = null;
            if (status != StatusCode.UNLOGIN) {
                setStatus(StatusCode.UNLOGIN);
            }
        }

        /**
         * Always 0 here because no kick-out ever happens; the SDK reports the client type of the
         * device that kicked this one off.
         */
        @Override
        public int getKickedClientType() {
            return 0;
        }

        @Override
        public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
            observe(statusObservers, observer, register);
        }

        // ---------------------------------------------------------------- messages

        @Override
        public void setChattingAccount(String account, SessionTypeEnum sessionType) {
            // The session is only stored here; in the SDK, setting the chatting account keeps that
            // session's incoming messages out of the unread count and out of status-bar
            // notifications.
            chattingAccount = account;
            chattingType = sessionType;
        }

        @Override
        public InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
            if (!signedIn()) {
                return Future.of(1000, null);
            }
            Contact contact;
            synchronized (this) {
                if (!resend || !messages.contains(message)) {
                    messages.add(message);
                }
                String key = message.getSessionType() + "/" + message.getSessionId();
                contact = recents.remove(key);
                if (contact == null) {
                    contact = new Contact(message.getSessionId(), message.getSessionType());
                }
                recents.put(key, contact);
                contact.fromAccount = message.getFromAccount();
                contact.content = message.getContent() != null ? message.getContent()
                        : message.getAttachment() != null ? message.getAttachment().toJson(false) : "";
                contact.time = message.getTime();
            }
            notifyRecent(Collections.<RecentContact>singletonList(contact));
            return Future.of(200, null);
        }

        @Override
        public synchronized void deleteChattingHistory(IMMessage message) {
            for (Iterator<IMMessage> it = messages.iterator(); it.hasNext(); ) {
                if (it.next().getUuid().equals(message.getUuid())) {
                    it.remove();
                }
            }
        }

        /**
         * The persist argument is ignored here; in the SDK it decides whether the pulled messages
         * are also saved to the local store.
         */
        @Override
        public synchronized InvocationFuture<List<IMMessage>> pullMessageHistory(IMMessage anchor, int limit, boolean persist) {
            List<IMMessage> found = new ArrayList<>();
            for (IMMessage message : messages) {
                if (message.getSessionType() == anchor.getSessionType()
                        && TextUtils.equals(message.getSessionId(), anchor.getSessionId())
                        && (anchor.getTime() == 0 || message.getTime() < anchor.getTime())) {
                    found.add(message);
                }
            }
            Collections.sort(found, new Comparator<IMMessage>() {
                @Override
                public int compare(IMMessage a, IMMessage b) {
                    return Long.compare(b.getTime(), a.getTime());
                }
            });
            return Future.of(200, new ArrayList<>(found.subList(0, Math.min(Math.max(limit, 0), found.size()))));
        }

        @Override
        public synchronized InvocationFuture<List<RecentContact>> queryRecentContacts() {
            List<RecentContact> list = new ArrayList<RecentContact>(recents.values());
            Collections.reverse(list);
            return Future.of(200, list);
        }

        @Override
        public synchronized void deleteRecentContact(RecentContact recent) {
            recents.remove(recent.getSessionType() + "/" + recent.getContactId());
        }

        @Override
        public synchronized int getTotalUnreadCount() {
            int total = 0;
            for (Contact contact : recents.values()) {
                total += contact.unreadCount;
            }
            return total;
        }

        /**
         * Since no session's unread count ever goes above 0 here, the changed list stays empty and
         * no observer is notified, unlike the SDK, which clears real unread counts.
         */
        @Override
        public void clearAllUnreadCount() {
            List<RecentContact> changed = new ArrayList<>();
            synchronized (this) {
                for (Contact contact : recents.values()) {
                    if (contact.unreadCount > 0) {
                        contact.unreadCount = 0;
                        changed.add(contact);
                    }
                }
            }
            if (!changed.isEmpty()) {
                notifyRecent(changed);
            }
        }

        @Override
        public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
            observe(messageObservers, observer, register);
        }

        @Override
        public void observeMessageReceipt(Observer<List<MessageReceipt>> observer, boolean register) {
            observe(receiptObservers, observer, register);
        }

        @Override
        public void observeRecentContact(Observer<List<RecentContact>> observer, boolean register) {
            observe(recentObservers, observer, register);
        }

        // ---------------------------------------------------------------- system notifications

        @Override
        public synchronized List<SystemMessage> querySystemMessagesBlock(int offset, int limit) {
            List<SystemMessage> sorted = new ArrayList<>(systemMessages);
            Collections.sort(sorted, new Comparator<SystemMessage>() {
                @Override
                public int compare(SystemMessage a, SystemMessage b) {
                    return Long.compare(b.getTime(), a.getTime());
                }
            });
            int from = Math.min(Math.max(offset, 0), sorted.size());
            int to = Math.min(from + Math.max(limit, 0), sorted.size());
            return new ArrayList<>(sorted.subList(from, to));
        }

        @Override
        public synchronized int querySystemMessageUnreadCountBlock() {
            int count = 0;
            for (SystemMessage message : systemMessages) {
                if (message.isUnread()) {
                    count++;
                }
            }
            return count;
        }

        @Override
        public synchronized void resetSystemMessageUnreadCount() {
            for (SystemMessage message : systemMessages) {
                message.setUnread(false);
            }
        }

        @Override
        public synchronized void setSystemMessageStatus(long messageId, SystemMessageStatus status) {
            for (SystemMessage message : systemMessages) {
                if (message.getMessageId() == messageId) {
                    message.setStatus(status);
                }
            }
        }

        @Override
        public synchronized void deleteSystemMessage(long messageId) {
            for (Iterator<SystemMessage> it = systemMessages.iterator(); it.hasNext(); ) {
                if (it.next().getMessageId() == messageId) {
                    it.remove();
                }
            }
        }

        @Override
        public void observeReceiveSystemMsg(Observer<SystemMessage> observer, boolean register) {
            observe(systemObservers, observer, register);
        }

        // ---------------------------------------------------------------- friends

        @Override
        public synchronized InvocationFuture<Void> addFriend(AddFriendData data) {
            if (data == null || TextUtils.isEmpty(data.getAccount())) {
                return Future.of(414, null);
            }
            if (!signedIn()) {
                return Future.of(1000, null);
            }
            // A verify request waits for the other user, who does not exist here.
            if (data.getVerifyType() == VerifyType.DIRECT_ADD) {
                friends.add(data.getAccount());
            }
            return Future.of(200, null);
        }

        @Override
        public synchronized InvocationFuture<Void> ackAddFriendRequest(String account, boolean agree) {
            if (!signedIn()) {
                return Future.of(1000, null);
            }
            if (agree) {
                friends.add(account);
            }
            return Future.of(200, null);
        }

        @Override
        public synchronized List<String> getFriendAccounts() {
            return new ArrayList<>(friends);
        }

        // ---------------------------------------------------------------- teams

        @Override
        public synchronized InvocationFuture<CreateTeamResult> createTeam(Map<TeamFieldEnum, Serializable> fields,
                                                                          TeamTypeEnum type, String postscript,
                                                                          List<String> members) {
            if (!signedIn()) {
                return Future.of(1000, null);
            }
            Serializable name = fields == null ? null : fields.get(TeamFieldEnum.Name);
            TeamRecord team = new TeamRecord(String.valueOf(nextTeamId++), name == null ? "" : name.toString());
            team.members.add(account);
            if (members != null) {
                team.members.addAll(members);
            }
            teams.put(team.id, team);
            return Future.of(200, new CreateTeamResult(team, new ArrayList<String>()));
        }

        @Override
        public synchronized Team queryTeamBlock(String teamId) {
            return teams.get(teamId);
        }

        @Override
        public synchronized InvocationFuture<Void> acceptInvite(String teamId, String inviter) {
            TeamRecord team = teams.get(teamId);
            if (team == null) {
                return Future.of(803, null);
            }
            team.members.add(account);
            return Future.of(200, null);
        }

        @Override
        public synchronized InvocationFuture<Void> declineInvite(String teamId, String inviter, String reason) {
            return Future.of(teams.containsKey(teamId) ? 200 : 803, null);
        }

        @Override
        public synchronized InvocationFuture<Void> passApply(String teamId, String applicant) {
            TeamRecord team = teams.get(teamId);
            if (team == null) {
                return Future.of(803, null);
            }
            team.members.add(applicant);
            return Future.of(200, null);
        }

        @Override
        public synchronized InvocationFuture<Void> rejectApply(String teamId, String applicant, String reason) {
            return Future.of(teams.containsKey(teamId) ? 200 : 803, null);
        }
    }
}
