/*
 * Holds one ErrorInfoDao bound to a session-private copy of the master's DAO config, so each
 * session keeps its own identity scope of the chosen type.
 */
package app.errordb;

import com.hx.report.bean.ErrorInfo;
import com.hx.report.greendao.ErrorInfoDao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class ErrorInfoDaoSession extends AbstractDaoSession {
    private final DaoConfig daoConfig;
    private final ErrorInfoDao errorInfoDao;
    public ErrorInfoDaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);
        // Cloning keeps the identity scope set up on the next line out of the shared map, so two
        // sessions do not share cached entities.
        daoConfig = daoConfigMap.get(ErrorInfoDao.class).clone();
        daoConfig.initIdentityScope(type);
        errorInfoDao = new ErrorInfoDao(daoConfig, this);
        registerDao(ErrorInfo.class, errorInfoDao);
    }
    /**
     * Empties only this session's identity scope; rows in the database stay as they are.
     */
    public void clear() {
        daoConfig.clearIdentityScope();
    }
    public ErrorInfoDao getErrorInfoDao() {
        return errorInfoDao;
    }
}
