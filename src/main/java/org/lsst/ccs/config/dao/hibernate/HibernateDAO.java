package org.lsst.ccs.config.dao.hibernate;

import java.util.List;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.cfg.Configuration;
import org.hibernate.query.Query;
import org.lsst.ccs.config.SubsystemDescription;

/**
 * The database of hibernate.cfg.xml, reached through one session for the DAO's life. Calls made
 * directly on it go between begin() and end().
 */
public class HibernateDAO {

    /**
     * Each DAO builds its own session factory from hibernate.cfg.xml and holds one session for its
     * life. Hibernate sessions are not thread-safe, so callers must serialize use.
     */
    private final Session session = new Configuration().configure().buildSessionFactory().openSession();
    private Transaction transaction;

    public void begin() {
        transaction = session.beginTransaction();
    }

    public void end() {
        // Commits the transaction begun last.
        transaction.commit();
    }

    /** The deprecated description with that id, or null. */
    public SubsystemDescription getGhostDescription(long id) {
        return (SubsystemDescription) first("from GhostSubsystemDescription where id = ?1", id);
    }

    public List simpleHQLRequest(String hql) {
        return request(hql);
    }

    /** Runs hql with its positional parameters ?1, ?2... */
    public List request(String hql, Object... parameters) {
        Query query = session.createQuery(hql);
        for (int i = 0; i < parameters.length; i++) {
            // HQL positional parameters count from 1, so parameters[0] binds ?1.
            query.setParameter(i + 1, parameters[i]);
        }
        return query.list();
    }

    /** The first result of request, or null. */
    public Object first(String hql, Object... parameters) {
        List results = request(hql, parameters);
        // Fetches the whole result. "First" follows the query's own order by.
        return results.isEmpty() ? null : results.get(0);
    }

    public void save(Object entity) {
        session.persist(entity);
    }

    /** Writes what is pending, then detaches entity (and what it cascades to) from the session. */
    public void evict(Object entity) {
        // The flush comes first so pending changes, such as a new end time, reach the database.
        // Evicting without it would drop them.
        session.flush();
        session.evict(entity);
    }
}
