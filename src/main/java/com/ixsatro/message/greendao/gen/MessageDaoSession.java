/*
 * Holds one DAO for each of the four entity tables, all sharing this session's database. Each DAO
 * gets its own clone of the master's DaoConfig, with an identity scope of the requested type set
 * on it. registerDao maps each entity class to its DAO, so the base session's generic methods can
 * find the right DAO from an entity's class. clearIdentityScopes empties the four per-session
 * caches without touching the database.
 */
package com.ixsatro.message.greendao.gen;

import com.ixsatro.message.model.AskFriend;
import com.ixsatro.message.model.Chat;
import com.ixsatro.message.model.ChatHistory;
import com.ixsatro.message.model.OrderEvent;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class MessageDaoSession extends AbstractDaoSession {

    /**
     * These are this session's own configs. They hold the identity scopes that clearIdentityScopes
     * empties.
     */
    private final DaoConfig askFriendDaoConfig;
    private final DaoConfig chatDaoConfig;
    private final DaoConfig chatHistoryDaoConfig;
    private final DaoConfig orderEventDaoConfig;

    private final AskFriendDao askFriendDao;
    private final ChatDao chatDao;
    private final ChatHistoryDao chatHistoryDao;
    private final OrderEventDao orderEventDao;

    public MessageDaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps the master's shared config untouched, so setting the identity scope here
        // does not leak into other sessions made from the same master.
        askFriendDaoConfig = daoConfigMap.get(AskFriendDao.class).clone();
        askFriendDaoConfig.initIdentityScope(type);

        chatDaoConfig = daoConfigMap.get(ChatDao.class).clone();
        chatDaoConfig.initIdentityScope(type);

        chatHistoryDaoConfig = daoConfigMap.get(ChatHistoryDao.class).clone();
        chatHistoryDaoConfig.initIdentityScope(type);

        orderEventDaoConfig = daoConfigMap.get(OrderEventDao.class).clone();
        orderEventDaoConfig.initIdentityScope(type);

        // The DAOs are built only after every config has its identity scope, since each DAO takes
        // its config at construction.
        askFriendDao = new AskFriendDao(askFriendDaoConfig, this);
        chatDao = new ChatDao(chatDaoConfig, this);
        chatHistoryDao = new ChatHistoryDao(chatHistoryDaoConfig, this);
        orderEventDao = new OrderEventDao(orderEventDaoConfig, this);

        // Keyed by entity class, so the base session's insert, load and delete calls on an
        // OrderEvent, for example, go to orderEventDao.
        registerDao(AskFriend.class, askFriendDao);
        registerDao(Chat.class, chatDao);
        registerDao(ChatHistory.class, chatHistoryDao);
        registerDao(OrderEvent.class, orderEventDao);
    }
    
    public void clearIdentityScopes() {
        // All four configs got the same scope type, so checking one covers all. A null scope means
        // there are no caches to clear.
        if (askFriendDaoConfig.getIdentityScope() == null) return;
        askFriendDaoConfig.getIdentityScope().clear();
        chatDaoConfig.getIdentityScope().clear();
        chatHistoryDaoConfig.getIdentityScope().clear();
        orderEventDaoConfig.getIdentityScope().clear();
    }

    public AskFriendDao getAskFriendDao() {
        return askFriendDao;
    }

    public ChatDao getChatDao() {
        return chatDao;
    }

    public ChatHistoryDao getChatHistoryDao() {
        return chatHistoryDao;
    }

    public OrderEventDao getOrderEventDao() {
        return orderEventDao;
    }

}
